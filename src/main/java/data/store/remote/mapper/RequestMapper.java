/*
 * Converts domain and presentation models into the request bodies the REST endpoints send, copying
 * fields one by one into freshly built request objects. It holds no state, so one instance can
 * serve any number of calls.
 */
package data.store.remote.mapper;

import data.store.remote.model.ChangeDataRequest;
import data.store.remote.model.LoginRequest;
import data.store.remote.model.LostPasswordRequest;
import data.store.remote.model.SignupRequest;

import domain.model.Login;
import domain.model.SignupModel;

import presentation.model.PreferenceViewModel;

/**
 * Mapper of requests models
 */
public class RequestMapper {

    public LostPasswordRequest mapToLostPasswordRequest(String user) {
        LostPasswordRequest request = new LostPasswordRequest();
        request.setUser(user);
        return request;
    }

    public LoginRequest map(Login from) {
        LoginRequest to = new LoginRequest();
        to.user = from.getUser();
        to.pass = from.getPassword();
        // Carries the social sign-in token in the same request as the user and password.
        to.id_token = from.getSocialToken();
        return to;
    }

    public SignupRequest map(SignupModel from) {
        SignupRequest to = new SignupRequest();
        to.user = from.getUser();
        to.pass = from.getPass();
        to.language = from.getLanguage();
        to.currency = from.getCurrency();
        // Concatenation turns the type into text whatever its kind; for example 2 becomes "2", and
        // a null object would give "null".
        to.type = "" + from.getType();
        to.model = from.getModel();
        to.os_version = from.getOsVersion();
        to.mac = from.getMac();
        to.app_version = from.getAppVersion();
        to.app_type = from.getAppType();
        to.country = from.getCountry();
        return to;
    }

    public ChangeDataRequest map(PreferenceViewModel from) {
        ChangeDataRequest to = new ChangeDataRequest();
        // Currency must be non-null here, since toString is called on it.
        to.currency = from.getCurrency().toString();
        to.new_pass = from.getNewPassword();
        return to;
    }
}

/*
 * Copies the token, user id, currency and user name from a login response into a new domain Login,
 * leaving out the response code and message.
 */
package data.store.remote.mapper;

import data.store.remote.model.LoginResponse;

import domain.model.Login;

/**
 * Mapper responses server models
 */
public class ResponseMapper {

    public Login map(LoginResponse from) {
        Login to = new Login();
        to.setToken(from.token);
        to.setClientId(from.userId);
        to.setCurrency(from.currency);
        to.setUser(from.user);
        return to;
    }
}

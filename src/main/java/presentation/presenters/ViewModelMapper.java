/*
 * Converts login and signup data between the screen models and the domain models. A UserViewModel
 * or a social login Result becomes a Login to send on. A Login or a Result becomes a UserViewModel
 * for the screens. A Usuario becomes a SignupModel. Every mapping builds a new target object and
 * copies the fields one by one.
 */
package presentation.presenters;

import Objetos.Usuario;

import domain.model.Login;
import domain.model.SignupModel;

import presentation.model.UserViewModel;
import presentation.presenters.login.social.Result;
import presentation.utils.StringUtils;

public class ViewModelMapper {

    /**
     * A null origin gives an empty Login, never null. Any non-null origin must have a non-null
     * login type, because name() is called on it.
     */
    public Login map(UserViewModel origin) {
        Login target = new Login();
        if (origin != null) {
            target.setUser(origin.getUser());
            // Converts between the two enum values by their constant name, so both sides must use
            // the same names.
            target.setType(Login.TYPE.findByName(origin.getLoginType().name()));
            target.setPassword(origin.getPassword());
            target.setClientId(origin.getClientId());
            target.setCode(origin.getCode());
            target.setPictureUrl(origin.getPictureUrl());
        }
        return target;
    }

    /**
     * Does not check for null, so the origin must be non-null. The password is derived from the
     * social account id through StringUtils.md5 instead of a typed password. The social token is
     * copied only here.
     */
    public Login map(Result origin) {
        Login target = new Login();

        target.setUser(origin.getEmail());
        target.setType(origin.getType());
        target.setPassword(StringUtils.md5(origin.getId()));
        target.setClientId(origin.getClientId());
        target.setCode(origin.getCode());
        target.setSocialToken(origin.getToken());
        target.setPictureUrl(origin.getPictureUrl());

        return target;
    }

    /**
     * Copies the same values as map(Result), but into a view model, which has no field for the
     * social token.
     */
    public UserViewModel mapLogin(Result origin) {
        UserViewModel target = UserViewModel.instance();

        target.setLoginType(origin.getType());
        target.setPassword(StringUtils.md5(origin.getId()));
        target.setUser(origin.getEmail());
        target.setClientId(origin.getClientId());
        target.setCode(origin.getCode());
        target.setPictureUrl(origin.getPictureUrl());

        return target;
    }

    /**
     * Unlike map(UserViewModel), a null origin gives null here. The first-login flag is copied, so
     * the screens can read it.
     */
    public UserViewModel map(Login origin) {
        UserViewModel target = null;
        if (origin != null) {
            target = UserViewModel.instance();
            target.setLoginType(origin.getType());
            target.setUser(origin.getUser());
            target.setClientId(origin.getClientId());
            target.setCode(origin.getCode());
            target.setPictureUrl(origin.getPictureUrl());
            target.setPassword(origin.getPassword());
            target.setIsFirstLogin(origin.isFirstLogin());
        }

        return target;
    }

    /**
     * origin.currency must be non-null, because toString() is called on it. The numeric type
     * becomes text by joining it to "", for example 3 becomes "3".
     */
    public SignupModel map(Usuario origin) {
        SignupModel target = new SignupModel();


        target.setUser(origin.user);
        target.setPass(origin.password);
        target.setLanguage(origin.language);
        target.setCurrency(origin.currency.toString());
        target.setCountry(origin.country);
        target.setAppType(origin.appType);
        target.setType("" + origin.type);
        target.setModel(origin.model);
        target.setMac(origin.mac);
        target.setOsVersion(origin.androidVersion);
        target.setAppVersion(origin.appVersion);

        return target;
    }
}

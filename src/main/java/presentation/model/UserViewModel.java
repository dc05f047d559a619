/*
 * Holds a login form's state and the user's settings as one serializable object. It carries the
 * user, password and login type, plus the extra values a social login brings: client id, code and
 * picture URL. ViewModelMapper reads it to build a Login and builds one back from a Login. A
 * PreferenceViewModel is created with it, so the settings are never missing on a new object.
 */
package presentation.model;

import domain.model.Login;

import java.io.Serializable;

public class UserViewModel implements Serializable {

    private String user;
    private String password;
    /**
     * NORMAL by default, so the constructors that take no type leave it NORMAL.
     */
    private Login.TYPE loginType = Login.TYPE.NORMAL;
    /**
     * Created eagerly, so getPreference returns non-null unless setPreference(null) is called.
     */
    private PreferenceViewModel preference = new PreferenceViewModel();
    private boolean isDisclaimerOk;
    private String confirmPassword;
    private boolean isFirstLogin;

    private String pictureUrl;
    private String code;
    private String clientId;

    /**
     * Leaves all the strings null and both booleans false.
     */
    public UserViewModel() {
    }

    public UserViewModel(String user, String password) {
        this.user = user;
        this.password = password;
        this.loginType = Login.TYPE.NORMAL;
    }

    public UserViewModel(String user, String password, Login.TYPE loginType) {
        this.loginType = loginType;
        this.user = user;
        this.password = password;
    }

    /**
     * The super() call is only Object's constructor, so user and password stay null here.
     */
    public UserViewModel(Login.TYPE loginType) {
        super();
        this.loginType = loginType;
    }

    /**
     * The static instance factories only call the matching constructor, so they give the same
     * results.
     */
    public static UserViewModel instance() {
        return new UserViewModel();
    }

    public static UserViewModel instance(String user, String password) {
        return new UserViewModel(user, password);
    }

    public static UserViewModel instance(String user, String password, Login.TYPE loginType) {
        return new UserViewModel(user, password, loginType);
    }

    public PreferenceViewModel getPreference(){
        return preference;
    }

    public void setPreference(PreferenceViewModel preference) {
        this.preference = preference;
    }

    public boolean isDisclaimerOk() {
        return isDisclaimerOk;
    }

    public void setDisclaimerOk(boolean disclaimerOk) {
        isDisclaimerOk = disclaimerOk;
    }

    public String getConfirmPassword() {
        return confirmPassword;
    }

    public void setConfirmPassword(String confirmPassword) {
        this.confirmPassword = confirmPassword;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public Login.TYPE getLoginType() {
        return loginType;
    }

    public void setLoginType(Login.TYPE loginType) {
        this.loginType = loginType;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isLogged() {
        return user != null && !user.isEmpty();
    }

    /**
     * Filled from Login.isFirstLogin() when ViewModelMapper maps a Login to this model.
     */
    public void setIsFirstLogin(boolean isFirstLogin) {
        this.isFirstLogin = isFirstLogin;
    }

    public boolean isFirstLogin() {
        return isFirstLogin;
    }
}

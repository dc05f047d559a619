/*
 * Holds one login attempt or session: credentials, tokens, currency, picture link, code,
 * first-login flag, and whether the login is by email or Google. The type starts as NORMAL, and
 * findByName maps a stored name back to the enum with NORMAL as the fallback. getEncryptedPassword
 * runs the plain password through Security on each call instead of storing the result.
 */
package domain.model;

import utilidades.Security;

public class Login {

    public enum TYPE {
        /**
         * The ids 0 and 1 are kept apart from the names; findByName matches on the name, not the
         * id.
         */
        NORMAL(0), GOOGLE(1);

        private final int id;

        TYPE(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        /**
         * Unknown or missing names give NORMAL.
         */
        public static TYPE findByName(String name) {
            for (TYPE type : values()) {
                // The name match is case-sensitive, so "google" gives NORMAL; a null name never
                // matches and also gives NORMAL.
                if (type.name().equals(name)) {
                    return type;
                }
            }
            return NORMAL;
        }
    }

    private String clientId;
    private String user;
    private String password;
    private String token;
    private String socialToken;
    private String currency;
    private String code;
    private String pictureUrl;
    /**
     * Starts as NORMAL, so a login built without setType counts as an email login.
     */
    private TYPE type = TYPE.NORMAL;
    private boolean firstLogin;

    public String getEncryptedPassword() {
        // A new Security is made for each call, and the password field itself stays as typed.
        return new Security().encryptPassword(password);
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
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

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSocialToken() {
        return socialToken;
    }

    public void setSocialToken(String socialToken) {
        this.socialToken = socialToken;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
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

    public TYPE getType() {
        return type;
    }

    public void setType(TYPE type) {
        this.type = type;
    }

    public boolean isFirstLogin() {
        return firstLogin;
    }

    public void setFirstLogin(boolean firstLogin) {
        this.firstLogin = firstLogin;
    }
}

/*
 * Holds one stored user row as seven strings: client id, user name, token, social token, password,
 * login type and currency. UserStoreModelDao builds it through the seven-argument constructor in
 * column order and uses user as the primary key. It refills an existing instance through the empty
 * constructor and the setters.
 */
package data.store.local.model;

public class UserStoreModel {

    private String clientId;
    /**
     * Primary key of the table; UserStoreModelDao.hasKey reports false while this is null.
     */
    private String user;
    private String token;
    private String socialToken;
    private String password;
    private String type;
    private String currency;

    public UserStoreModel() {
    }

    /**
     * Argument order matches the cursor columns 0 to 6 that UserStoreModelDao.readEntity passes
     * in.
     */
    public UserStoreModel(String clientId, String user, String token, String socialToken, String password, String type, String currency) {
        this.clientId = clientId;
        this.user = user;
        this.token = token;
        this.socialToken = socialToken;
        this.password = password;
        this.type = type;
        this.currency = currency;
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

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}

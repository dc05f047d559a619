/*
 * Login result: server code plus currency, user, user id and token.
 */
package data.store.remote.model;

/**
 * Login response model
 */

public class LoginResponse extends ServerResponse {
    public String currency;
    public String user;
    public String userId;
    public String token;
}

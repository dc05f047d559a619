/*
 * Login body; platform is sent as "android" unless overwritten.
 */
package data.store.remote.model;

/**
 * Login model
 */

public class LoginRequest {
    public String user;
    public String pass;
    public String id_token;
    public String platform = "android";
}

/*
 * Signup body holding user credentials, language, currency, country, device and app details; os is
 * preset to "Android".
 */
package data.store.remote.model;

/**
 * Signup model to insert new user
 */

public class SignupRequest {
    public String user;
    public String pass;
    public String language;
    public String currency;
    public String type;
    public String model;
    public String os = "Android";
    public String os_version;
    public String mac;
    public String app_version;
    public String app_type;
    public String country;
}

/*
 * Collects the data for a new account in one mutable object. It holds user, password, language,
 * currency and country, plus device details such as model, MAC address and OS and app versions,
 * and the app and login types. Each field is a string that stays null until set; nothing here
 * checks or converts the values.
 */
package domain.model;

public class SignupModel {

    private String user;
    /**
     * Kept as given; unlike Login, this class has no encrypted form of the password.
     */
    private String pass;
    private String language;
    private String currency;
    private String country;
    /**
     * appType and type are two separate strings, each set by the caller on its own.
     */
    private String appType;
    private String type;
    private String model;
    private String mac;
    private String osVersion;
    private String appVersion;

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
}

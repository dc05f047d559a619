/*
 * Holds the data gathered from a social sign-in: identifiers, email, tokens, auth code, login type
 * and picture URL. Instances are built with a constructor and chained setters, each of which
 * assigns one field and returns this, so any value left unset stays null until read back through
 * its getter.
 */
package presentation.presenters.login.social;

import domain.model.Login;

/**
 * This model has all the necessary information of the social user account after logging in.
 */
public class Result {

  private String email;
  private String id;
  private String token;
  private Login.TYPE type;
  private String clientId;
  private String code;

  public Result(String id, String email) {
    this.email = email;
    this.id = id;
  }

  public Result(String id) {
    this.id = id;
  }

  public Result() {
  }

  public String getClientId() {
    return clientId;
  }

  public Result clientId(String clientId) {
    this.clientId = clientId;
    return this;
  }

  public String getCode() {
    return code;
  }

  public Result code(String authCode) {
    this.code = authCode;
    return this;
  }

  public Login.TYPE getType() {
    return type;
  }

  public Result type(Login.TYPE type) {
    this.type = type;
    return this;
  }

  public String getId() {
    return id;
  }

  public Result id(String id) {
    this.id = id;
    return this;
  }

  public String getEmail() {
    return email;
  }

  public Result email(String email) {
    this.email = email;
    return this;
  }

  @Override
  public String toString() {
    // Concatenates every field, including token, code and pictureUrl; a null field prints as the
    // text null.
    return "Result{" +
        "email='" + email + '\'' +
        ", id='" + id + '\'' +
        ", token='" + token + '\'' +
        ", type=" + type +
        ", clientId='" + clientId + '\'' +
        ", code='" + code + '\'' +
        ", pictureUrl='" + pictureUrl + '\'' +
        '}';
  }

  public Result pictureUrl(String pictureUrl) {
    this.pictureUrl = pictureUrl;
    return this;
  }

  public String getPictureUrl() {
    return pictureUrl;
  }

  /**
   * Declared after the methods that use it, which Java allows; it stays null until pictureUrl(...)
   * is called.
   */
  private String pictureUrl;

  public Result token(String token) {
    this.token = token;
    return this;
  }

  public String getToken() {
    return token;
  }
}

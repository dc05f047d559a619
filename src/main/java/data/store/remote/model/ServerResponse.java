/*
 * Base body of server replies: a code and an optional message, with int constants naming the known
 * codes.
 */
package data.store.remote.model;

/***
 * Base response model with server codes responses.
 */
public class ServerResponse {
    public static final int OK = 0;
    public static final int USER_EXISTS = 1;
    public static final int EMAIL_SENT = 2;
    public static final int EMAIL_ERROR = 3;
    public static final int LOGIN_FAIL = 4;
    public static final int ACTUALIZAR_BD = 5;
    public static final int NO_ACTUALIZAR_BD = 6;
    public static final int ENVIAR_TODO = 7;
    public static final int ACTUALIZAR_APP = 9;
    public static final int EXISTING_DATA = 12;
    public static final int NO_DATA = 11;
    public static final int USER_NOT_ACTIVATED = 116;
    public static final int TOKEN_EXPIRED = 117;
    public static final int USER_NOT_EXISTS = 10;
    public static final int ERROR = -1;
    public static final int SIN_DATOS = -2;
    /**
     * ApiRestImpl uses this value locally to mark the offline case.
     */
    public static final int TIME_OUT = -3;
    public static final int TOKEN_NOT_FOUND = 15;

    /**
     * Kept as text; ApiRestImpl compares it with String.valueOf of the constants, and
     * BaseException parses it back to an int.
     */
    String code;
    String message;

    public ServerResponse(String code) {
        this.code = code;

    }

    public ServerResponse(String code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Used when the Gson converter builds responses from JSON.
     */
    public ServerResponse() {
    }

    public String getCode() {
        return this.code;
    }

    public String getMessage() {
        return this.message;
    }

}

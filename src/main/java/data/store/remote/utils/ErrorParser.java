/*
 * Turns a failed Retrofit response into a typed exception. parseError reads the server payload,
 * either by converting the error body with the Retrofit instance's converter or by taking the
 * already parsed body. generateException then maps the numeric code in that payload onto a
 * dedicated exception class. A response with no payload or an unmatched code falls back to a
 * generic exception, which passes through the exception overload that only rewraps socket
 * timeouts.
 */
package data.store.remote.utils;

import android.accounts.NetworkErrorException;

import com.zennozo.condralib.R;

import data.store.remote.exceptions.EmailErrorException;
import data.store.remote.exceptions.ErrorException;
import data.store.remote.exceptions.LoginException;
import data.store.remote.exceptions.TokenExpiredException;
import data.store.remote.exceptions.UserExistsException;
import data.store.remote.exceptions.UserNotActivatedException;
import data.store.remote.exceptions.UserNotFoundException;
import data.store.remote.model.ServerResponse;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.net.SocketTimeoutException;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

import utilidades.AppCondra;
import utilidades.Utilidades;

public class ErrorParser {

    public final static int OK = 0;
    public final static int EMAIL_ERROR = 3;
    public final static int USER_NOT_EXISTS = 10;

    private Retrofit retrofit;

    public ErrorParser(Retrofit retrofit) {
        this.retrofit = retrofit;
    }

    /**
     * Error bodies take priority: when the response carries an errorBody it is deserialised as a
     * ServerResponse, otherwise the success body is returned. An IOException during conversion is
     * caught and leaves the result null.
     */
    public ServerResponse parseError(Response<? extends ServerResponse> response) {
        Converter<ResponseBody, ServerResponse> converter =
                retrofit.responseBodyConverter(ServerResponse.class, new Annotation[0]);

        ServerResponse error = null;
        try {
            ResponseBody responseBody;
            if (response.errorBody() != null) {
                responseBody = response.errorBody();
                error = converter.convert(responseBody);
            } else {
                error = response.body();
            }
        } catch (IOException e) { }

        return error;
    }

    public Exception generateException(Response<? extends ServerResponse> retrofitResponse) {
        ServerResponse error = parseError(retrofitResponse);
        // A missing payload or a code that isn't numeric leaves errorCode at ServerResponse.ERROR;
        // for example a code of "abc" ends up in the fallback branch below.
        boolean esNumber = (error != null) && Utilidades.isNumber(error.getCode());
        int errorCode = ServerResponse.ERROR;
        if (esNumber){
            errorCode = Integer.parseInt(error.getCode());
        }
        Exception exception;
        if (errorCode == ServerResponse.USER_EXISTS) {
            exception = new UserExistsException(error);
        } else if (errorCode == ServerResponse.USER_NOT_EXISTS) {
            exception = new UserNotFoundException(error);
        } else if (errorCode == ServerResponse.EMAIL_ERROR) {
            exception = new EmailErrorException(error);
        } else if (errorCode == ServerResponse.USER_NOT_ACTIVATED) {
            exception = new UserNotActivatedException(error);
        } else if (errorCode == ServerResponse.LOGIN_FAIL){
            exception = new LoginException(error);
        } else if (errorCode == ServerResponse.TOKEN_EXPIRED || errorCode == ServerResponse.TOKEN_NOT_FOUND) {
            exception = new TokenExpiredException(error);
        } else {
            // Only a response with no payload at all gets the localised message with code "-1". A
            // payload whose code is ERROR or matches none of the cases above falls to the else
            // branch and keeps just the HTTP status message, or "Unknown Error" when there is
            // none.
            if (errorCode == ServerResponse.ERROR && error == null) {
                exception = new ErrorException(new ServerResponse("-1", AppCondra.getContext().getString(R.string.ePw)));
            } else {
                String message = (retrofitResponse.message() != null) ? retrofitResponse.message() : "Unknown Error";
                Exception e = new Exception(message);
                exception = generateException(e);
            }
        }
        return exception;
    }

    /**
     * Only a SocketTimeoutException is converted, into a NetworkErrorException that keeps its
     * message or, if it has none, its toString. Any other exception is returned as passed in.
     */
    public Exception generateException(Exception exception) {
        String message = exception.getMessage();

        //Socket timeout
        if (exception instanceof SocketTimeoutException) {
            message = (message != null) ? message : exception.toString();
            exception = new NetworkErrorException(message);
        }

        return exception;
    }
}

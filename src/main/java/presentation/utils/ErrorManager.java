/*
 * Converts any throwable into a user-facing message chosen from string resources by exception
 * type, logs it, and keeps the result as the current ErrorResponse. manageException is the single
 * entry point: it picks the message, builds the response, hands it to the listener if one is set,
 * and returns the manager so getErrorResponse or getErrorMessage can be chained. The listener and
 * the last response are instance state, so each call replaces the previous response.
 */
package presentation.utils;

import android.content.Context;
import android.util.Log;

import com.zennozo.condralib.R;

import data.store.remote.exceptions.BaseException;
import data.store.remote.exceptions.ConnectionException;
import data.store.remote.exceptions.EmailErrorException;
import data.store.remote.exceptions.ErrorException;
import data.store.remote.exceptions.LoginException;
import data.store.remote.exceptions.TokenExpiredException;
import data.store.remote.exceptions.UserExistsException;
import data.store.remote.exceptions.UserNotActivatedException;
import data.store.remote.exceptions.UserNotFoundException;
import data.store.remote.model.ServerResponse;

public class ErrorManager {

    private static final String LOG_TAG = ErrorManager.class.getSimpleName();

    /**
     * Null until the first manageException call; getErrorMessage dereferences it, so call that
     * only afterwards.
     */
    public ErrorResponse getErrorResponse() {
        return errorResponse;
    }

    public String getErrorMessage() {
        return errorResponse.getMessage();
    }


    private ErrorListener onErrorListener;
    private final Context context;
    private ErrorResponse errorResponse;

    public ErrorManager(Context context) {
        this.context = context;
    }

    public void setOnErrorListener(ErrorListener onErrorListener) {
        this.onErrorListener = onErrorListener;
    }


    public ErrorManager manageException(Throwable throwable) {
        // Throwables outside the BaseException family are replaced by a generic error so the type
        // checks below have something to test; that substitute matches none of them and keeps the
        // default message.
        BaseException exception = new ErrorException(new ServerResponse("-1", context.getString(R.string.ePw)));
        if (throwable instanceof BaseException) {
            exception = (BaseException) throwable;
        }
        String error = context.getString(R.string.ePw);
        // The first matching branch wins; anything unmatched keeps the ePw message.
        if (exception instanceof UserNotFoundException) {
            error = context.getString(R.string.user_not_exists);
        } else if (exception instanceof EmailErrorException) {
            error = context.getString(R.string.email_error);
        } else if (exception instanceof UserExistsException) {
            error = context.getString(R.string.user_exists);
        } else if (exception instanceof UserNotActivatedException) {
            error = context.getString(R.string.error_user_not_activated);
        } else if (exception instanceof LoginException || exception instanceof TokenExpiredException) {
            error = context.getString(R.string.login_error);
        } else if (exception instanceof ConnectionException) {
            error = context.getString(R.string.connect_internet);
        }
        // The raw throwable message is logged when present, otherwise the chosen user message.
        Log.e(LOG_TAG, throwable.getMessage() != null ? throwable.getMessage() : error);
        // The response keeps the original throwable, not the substituted exception from above.
        errorResponse = new ErrorResponse(throwable, error);
        if (onErrorListener != null)
            onErrorListener.onErrorMessage(errorResponse);

        return this;
    }


    public class ErrorResponse {
        private Throwable throwable;
        private String message;

        public ErrorResponse(Throwable throwable, String message) {
            this.throwable = throwable;
            this.message = message;
        }

        public Throwable getThrowable() {
            return throwable;
        }

        public void setThrowable(Throwable throwable) {
            this.throwable = throwable;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }

    public interface ErrorListener {
        void onErrorMessage(ErrorResponse errorResponse);

        void onExit();
    }
}

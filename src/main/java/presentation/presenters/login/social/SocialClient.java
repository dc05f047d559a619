/*
 * Contract for a social sign-in provider: init prepares it, authorize starts sign-in and reports
 * through Callback, and onActivityResult takes back results matching requestCode.
 */
package presentation.presenters.login.social;

import presentation.model.ActivityResult;

public interface SocialClient<C> {
    void init();

    void authorize(Callback<Result> callback);

    void onActivityResult(ActivityResult data);

    int requestCode();

    void logout();

    void disconnect();

    interface Callback<T> {
        void success(Result result);

        void error(Exception exception);

        void cancel();
    }
}

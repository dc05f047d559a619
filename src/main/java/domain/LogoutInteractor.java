/*
 * Asks the user, through a dialog shown on the main thread, whether to delete local data while
 * logging out. The confirm button logs out, deletes the user data and disconnects the Google
 * client. The no button logs out and disconnects but keeps the data, and the cancel button does
 * nothing. fragmentActivity must be set before run.
 */
package domain;

import android.support.v4.app.FragmentActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zennozo.condralib.R;

import presentation.presenters.login.social.SocialClient;
import presentation.presenters.login.social.google.GooglePlusClientImpl;

public class LogoutInteractor extends BaseInteractor{
    private static final String LOG_TAG = LogoutInteractor.class.getSimpleName();

    FragmentActivity fragmentActivity;
    SocialClient googleClient;

    public LogoutInteractor fragmentActivity(FragmentActivity fragmentActivity) {
        this.fragmentActivity = fragmentActivity;
        return this;
    }

    @Override
    protected void execute() {
        // No dialog is shown for an activity that is finishing, and in that case the callback is
        // never called.
        if (!fragmentActivity.isFinishing()) {
            // The dialog is built on the main thread through the handler, while execute itself
            // runs on the worker thread started by run.
            handler.post(() -> new MaterialDialog.Builder(fragmentActivity)
                    .title(R.string.delete)
                    .content(R.string.delete_all_data)
                    .positiveText(android.R.string.ok)
                    .negativeText(R.string.no)
                    .neutralText(R.string.cancel)
                    .onNeutral((MaterialDialog dialog, DialogAction which) -> { })
                    .onPositive((MaterialDialog dialog, DialogAction which) -> {
                        repository.logout();
                        repository.deleteUserData();
                        // A new Google client is created and initialised on each logout before it
                        // is disconnected.
                        googleClient = GooglePlusClientImpl.instance(fragmentActivity);
                        googleClient.init();
                        googleClient.disconnect();
                        // The callback is called directly here, without the null check in
                        // callSuccess, so one must be set before run.
                        callback.onSuccess(null);
                    })
                    .onNegative((MaterialDialog dialog, DialogAction which) -> {
                        repository.logout();
                        googleClient = GooglePlusClientImpl.instance(fragmentActivity);
                        googleClient.init();
                        googleClient.disconnect();
                        callback.onSuccess(null);
                    }).show());
        }
    }

    public static LogoutInteractor instance(){
        return new LogoutInteractor();
    }
}

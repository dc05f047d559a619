/*
 * Starts the Excel download task for the stored user when that user has a name and a token;
 * otherwise it reports success with a null result.
 */
package domain;

import android.support.v4.app.FragmentActivity;

import domain.model.Login;

import task.ExcelDownloadTask;

public class ExcelInteractor extends BaseInteractor{
    private static final String LOG_TAG = ExcelInteractor.class.getSimpleName();

    private final FragmentActivity activity;

    public ExcelInteractor(FragmentActivity activity){
        this.activity = activity;
    }

    @Override
    protected void execute() {
        Login login = repository.getUser();
        // In the download branch this class never calls the callback itself.
        if(login != null && login.getUser() != null && login.getToken() != null) {
            new ExcelDownloadTask(activity, login).ejecutar();
        } else {
            callSuccess(callback, null);
        }
    }

    public static ExcelInteractor instance(FragmentActivity activity){
        return new ExcelInteractor(activity);
    }
}

/*
 * Uploads local data for the stored user, or only refreshes it when onlyUpdate is set, and turns
 * the task's listener events into callback results. Without a stored user name and token it
 * reports success with a null result and starts no task.
 */
package domain;

import data.store.remote.exceptions.ErrorException;
import data.store.remote.exceptions.TokenExpiredException;
import data.store.remote.model.ServerResponse;

import domain.model.Login;

import task.ActualizarTask;
import task.SendDataTask;

public class SendDataInteractor extends BaseInteractor{
    private static final String LOG_TAG = SendDataInteractor.class.getSimpleName();


    private boolean onlyUpdate;

    public SendDataInteractor onlyUpdate(boolean onlyUpdate) {
        this.onlyUpdate = onlyUpdate;
        return this;
    }

    @Override
    protected void execute() {
        Login login = repository.getUser();
        if (login != null && login.getUser() != null && login.getToken() != null) {
            // One listener serves both tasks. The finish code becomes the success result, an
            // expired token becomes a TokenExpiredException with code "117", and any other error
            // message becomes an ErrorException with code "-1".
            SendDataTask.TaskListener taskListener = new SendDataTask.TaskListener() {
                @Override
                public void onFinish(String code) {
                    callSuccess(callback, code);
                }

                @Override
                public void onTokenExpired() {
                    callError(callback, new TokenExpiredException(new ServerResponse("117")));
                }

                @Override
                public void onError(String error) {
                    callError(callback, new ErrorException(new ServerResponse("-1", error)));
                }
            };
            // The default, false, sends all data with SendDataTask; true runs ActualizarTask
            // instead.
            if (!onlyUpdate) {
                new SendDataTask(login, taskListener).ejecutar();
            } else {
                new ActualizarTask(login, taskListener).execute();
            }
        } else {
            callSuccess(callback, null);
        }
    }

    public static SendDataInteractor instance(){
        return new SendDataInteractor();
    }
}

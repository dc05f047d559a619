/*
 * Logs the stored user in again and, once that succeeds, runs a SendDataInteractor to upload the
 * local data. Only failures reach this interactor's callback, because a successful send is
 * ignored.
 */
package domain;

import data.store.remote.exceptions.BaseException;

import domain.model.Login;
import domain.repository.Repository;

public class ReSendInteractor extends BaseInteractor{
    private static final String LOG_TAG = ReSendInteractor.class.getSimpleName();

    SendDataInteractor sendDataInteractor = SendDataInteractor.instance();

    @Override
    protected void execute() {
        Login login = repository.getUser();
        // Normal accounts are sent with their token cleared to an empty string; other types keep
        // theirs.
        if (login.getType() == Login.TYPE.NORMAL) {
            login.setToken("");
        }
        callLogin(login);
    }

    private void callLogin(Login login){
        repository.login(login, new Repository.Callback<Login>() {
            @Override
            public void onSuccess(Login result) {
                callSendData();
            }

            @Override
            public void onError(Exception exception) {
                callError(callback, exception);
            }
        });
    }

    private void callSendData(){
        // The send runs on its own background thread. Its errors, already BaseExceptions, are
        // passed on, and its success result is dropped.
        sendDataInteractor.callback(new BaseInteractor.Callback() {
            @Override
            public void onSuccess(Object result) {
            }

            @Override
            public void onError(BaseException exception) {
                callError(callback, exception);
            }
        }).run();
    }

    public static ReSendInteractor instance(){
        return new ReSendInteractor();
    }

}

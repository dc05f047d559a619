/*
 * Asks the repository to start password recovery for the user name set through user(), and
 * forwards success or failure to the callback on the main thread.
 */
package domain;

import domain.repository.Repository;

public class LostPasswordInteractor extends BaseInteractor {
    private static final String LOG_TAG = LostPasswordInteractor.class.getSimpleName();

    private String user;

    /**
     * Overridden only to return this subclass type so calls can keep chaining, as in new
     * LostPasswordInteractor().callback(cb).user(name).run().
     */
    @Override
    public LostPasswordInteractor callback(Callback callback) {
        this.callback = callback;
        return this;
    }

    public LostPasswordInteractor user(String user){
        this.user = user;
        return this;
    }

    public String getUser(){
        return user;
    }

    @Override
    protected void execute() {
        repository.recoverLostPassword(user, new Repository.Callback<Void>() {
            @Override
            public void onSuccess(Void result) {
                callSuccess(callback, result);
            }

            @Override
            public void onError(Exception exception) {
                callError(callback, exception);
            }
        });
    }
}

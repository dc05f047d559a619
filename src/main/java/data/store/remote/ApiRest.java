/*
 * Contract for the app's remote calls; each reports its outcome asynchronously through a Callback
 * that receives either the parsed server response or an exception.
 */
package data.store.remote;

import data.store.remote.model.LoginResponse;
import data.store.remote.model.LostPasswordRequest;
import data.store.remote.model.ServerResponse;

/**
 * Interface to Rest api via ApiService.
 */
public interface ApiRest {
    void recoverLostPassword(LostPasswordRequest request, Callback<ServerResponse> requestCallback);

    void getUserData(Callback<LoginResponse> requestCallback);

    /**
     * Generic callback
     */
    interface Callback<T> {
        void onSuccess(T response);

        void onError(Exception throwable);
    }
}

/*
 * Runs account operations against the REST client asynchronously. Each method turns its input into
 * a request with RequestMapper, starts the call on the shared ApiRestImpl, and relays the outcome
 * to the caller's Repository.Callback. ResponseMapper turns login and user-data responses into
 * domain Login objects. Calls whose response carries no needed data report success with null.
 * Authenticated calls first store the token on the shared client, so the token must be set before
 * each such request.
 */
package data.store;

import data.store.remote.ApiRest;
import data.store.remote.ApiRestImpl;
import data.store.remote.mapper.RequestMapper;
import data.store.remote.mapper.ResponseMapper;
import data.store.remote.model.ChangeDataRequest;
import data.store.remote.model.LoginResponse;
import data.store.remote.model.ServerResponse;
import data.store.remote.model.SignupRequest;

import domain.model.Login;
import domain.model.SignupModel;
import domain.repository.Repository;

import presentation.model.PreferenceViewModel;

public class RemoteStore implements Store {

    /**
     * One client serves every call, and it keeps the last token passed to setToken.
     */
    private final ApiRestImpl rest = new ApiRestImpl();
    private final RequestMapper requestMapper = new RequestMapper();
    private final ResponseMapper responseMapper = new ResponseMapper();

    public void recoverLostPassword(String user, final Repository.Callback<Void> callback) {
        rest.recoverLostPassword(requestMapper.mapToLostPasswordRequest(user), new ApiRest.Callback<ServerResponse>() {
            @Override
            public void onSuccess(ServerResponse result) {
                // The server response body is discarded; only completion matters to the caller.
                callback.onSuccess(null);
            }

            @Override
            public void onError(Exception throwable) {
                callback.onError(throwable);
            }
        });
    }


    public void login(Login login, final Repository.Callback<Login> callback) {
        rest.login(requestMapper.map(login), new ApiRest.Callback<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse result) {
                callback.onSuccess(responseMapper.map(result));
            }

            @Override
            public void onError(Exception throwable) {
                callback.onError(throwable);
            }
        });
    }

    public void signup(SignupModel usuario, final Repository.Callback<Void> callback) {

        SignupRequest request = requestMapper.map(usuario);

        rest.signup(request, new ApiRest.Callback<ServerResponse>() {
            @Override
            public void onSuccess(ServerResponse result) {
                callback.onSuccess(null);
            }

            @Override
            public void onError(Exception throwable) {
                callback.onError(throwable);
            }
        });
    }

    public void hasExistingData(String token, final Repository.Callback<Boolean> callback) {
        // Set before the request starts so that this call carries this token.
        rest.setToken(token);
        rest.hasExistingData(new ApiRest.Callback<ServerResponse>() {
            @Override
            public void onSuccess(ServerResponse result) {
                // A code of "0" means data exists, so "0" gives true and "3" gives false. A null
                // or non-numeric code makes parseInt throw NumberFormatException from onSuccess,
                // so the callback receives neither result.
                boolean exists = Integer.parseInt(result.getCode()) == 0;
                callback.onSuccess(exists);
            }

            @Override
            public void onError(Exception throwable) {
                callback.onError(throwable);
            }
        });
    }

    public void getUserData(String token, final Repository.Callback<Login> callback) {
        rest.setToken(token);
        rest.getUserData(new ApiRest.Callback<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse result) {
                // Same mapping as login, so callers get a Login built from the server's user data.
                callback.onSuccess(responseMapper.map(result));
            }

            @Override
            public void onError(Exception throwable) {
                callback.onError(throwable);
            }
        });
    }

    public void changeUserData(PreferenceViewModel preference, String token, final Repository.Callback<Void> callback) {
        rest.setToken(token);
        ChangeDataRequest request = requestMapper.map(preference);
        rest.changeUserData(request, new ApiRest.Callback<ServerResponse>() {
            @Override
            public void onSuccess(ServerResponse result) {
                callback.onSuccess(null);
            }

            @Override
            public void onError(Exception throwable) {
                callback.onError(throwable);
            }
        });
    }
}

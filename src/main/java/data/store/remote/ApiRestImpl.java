/*
 * Sends the app's REST requests through a Retrofit service and reports their outcomes through
 * Callback calls. Each public request method builds a Call from ApiService and hands it to
 * doRequest. doRequest checks connectivity, runs the call synchronously and accepts only bodies
 * whose code is OK or NO_DATA. Anything else goes through ErrorParser to callError. The Retrofit
 * instance and service are static and shared by all instances, while the auth token belongs to
 * each instance and must be set with setToken before the token-based calls.
 */
package data.store.remote;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import data.store.remote.exceptions.ConnectionException;
import data.store.remote.model.ChangeDataRequest;
import data.store.remote.model.LoginRequest;
import data.store.remote.model.LoginResponse;
import data.store.remote.model.LostPasswordRequest;
import data.store.remote.model.ServerResponse;
import data.store.remote.model.SignupRequest;
import data.store.remote.utils.ErrorParser;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import utilidades.AppCondra;
import utilidades.Log;

/**
 * Implementation of ApiRest with ApiService.
 */
public class ApiRestImpl implements ApiRest {

    private static final String LOG_TAG = ApiRestImpl.class.getSimpleName();
    private final ErrorParser errorParser;
    /**
     * Shared across instances; the first constructor call builds it and later ones reuse it.
     */
    private static Retrofit retrofit;
    /**
     * Created from retrofit only once, so a later setRetrofit does not rebuild it.
     */
    private static ApiService service;
    private final Context context;
    /**
     * Sent as the X-Authorization header by getUserData, changeUserData and hasExistingData; it
     * stays null until setToken is called.
     */
    private String token;

    public ApiRestImpl() {
        context = AppCondra.getContext();
        // Order matters: retrofit must exist before the ErrorParser and the service are built from
        // it.
        retrofit = retrofit == null ? instanceRetrofit() : retrofit;
        errorParser = new ErrorParser(retrofit);
        service = service == null ? retrofit.create(ApiService.class) : service;
    }

    public ErrorParser getErrorParser() {
        return errorParser;
    }

    public static Retrofit getRetrofit() {
        return retrofit;
    }

    public static void setRetrofit(Retrofit retrofit) {
        ApiRestImpl.retrofit = retrofit;
    }

    public void login(LoginRequest request, Callback<LoginResponse> callback) {
        Call<LoginResponse> call = service.login(request);
        doRequest(call, callback);
    }

    @Override
    public void recoverLostPassword(LostPasswordRequest request, Callback<ServerResponse> callback) {
        Call<ServerResponse> call = service.recoverLostPassword(request);
        doRequest(call, callback);
    }

    @Override
    public void getUserData(Callback<LoginResponse> callback) {
        Call<LoginResponse> call = service.getUserData(token);
        doRequest(call, callback);
    }

    public void changeUserData(ChangeDataRequest request, Callback<ServerResponse> callback) {
        Call<ServerResponse> call = service.changeUserData(token, request);
        doRequest(call, callback);
    }

    public void signup(SignupRequest request, Callback<ServerResponse> callback) {
        Call<ServerResponse> call = service.signup(request);
        doRequest(call, callback);
    }

    public void hasExistingData(Callback<ServerResponse> callback) {
        Call<ServerResponse> call = service.hasExistingData(token);
        doRequest(call, callback);
    }

    /**
     * Builds the Retrofit instance.
     */
    public Retrofit instanceRetrofit() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                .baseUrl("https://www.backend.example/condra/")
                .client(httpClient.build())
                .addConverterFactory(GsonConverterFactory.create());

        return retrofitBuilder.build();
    }

    /**
     * Request base
     */
    public <T extends ServerResponse> void doRequest(Call<T> call, Callback<T> callback) {
        // execute() is synchronous, so the request and both callbacks run on the caller's thread.
        if (isConnected()) {
            try {
                Response<T> response = call.execute();

                if (response.isSuccessful()) {
                    T body = response.body();

                    String code = body.getCode();
                    // Codes arrive as strings, so the int constants are turned into text first:
                    // "0" (OK) and "11" (NO_DATA) succeed, while for example "4" (LOGIN_FAIL) goes
                    // to the error parser.
                    boolean success = String.valueOf(ServerResponse.OK).equals(code)
                            || String.valueOf(ServerResponse.NO_DATA).equals(code);

                    if (success) {
                        callback.onSuccess(body);
                    } else {
                        callError(callback, errorParser.generateException(response));

                    }

                } else {
                    // Non-2xx HTTP status; the parser builds the exception from the error
                    // response.
                    callError(callback, errorParser.generateException(response));

                }
            } catch (IOException e) {
                // Network or I/O failure while executing the call.
                callError(callback, errorParser.generateException(e));

            }
        } else {
            // Offline: reports a ConnectionException with id TIME_OUT (-3) without touching the
            // network.
            callError(callback, new ConnectionException(new ServerResponse(String.valueOf(ServerResponse.TIME_OUT))));
        }
    }

    public <T> void callError(Callback<T> callback, Exception throwable) {
        // Logs every failure before handing it to the callback.
        Log.e(LOG_TAG, throwable.toString());
        callback.onError(throwable);
    }

    public boolean isConnected() {
        boolean isConnected = true;
        // Without a context the device is assumed to be online and the request is attempted.
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // A network that is still connecting counts as connected, so the request proceeds.
            isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        }
        return isConnected;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}

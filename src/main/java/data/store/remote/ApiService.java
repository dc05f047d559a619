/*
 * Declares the Retrofit endpoints, each path relative to the base URL set in ApiRestImpl. Login,
 * signup, password recovery, data change and send post a JSON body. User data and existing-data
 * lookups are GETs. The token-based calls carry the token in the X-Authorization header.
 */
package data.store.remote;

import data.store.remote.model.ChangeDataRequest;
import data.store.remote.model.LoginRequest;
import data.store.remote.model.LoginResponse;
import data.store.remote.model.LostPasswordRequest;
import data.store.remote.model.ServerResponse;
import data.store.remote.model.SignupRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Representation of API EndPoint
 */
public interface ApiService {

    //EndPoints
    String URL_LOGIN = "data/login.php";
    String URL_RECOVER_PASSWORD = "data/recover.php";
    String URL_REGISTER = "data/register.php";
    String URL_CHANGE_DATA = "data/change_data.php";
    String URL_SEND = "data/send.php";
    /**
     * Unlike the others it has no "data/" prefix, so it resolves directly under the base path.
     */
    String URL_EXISTING_DATA = "existing_data.php";
    String URL_USER_DATA = "data/user_data.php";

    //Headers
    String TOKEN = "X-Authorization";

    @POST(URL_LOGIN)
    Call<LoginResponse> login(@Body LoginRequest request);

    @POST(URL_RECOVER_PASSWORD)
    Call<ServerResponse> recoverLostPassword(@Body LostPasswordRequest request);

    /**
     * Takes no body; the user is identified only by the token header.
     */
    @GET(URL_USER_DATA)
    Call<LoginResponse> getUserData(
            @Header(TOKEN) String token);

    @POST(URL_CHANGE_DATA)
    Call<ServerResponse> changeUserData(
            @Header(TOKEN) String token,
            @Body ChangeDataRequest request);

    @POST(ApiService.URL_REGISTER)
    Call<ServerResponse> signup(@Body SignupRequest request);

    @POST(ApiService.URL_SEND)
    Call<ServerResponse> send(@Body SignupRequest request);

    @GET(URL_EXISTING_DATA)
    Call<ServerResponse> hasExistingData(@Header(TOKEN) String token);

}

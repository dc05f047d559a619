/*
 * Copies the app's SQLite database file to a file named after the logged-in user and uploads it as
 * a multipart POST, then reports through the inherited callback. The constructor reads the
 * connection and the user name once, and execute either skips the upload when there is no user or
 * performs it. uploadFile builds the parts and the Retrofit call. doRequest runs that call
 * synchronously and maps the outcome onto an ApiRest.Callback, whose success handler sets the
 * sendDb and sentDb preferences before reporting success.
 */
package domain;

import android.database.sqlite.SQLiteDatabase;

import data.store.remote.ApiRest;
import data.store.remote.ApiRestImpl;
import data.store.remote.exceptions.ConnectionException;
import data.store.remote.model.SendDbRequest;
import data.store.remote.model.ServerResponse;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import utilidades.PreferenceManager;
import utilidades.Sql;
import utilidades.Utilidades;

public class SendDatabaseInteractor extends BaseInteractor {

    private static final String LOG_TAG = SendDatabaseInteractor.class.getSimpleName();
    public static final String UPLOAD_DB = "data/upload_db.php";
    private String userName = null;
    private final ApiRestImpl apiRest = new ApiRestImpl();
    private final Retrofit retrofit = ApiRestImpl.getRetrofit();
    private final FileUploadService service = retrofit.create(FileUploadService.class);
    private SQLiteDatabase database;

    /**
     * The user name is fixed here, so a login that happens after construction is not seen by this
     * instance.
     */
    public SendDatabaseInteractor() {
        database = Sql.conn();
        if (repository.getUser() != null)
            userName = repository.getUser().getUser();
    }

    @Override
    protected void execute() {
        if (userName != null) {
            File db = new File(database.getPath());
            // The copy sits beside the database: for a database at /data/app/main.db and user name
            // user1, the file is /data/app/user1.db.
            File file = new File(db.getParent() + File.separator + userName + ".db");
            Utilidades.copyFile(new File(database.getPath()), file);
            try {
                uploadFile(file);
            } catch (Exception e) {
                e.printStackTrace();
                // Only the stack trace keeps the cause; the callback gets a new Exception without
                // it.
                callError(callback, new Exception());
            }
        } else {
            // With no user nothing is copied or sent, yet the result is still success.
            callSuccess(callback, null);
        }
    }

    private void uploadFile(File file) {
        RequestBody requestFile =
                RequestBody.create(
                        MediaType.parse("multipart/form-data"),
                        file
                );
        // The form field is named after the user, and the copy's file name is used as the file
        // name.
        MultipartBody.Part body =
                MultipartBody.Part.createFormData(userName, file.getName(), requestFile);
        RequestBody description =
                RequestBody.create(
                        MediaType.parse("multipart/form-data"),
                        userName
                );
        SendDbRequest request = new SendDbRequest();
        request.user = userName;
        Call<ResponseBody> call = service.upload(description, body);
        // Both preference flags are written before success is reported, so code reacting to
        // success sees them updated.
        doRequest(call, new ApiRest.Callback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody response) {
                // clear the send db settings
                PreferenceManager.persist("sendDb", false);
                PreferenceManager.persist("sentDb", true);
                callSuccess(callback, null);
            }

            @Override
            public void onError(Exception exception) {
                callError(callback, exception);
            }
        });
    }

    /**
     * call.execute() blocks the calling thread. The not-connected check short-circuits with a -3
     * code, a non-2xx response gives -1, and an IOException goes through the error parser.
     */
    public void doRequest(Call<ResponseBody> call, ApiRest.Callback<ResponseBody> callback) {
        if (apiRest.isConnected()) {
            try {
                final Response<ResponseBody> response = call.execute();
                if (response.isSuccessful()) {
                    ResponseBody data = response.body();
                    callback.onSuccess(data);
                } else {
                    callback.onError(new ConnectionException(new ServerResponse("-1")));
                }
            } catch (IOException e) {
                callback.onError(apiRest.getErrorParser().generateException(e));
            }
        } else {
            callback.onError(new ConnectionException(new ServerResponse("-3")));
        }
    }

    public interface FileUploadService {

        @Multipart
        @POST(UPLOAD_DB)
        Call<ResponseBody> upload(
                @Part("description") RequestBody description, @Part MultipartBody.Part file
        );

    }

    public static SendDatabaseInteractor instance() {
        return new SendDatabaseInteractor();
    }
}

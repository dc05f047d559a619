/*
 * Asks the server in the background whether data already exists for the logged-in user's token,
 * and reports yes or no to a Listener on the UI thread. doInBackground posts the token and returns
 * the raw reply. onPostExecute parses that reply as a status code, and only EXISTING_DATA yields
 * true.
 */
package task;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

import data.store.remote.model.ServerResponse;

import domain.model.Login;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import utilidades.CondraServer;
import utilidades.Log;

public class ExistingDataTask extends AsyncTask<Void, Integer, String> {

    private static final String LOG_TAG = ExistingDataTask.class.getSimpleName();
    private Login user;
    private Listener listener;

    public ExistingDataTask(Login user, Listener listener){
        this.listener = listener;
        this.user = user;
    }

    @Override
    protected void onPostExecute(String result) {
        try {
            // A reply that is not an integer throws here and is only logged, so the listener is
            // not called for it.
            int codigo = Integer.parseInt(result);
            switch (codigo) {
                case ServerResponse.EXISTING_DATA:
                    Log.d(LOG_TAG, "existing data");
                    listener.onFinish(true);
                    break;
                default:
                    Log.d(LOG_TAG, "nothing");
                    listener.onFinish(false);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String doInBackground(Void... arg0) {
        return sendServer();
    }



    /**
     * A request failure is turned into "-1", which onPostExecute then parses like any other code.
     */
    private String sendServer() {
        String result = "";
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("token", user.getToken()));

            CondraServer server = new CondraServer("https://www.server.example/condra/existing_data.php", nameValuePairs);
            result =  server.sendServer();

        } catch (Exception e) {
            Log.e("register_parse_error", e.toString());
            result = "-1";
        }


        return result;
    }

    @SuppressLint("NewApi")
    public void ejecutar(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            execute();
        }
    }


    /**
     * Called from onPostExecute, so it runs on the UI thread; the flag is true only for
     * EXISTING_DATA.
     */
    public interface Listener{
        void onFinish(boolean existingData);
    }
}

/*
 * Sends the user's device and app details to the server at most once a day unless forced.
 * doInBackground compares the time stored under "fecha_datos_usuario" with now, and onPostExecute
 * saves a new time only when the server answers 0, so a failed or skipped send leaves the old time
 * and a later run tries again.
 */
package task;

import Objetos.Usuario;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import utilidades.AppCondra;
import utilidades.CondraServer;
import utilidades.DateUtils;
import utilidades.Log;
import utilidades.PreferenceManager;

public class EnvioDatosUsuario extends AsyncTask<Void, Integer, Integer> {

    private boolean forceSend;
    private Context c;

    public EnvioDatosUsuario(boolean force) {
        forceSend = force;
    }

    public EnvioDatosUsuario() {
    }

    @Override
    protected Integer doInBackground(Void... arg0) {

        // Defaults to 0, so on first run the difference is the whole epoch time and a send always
        // happens.
        Long fecha_datos_usuario = PreferenceManager.retrieve("fecha_datos_usuario", (long) 0);

        long dif = System.currentTimeMillis() - fecha_datos_usuario;

        System.out.println(dif);

        // Example: a last send 30 hours ago gives a difference above one day (24 hours), so data
        // is sent; one 10 hours ago is skipped unless forced.
        boolean sendData = (dif > DateUtils.daysToMs(1));

        int resul;

        if (sendData || forceSend) {
            resul = sendServer();
        } else {
            // 1 marks a skipped send, so onPostExecute does not refresh the stored time.
            resul = 1;
        }
        return resul;
    }

    @Override
    protected void onPreExecute() {
        c = AppCondra.getInstance().getApplicationContext();
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);

        // Only a server answer of 0 counts as success; -1 from a failure leaves the time
        // unchanged.
        if (result == 0) {
            PreferenceManager.persist("fecha_datos_usuario", System.currentTimeMillis());
        }
    }

    /**
     * Builds nine fields from Usuario.instance() and parses the reply as an integer; any
     * exception, including a null currency or a non-numeric reply, gives -1.
     */
    private Integer sendServer() {

        int resultado;

        try {

            Usuario usuario = Usuario.instance();


            List<NameValuePair> nameValuePairs = new ArrayList<>();

            nameValuePairs.add(new BasicNameValuePair("userBD", usuario.user));
            nameValuePairs.add(new BasicNameValuePair("country", usuario.country));
            nameValuePairs.add(new BasicNameValuePair("language", usuario.language));
            nameValuePairs.add(new BasicNameValuePair("model", usuario.model));
            nameValuePairs.add(new BasicNameValuePair("os_version", usuario.androidVersion));
            nameValuePairs.add(new BasicNameValuePair("app_type", usuario.appType));
            nameValuePairs.add(new BasicNameValuePair("mac", usuario.mac));
            nameValuePairs.add(new BasicNameValuePair("app", usuario.appVersion));
            nameValuePairs.add(new BasicNameValuePair("currency", usuario.currency.toString()));

            CondraServer ex = new CondraServer("https://server.example/condra/datos_usuario.php", nameValuePairs);
            String response = ex.sendServer();

            resultado = Integer.parseInt(response);

        } catch (Exception e) {
            Log.e("register_parse_error", e.toString());
            resultado = -1;
        }

        return resultado;

    }

    /**
     * From Honeycomb on, execute() runs tasks one at a time, so the thread pool lets this send run
     * alongside other tasks.
     */
    @SuppressLint("NewApi")
    public void ejecutar() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            execute();
    }
}

/*
 * Asks the server, with the user's token, whether the cloud database is newer, and when told to
 * (or when forced) downloads, unzips and renames it into place as the local database. onPreExecute
 * must run first because it sets the context c used by the background work; doInBackground stores
 * the server code in codigo, which onPostExecute then turns into a message, a dialog, a stopped
 * service and a listener callback. The constructors only choose which of the activity, service,
 * listener, login, message and forced-download options apply.
 */
package task;

import Objetos.Usuario;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zennozo.condralib.R;

import data.store.LocalStore;
import data.store.remote.model.ServerResponse;

import domain.model.Login;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

import utilidades.AppCondra;
import utilidades.CondraServer;
import utilidades.Datos;
import utilidades.Descomprimir;
import utilidades.Log;
import utilidades.Sql;
import utilidades.Utilidades;
import utilidades.message.MessageFactory;

/**
 * Clase que se encarga de realizar la comprobación de si hay una actualización de los datos en la nube, si la hay los importa.
 */
public class ActualizarTask extends AsyncTask<Void, Integer, Boolean> {

    private static final String LOG_TAG = ActualizarTask.class.getSimpleName();

    private String msg;
    private String userBD;
    private MessageFactory messageFactory;
    private AppCondra c;
    private SendDataTask.TaskListener listener;

    private Login user;

    private boolean showMsg;
    /**
     * Stays -1 when offline or when the request fails, which onPostExecute treats as an error.
     */
    private int codigo = -1;
    private MaterialDialog pd;

    private boolean force_download;
    private Activity activity;

    private Service service;

    /**
     * showMsg is also false with the Activity-only constructor, since it never sets it.
     */
    public ActualizarTask() {
        showMsg = false;
    }

    public ActualizarTask(Activity activity) {
        this.activity = activity;
    }

    public ActualizarTask(Activity activity, boolean force_download) {
        this.activity = activity;
        this.force_download = force_download;
        showMsg = true;
    }

    public ActualizarTask(Service s, boolean showMsg, Activity activity) {
        this.showMsg = showMsg;
        service = s;
        this.activity = activity;
    }


    public ActualizarTask(Login user, Service s, boolean showMsg, Activity activity, SendDataTask.TaskListener listener) {
        this.showMsg = showMsg;
        this.user = user;
        service = s;
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Runs silently and always downloads, reporting only through the listener.
     */
    public ActualizarTask(Login user, SendDataTask.TaskListener listener) {
        this.user = user;
        force_download = true;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {

        c = AppCondra.getInstance();

        // activity may be null here; the factory is used only after an activity null check.
        messageFactory = new MessageFactory(activity);

        SharedPreferences sp = c.getSharedPreferences("Preference", Context.MODE_PRIVATE);
        userBD = sp.getString("userBD", "");

        // The dialog is only built here; doInBackground shows it under the same condition, so pd
        // is never null when shown.
        if (showMsg && activity != null) {

            pd = new MaterialDialog.Builder(activity)

                    .content(R.string.infoImp)
                    .cancelable(false)
                    .progress(true, 0)
                    .build();


        }
    }

    @Override
    protected void onPostExecute(Boolean result) {

        boolean ok = false;
        try {

            // A dismiss failure, e.g. after the window is gone, is only logged.
            try {
                if (pd != null) {
                    pd.dismiss();
                }
            } catch (Exception e) {
                Log.w(LOG_TAG, e.toString());
            }

            // A forced download is handled as code 5 even when the server answered 6. The 5 branch
            // then deletes the temporary zip and records the update time, or reports the failure.
            if (force_download && codigo == ServerResponse.NO_ACTUALIZAR_BD) {
                codigo = ServerResponse.ACTUALIZAR_BD;
            }

            // LOGIN_FAIL, ACTUALIZAR_APP and any unknown code, including -1, leave ok false.
            switch (codigo) {
                case ServerResponse.LOGIN_FAIL:
                    msg = c.getString(R.string.login_error);
                    break;
                case ServerResponse.ACTUALIZAR_BD:
                    if (result) {
                        // The zip sits in the same folder as the "condra" database file, where
                        // descargarBaseDatos wrote it.
                        String rutaArchivos = c.getDatabasePath("condra").getParent() + "/";
                        String rutaFich = rutaArchivos + "condra_temp.zip";
                        msg = c.getString(R.string.impOK);

                        File db_zip = new File(rutaFich);


                        // ok becomes true only if the zip is found, so a successful result without
                        // it is still reported through onError.
                        if (db_zip.exists()) {
                            db_zip.delete();
                            ok = true;
                        }

                        Utilidades.setUltimaMod();
                    } else {
                        msg = c.getString(R.string.ePw);
                    }
                    break;
                case ServerResponse.NO_ACTUALIZAR_BD:
                    msg = c.getString(R.string.no_update);
                    ok = true;

                    Utilidades.setUltimaMod();
                    break;
                case ServerResponse.ACTUALIZAR_APP:
                    msg = c.getString(R.string.update_app);
                    break;
                default:
                    msg = c.getString(R.string.ePw);

                    break;
            }

            // The message is withheld only when nothing changed and no download was forced.
            boolean mostrar = false;

            if (force_download) {
                mostrar = true;
            } else if (ServerResponse.NO_ACTUALIZAR_BD != codigo) {
                mostrar = true;
            }

            if (showMsg && mostrar) {
                if (activity != null) {
                    messageFactory.getDefaultMessage(msg).show();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The service is stopped whatever the outcome, outside the try so an earlier exception
        // cannot skip it.
        if (service != null) {
            service.stopSelf();
        }

        // ok is true only for the up-to-date case or a download whose zip was found; msg is passed
        // either way.
        if (listener != null) {
            if (ok) {
                listener.onFinish(msg);
            } else {
                listener.onError(msg);
            }
        }

    }

    @Override
    protected Boolean doInBackground(Void... paramsTask) {

        try {

            boolean result = false;

            // The constructors without a login take the stored one.
            if (user == null) {
                user = new LocalStore().getUser();
            }

            // Offline, the method returns false and codigo stays -1.
            if (Utilidades.isConnected()) {//hay conexion a internet?

                // These same pairs become the query string of the download request.
                List<NameValuePair> params = Usuario.instance().getValuePairs();

                codigo = actualizar();
                Log.i("CODIGO", codigo + "");

                switch (codigo) {
                    case ServerResponse.ACTUALIZAR_BD://actualizar_bd
                        Log.i("CODIG", "ACTUALIZAR_BD");
                        // doInBackground runs on a worker thread, so the dialog must be shown on
                        // the UI thread.
                        if (showMsg && activity != null && !activity.isFinishing()) {
                            activity.runOnUiThread(() -> pd.show());
                        }

                        result = descargarBaseDatos(params);
                        break;
                    case ServerResponse.NO_ACTUALIZAR_BD://ya disponemos de la ultima BD
                        // A forced task downloads even when the server says the local copy is
                        // current.
                        if (force_download) {
                            result = descargarBaseDatos(params);
                        } else {
                            result = true;
                        }
                        break;
                    case ServerResponse.ACTUALIZAR_APP://actualizar la app
                        result = false;
                        // onPostExecute sets the same message again in its ACTUALIZAR_APP case.
                        msg = c.getString(R.string.update_app);
                        break;
                    case ServerResponse.TOKEN_EXPIRED:
                        result = false;
                        break;
                }


                // Runs after every server answer while online, including a failed download, unless
                // an exception was thrown earlier.
                Sql.applyUpdates();


                return result;
            }
        } catch (Exception e) {
            Log.e("ActualizarTaskError", e.toString());
        }

        return false;

    }

    /**
     * Posts the user's value pairs with the token and parses the whole reply as an integer, e.g. a
     * reply of "6" gives 6; any failure, including a non-numeric reply, yields -1.
     */
    private int actualizar() {


        int resultado;

        try {

            Usuario userOld = Usuario.instance();
            List<NameValuePair> nameValuePairs = userOld.getValuePairs();

            CondraServer ex = new CondraServer("https://server.example/condra/actualizar.php", nameValuePairs);

            ex.setToken(user.getToken());

            String response = ex.sendServer();

            resultado = Integer.parseInt(response);

        } catch (Exception e) {
            Log.e(Datos.APP_NAME, e.toString());
            resultado = -1;
        }

        return resultado;

    }

    /**
     * Método que realiza la descarga del .zip con la base de datos del usuario desde la nube.
     */
    public boolean descargarBaseDatos(List<NameValuePair> params) {


        // Stays true unless a step throws, so only exceptions count as failure.
        boolean resultado = true;
        HttpURLConnection con = null;

        try {
            // The pairs are form-encoded as UTF-8 and appended after "?" as the query string.
            String query = URLEncodedUtils.format(params, "utf-8");

            String vURL = "https://server.example/condra/actualizar2.php" + "?";
            vURL += query;

            URL u = new URL(vURL);
            con = (HttpURLConnection) u.openConnection();
            // The token travels in the X-Authorization header.
            con.setRequestProperty("X-Authorization", user.getToken());
            con.setRequestMethod("GET");
            con.setDoOutput(true);
            con.connect();

            String rutaArchivos = c.getDatabasePath("condra").getParent() + File.separator;
            String rutaFich = rutaArchivos + "condra_temp.zip";
            // Written to a temporary zip next to the database, overwriting any earlier one.
            FileOutputStream f = new FileOutputStream(new File(rutaFich));

            InputStream in = con.getInputStream();

            byte[] buffer = new byte[1024];
            int read;
            // Copies in 1024-byte chunks until read returns 0 or -1 at end of stream.
            while ((read = in.read(buffer)) > 0) {
                f.write(buffer, 0, read);
            }
            f.close();
            in.close();
            // The zip is extracted as "condra_temp" and then renamed to "condra", so the new file
            // takes the database's name only after extraction.
            Descomprimir des = new Descomprimir(rutaFich, rutaArchivos, "condra_temp");
            des.unzip();
            File archivo = new File(rutaArchivos + File.separator + "condra_temp");

            archivo.renameTo(new File(rutaArchivos + File.separator + "condra"));
        } catch (Exception e) {
            Log.e(Datos.APP_NAME, "Error converting result " + e.toString());
            e.printStackTrace();

            resultado = false;
        } finally {
            // The connection is released on both success and failure.
            if (con != null) {
                con.disconnect();
            }
        }

        return resultado;

    }

    /**
     * From Honeycomb on, execute() runs tasks one at a time, so the thread pool lets this task run
     * alongside others.
     */
    @SuppressLint("NewApi")
    public void ejecutar() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            execute();

    }

}

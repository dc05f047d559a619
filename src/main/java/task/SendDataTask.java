/*
 * Pushes locally pending records to the server in the background, then updates the local store
 * according to the server's reply. doInBackground first posts the user's values to the update
 * endpoint. That answer decides whether an import must follow (importar) and can end the run on an
 * expired token. background then loads six pending lists from Sql, shows a progress dialog when
 * showMsg is set, and posts the lists as JSON, and postExecute parses the reply and deletes, saves
 * or clears rows. onPostExecute, on the UI thread, either chains an ActualizarTask for the import
 * or reports to the TaskListener, reading msg and importar as set in the background.
 */
package task;

import Objetos.Categoria;
import Objetos.Contabilidad;
import Objetos.Cuenta;
import Objetos.Debt;
import Objetos.Favorite;
import Objetos.Note;
import Objetos.Usuario;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zennozo.condralib.R;

import data.store.remote.model.ServerResponse;

import domain.model.Login;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import utilidades.AppCondra;
import utilidades.CondraServer;
import utilidades.Log;
import utilidades.Sql;
import utilidades.Utilidades;
import utilidades.message.MessageFactory;

/**
 * The Long result is the reply code handed from doInBackground to onPostExecute.
 */
public class SendDataTask extends AsyncTask<Void, Integer, Long> {

    private static final String LOG_TAG = SendDataTask.class.getSimpleName();

    /**
     * Only its token is used here, as the authorization header of both requests; the posted user
     * values come from Usuario.instance() instead.
     */
    private   Login user;
    private MessageFactory messageFactory;

    private   long ms = 0;
    /**
     * showMsg gates the dialog, its title updates and the end message; importar becomes true when
     * the update call answers ACTUALIZAR_BD and makes onPostExecute chain an import.
     */
    private   boolean showMsg,importar;
    private   Context ctx;
    /**
     * User-facing result text, set in background or postExecute and shown or passed to onFinish in
     * onPostExecute; a later assignment overwrites an earlier one.
     */
    private   String msg = "";

    /**
     * Update-call code kept so postExecute can decide whether rows must also be saved or deleted
     * locally (ACTUALIZAR_BD).
     */
    private int codigo;
    /**
     * Gates loading of the six lists in background; the emptiness check and postExecute read those
     * lists afterwards.
     */
    private boolean export = true;

    private Activity activity;
    private   MaterialDialog pd;
    private TaskListener listener;
    // arrays a enviar al servidor
    private ArrayList<Contabilidad> arrConta;
    private ArrayList<Debt> arrDeuda;
    private ArrayList<Cuenta> arrCuenta;
    private ArrayList<Categoria> arrCategoria;
    private ArrayList<Note> arrNote;
    private ArrayList<Favorite> arrFav;
    /**
     * Passed unchanged to every Sql.saveNew* loader.
     */
    private boolean forceSend;

    /**
     * showMsg starts false, so with this constructor onPreExecute builds no dialog and
     * setPBMessage does nothing; activity stays null and is only dereferenced on paths guarded by
     * showMsg or a null check.
     */
    public SendDataTask(Login user, TaskListener listener) {
        this.user = user;
        this.listener = listener;
        showMsg = false;
    }

    @Override
    protected void onPreExecute() {
        // The application context serves the string lookups done off the UI thread, so messages
        // need no activity.
        ctx = AppCondra.getInstance();
        if (showMsg) {
            // Built here on the UI thread, but shown only later from background via runOnUiThread,
            // once the connectivity check has passed.
            pd = new MaterialDialog.Builder(activity)
                    .content(R.string.sending_data)
                    .cancelable(false)
                    .progress(true, 0).build();
        }
    }

    @Override
    protected void onPostExecute(Long result) {

        try {
            if (showMsg) {
                try {
                    // Caught on its own so a failed dismiss is only logged and the message and
                    // listener steps still run.
                    pd.dismiss();
                } catch (Exception e) {
                    Log.w(LOG_TAG, e.toString());
                }
                if (msg != null && msg.length() > 0 && messageFactory != null) {
                    messageFactory.getDefaultMessage(msg).show();
                }
            }

            // loginOk is true for every code except 4, the login error. actualizacionOK also
            // excludes 117, -1, 9 and -3. Example: -2 (nothing to send) is not an update but still
            // counts as sent, so a pending import runs.
            boolean loginOk = (result != ServerResponse.LOGIN_FAIL);
            boolean actualizacionOK = (loginOk && result != ServerResponse.TOKEN_EXPIRED && result != ServerResponse.ERROR && result != ServerResponse.ACTUALIZAR_APP && result != ServerResponse.TIME_OUT);
            boolean itHasSend = actualizacionOK || result == ServerResponse.SIN_DATOS;
            if (itHasSend && importar) {
                // The listener and showMsg are handed to the import task, so on this path this
                // task neither calls the listener nor saves the last-modification date.
                new ActualizarTask(user, null, showMsg,activity,listener).execute();
            } else {
                // guardo la fecha de actualizacion para la proxima
                if (actualizacionOK) {
                    // Example: with no connection the result is -1, so actualizacionOK is false
                    // and the date is left as it was, while onFinish still receives the
                    // connect_internet text.
                    Utilidades.setUltimaMod();
                }
                if (listener != null){
                    // An expired token goes to onTokenExpired instead of onFinish; doInBackground
                    // returns that code straight from the update call before anything is sent.
                    if (result == ServerResponse.TOKEN_EXPIRED){
                        listener.onTokenExpired();
                    } else {
                        listener.onFinish(msg);
                    }

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Long doInBackground(Void... params) {

        // The update call runs first because its answer steers the rest: ACTUALIZAR_BD turns on
        // the import and local saving, and TOKEN_EXPIRED ends the run.
        long result = actualizar();
        // Narrowed to int and compared later in postExecute against ServerResponse constants.
        codigo = (int) result;

        if (result == ServerResponse.ACTUALIZAR_BD) {
            importar = true;
        }

        if (result == ServerResponse.TOKEN_EXPIRED) {
            return Long.valueOf(ServerResponse.TOKEN_EXPIRED);
        }

        // Any other update result, including -1 on failure, still goes on to send the pending
        // data.
        return postExecute(background());
    }

    // analizo respuesta del server
    private long postExecute(String result) {

        // Stays -1 if parsing throws, so onPostExecute treats a non-numeric reply like the error
        // code.
        long res = -1;

        try {

            setPBMessage(ctx.getString(R.string.delTemp));
            Log.d("RESULT", result);
            res = Long.parseLong(result);

            // Branch order matters: LOGIN_FAIL and TOKEN_EXPIRED are tested before the range test,
            // so only a reply above 100 that matches none of the listed codes reaches the local
            // clean-up.
            if (res == ServerResponse.LOGIN_FAIL) {
                if (!showMsg) {
                    // Without showMsg, onPostExecute shows no message, so the login error goes out
                    // as a notification; msg is still set for onFinish.
                    Utilidades.showNotification(R.string.login_error);
                }
                msg = ctx.getString(R.string.login_error);
            } else if (res == ServerResponse.TOKEN_EXPIRED) {

            } else if (res == ServerResponse.ERROR || res == ServerResponse.ACTUALIZAR_APP || res == ServerResponse.SIN_DATOS || res <= 100) {

                // Other small codes leave msg as set earlier, for example the no_send or
                // connect_internet text from background.
                if (res == ServerResponse.ACTUALIZAR_APP) {
                    msg = ctx.getString(R.string.update_app);
                }

            } else {

                // Reaching here needs a numeric reply above 100, e.g. 250; each sent list is then
                // walked to apply the outcome locally.
                Contabilidad conta;
                Debt deuda;
                Categoria cat;
                Note note;
                Favorite fav;
                // recorro array para enviar
                for (int i = 0; i < arrConta.size(); i++) {
                    conta = arrConta.get(i);
                    // Contabilidad rows marked deleted are removed whatever the update code; other
                    // rows are saved again only under ACTUALIZAR_BD with a non-zero amount, and
                    // delInterna runs for each row regardless.
                    if (conta.getBorrado() == 1) {
                        conta.del(true);
                    } else if (codigo == ServerResponse.ACTUALIZAR_BD && conta.getCantidad() != 0) {
                        conta.save();
                    }
                    conta.delInterna();
                }

                // borro deudas o las guardo segun corresponda
                for (int i = 0; i < arrDeuda.size(); i++) {
                    deuda = arrDeuda.get(i);
                    // Unlike Contabilidad rows, debts are deleted or saved only when the update
                    // call returned ACTUALIZAR_BD; delInterna runs for each debt either way.
                    if (codigo == ServerResponse.ACTUALIZAR_BD) {
                        // borrado
                        if (deuda.getBorrado() == 1) {
                            deuda.del();
                        } else if (deuda.getCantidad() != 0) {
                            deuda.save(ctx);
                        }
                    }
                    deuda.delInterna();
                }
                // en el caso de categorias tambien borro en la tabla
                // categorias
                for (int i = 0; i < arrCategoria.size(); i++) {
                    cat = arrCategoria.get(i);
                    if (codigo == ServerResponse.ACTUALIZAR_BD) {
                        // borrado
                        if (cat.deleted == 1) {
                            cat.setModificationUpdate(false);// para que no se actualice la fecha de modificacion
                            cat.deleteForce(false);
                        } else if (cat.id != 0) {
                            cat.setModificationUpdate(false);
                            cat.saveCategoria(ctx);
                        }
                    }
                    // Runs for each category after the ACTUALIZAR_BD handling, whose
                    // deleteForce(false) is reached only for rows marked deleted.
                    cat.deleteForce(true);
                }

                // Notes and favourites get modification tracking switched off or a forced delete
                // only under ACTUALIZAR_BD; no other per-row step follows.
                for (int i = 0; i < arrNote.size(); i++) {
                    note = arrNote.get(i);
                    if (codigo == ServerResponse.ACTUALIZAR_BD) {
                        // borrado
                        if (note.deleted == 1) {
                            note.setModificationUpdate(false);// para que no se actualice la fecha de modificacion
                            note.deleteForce();
                        } else if (note.id != 0) {
                            note.setModificationUpdate(false);
                        }
                    }
                }
                for (int i = 0; i < arrFav.size(); i++) {
                    fav = arrFav.get(i);
                    if (codigo == ServerResponse.ACTUALIZAR_BD) {
                        // borrado
                        if (fav.deleted == 1) {
                            fav.setModificationUpdate(false);// para que no se actualice la fecha de modificacion
                            fav.deleteForce();
                        } else if (fav.id != 0) {
                            fav.setModificationUpdate(false);
                        }
                    }
                }


                // The reply itself is stored as the version unless an import follows; example:
                // reply 250 with importar false stores 250 and sets the exportOK message.
                if (res > 100 && importar == false) {
                    // si todos los datos salieron de la app ok actualizo la version en la tabla version
                    Sql.setVersion(res);
                    msg = ctx.getString(R.string.exportOK);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including a non-numeric reply in parseLong, replaces msg with the
            // connection error.
            msg = ctx.getString(R.string.eConn);
            Log.e("error_result_exception", e.toString());
        }

        return res;
    }

    private long actualizar() {
        // primero mando el update al servidor antes de enviar; si este
        // devuelve un 5 hay que importar despues de enviar
        long result;
        try {

            // The posted values come from the current Usuario, while the token comes from the
            // Login given to the constructor.
            Usuario userOld = Usuario.instance();
            List<NameValuePair> nameValuePairs = userOld.getValuePairs();

            CondraServer server = new CondraServer("https://www.server.example/condra/actualizar.php", nameValuePairs);
            server.setToken(user.getToken());
            String response = server.sendServer();
            // A non-numeric body throws here and, like any failure, becomes -1, which
            // doInBackground treats as an ordinary code and keeps sending.
            result = Long.parseLong(response);

        } catch (Exception e) {
            result = -1;
            Log.e("sendServer_READER", e.toString());
        }

        return result;
    }

    private String background() {

        // Stays -1 without a connection; postExecute parses it into the error branch, so the
        // connect_internet message survives.
        String result = "-1";

        // compruebo si hay conexión a internet
        if (Utilidades.isConnected()) {

            if (showMsg && activity != null) {
                // Dialog calls must run on the UI thread; the show is skipped once the activity is
                // finishing.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (pd != null) {
                            boolean finishing = activity.isFinishing();
                            if (!finishing) {
                                pd.show();
                            }
                        }
                    }
                });
            }
            // creo arrays a partir de la tabla temporal con lo que tiene que
            // enviar
            if (export) {
                // Timings are only logged, in whole seconds.
                long t_total = System.currentTimeMillis();

                long t_conta = System.currentTimeMillis();
                // Each load is preceded by a progress title naming the list being read.
                setPBMessage(ctx.getString(R.string.loading) + " " + ctx.getString(R.string.list));
                arrConta = Sql.saveNewConta(forceSend);
                Log.v("Conta sec", "" + ((System.currentTimeMillis() - t_conta) / 1000));

                setPBMessage(ctx.getString(R.string.loading) + " " + ctx.getString(R.string.debt));
                arrDeuda = Sql.saveNewDebts(forceSend);

                setPBMessage(ctx.getString(R.string.loading) + " " + ctx.getString(R.string.categorias));
                arrCategoria = Sql.saveNewCategories(forceSend);

                setPBMessage(ctx.getString(R.string.loading) + " " + ctx.getString(R.string.accounts));
                arrCuenta = Sql.saveNewAccounts(forceSend);

                setPBMessage(ctx.getString(R.string.loading) + " " + ctx.getString(R.string.notes));
                arrNote = Sql.saveNewNotes(forceSend);

                setPBMessage(ctx.getString(R.string.loading) + " " + ctx.getString(R.string.favorites));
                arrFav = Sql.saveNewFavorites(forceSend);

                Log.v("Total sec", "" + ((System.currentTimeMillis() - t_total) / 1000));
            }

            // With all six lists empty no request is made; the no_send text is skipped when an
            // import is pending, since the import follows.
            if (arrConta.isEmpty() && arrDeuda.isEmpty() && arrCategoria.isEmpty() && arrCuenta.isEmpty() && arrNote.isEmpty() && arrFav.isEmpty() ) {
                if (!importar)
                    msg = ctx.getString(R.string.no_send);
                result = "-2";
            } else {
                // Taken just before serialisation, so all six toJSON calls receive the same send
                // time.
                ms = System.currentTimeMillis();
                result = sendServer();

            }

        } else { // no access to internet
            msg = ctx.getString(R.string.connect_internet);
        }

        return result;
    }

    /**
     * Posts the title change to the UI thread; does nothing without showMsg and skips when the
     * dialog was not built.
     */
    private void setPBMessage(final String title) {
        if (showMsg) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (pd != null && title != null) {
                        pd.setTitle(title);
                    }
                }
            });
        }
    }

    /*
     * Metodo encargado de recoger los JSON de los objetos y enviarlos al
     * servidor
     */
    private String sendServer() {
        String result;
        try {

            // convierto los objetos de cada tipo a un string en formato JSON
            String json_conta = Contabilidad.toJSON(arrConta, ms);
            String json_deuda = Debt.toJSONDeuda(arrDeuda, ms);
            String json_cat = Categoria.toJSON(arrCategoria, ms);
            String json_cuenta = Cuenta.toJSON(arrCuenta, ms);
            String json_note = Note.toJSON(arrNote, ms);
            String json_fav = Favorite.toJSON(arrFav, ms);
            // Only feeds the log line and counts the Contabilidad, debt, category and account
            // payloads.
            int size = json_conta.concat(json_deuda).concat(json_cat).concat(json_cuenta).getBytes("UTF-8").length;

            Log.d("TOTAL_BYTES", ""+size);

            Usuario userOld = Usuario.instance();

            // The fresh list from getValuePairs is extended with the six payloads under fixed
            // field names.
            List<NameValuePair> nameValuePairs = userOld.getValuePairs();

            // lista de arrays de objetos
            nameValuePairs.add(new BasicNameValuePair("json_conta", json_conta));
            nameValuePairs.add(new BasicNameValuePair("json_deuda", json_deuda));
            nameValuePairs.add(new BasicNameValuePair("json_cat", json_cat));
            nameValuePairs.add(new BasicNameValuePair("json_cuenta", json_cuenta));
            nameValuePairs.add(new BasicNameValuePair("json_note", json_note));
            nameValuePairs.add(new BasicNameValuePair("json_fav", json_fav));

            CondraServer server = new CondraServer("https://www.server.example/condra/send_data.php", nameValuePairs);
            server.setToken(user.getToken());
            // Any exception during encoding or posting, such as a non-numeric reply making
            // CondraServer's retry check throw, becomes "-1".
            result = server.sendServer();

        } catch (Exception e) {
            result = "-1";
            Log.e("sendServer_READER", e.toString());
        }

        return result;
    }

    @SuppressLint("NewApi")
    public void ejecutar() {
        // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of queueing
        // behind them on the default serial executor used from that API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            execute();
        }
    }

    /**
     * Callback for when no import is chained: onFinish receives msg, and onTokenExpired replaces
     * it for an expired token.
     */
    public interface TaskListener {
        void onFinish(String message);
        void onError(String message);
        void onTokenExpired();
    }

}

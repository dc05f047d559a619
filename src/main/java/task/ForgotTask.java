/*
 * Sends a user name to the forgot endpoint in the background behind a non-cancelable progress
 * dialog, then shows the outcome in a dialog with a single OK button. doInBackground returns the
 * raw reply, and onPostExecute maps its numeric code to a message string. An email error also
 * starts EnvioDatosUsuario.
 */
package task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zennozo.condralib.R;

import data.store.remote.model.ServerResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import utilidades.CondraServer;
import utilidades.Log;

//Envìo de datos de servidor

public class ForgotTask extends AsyncTask<Void, Integer, String> {

    private Activity activity;
    private ProgressDialog pd;
    /**
     * Sent as the userBD parameter.
     */
    private String user = "";

    public ForgotTask(Activity  activity, String user){
        this.activity = activity;
        this.user = user;
    }

    @Override
    protected void onPreExecute() {

        // The dialog is shown before its message and cancelable flag are set; both still apply to
        // the visible dialog.
        pd = new ProgressDialog(activity);
        pd.show();
        pd.setMessage(activity.getResources().getString(R.string.sending_data));
        pd.setCancelable(false);
    }

    @Override
    protected void onPostExecute(String result) {
        if(pd != null)
            pd.dismiss();
        String msg;
        try {
            int codigo = Integer.parseInt(result);
            switch (codigo) {
                case ServerResponse.EMAIL_SENT:
                    msg = activity.getResources().getString(R.string.email_sent_forgot);
                    break;

                case ServerResponse.EMAIL_ERROR:
                    msg = activity.getResources().getString(R.string.email_error);
                    // Besides showing the message, an email error starts EnvioDatosUsuario.
                    EnvioDatosUsuario envio = new EnvioDatosUsuario();
                    envio.ejecutar();
                    break;

                case ServerResponse.USER_NOT_EXISTS:
                    msg = activity.getResources().getString(R.string.user_not_exists);
                    break;

                // Any other code, including -1 from a failed request, shows the literal text
                // ERROR; a non-integer reply reaches the same text through the catch.
                default:
                    msg = "ERROR";
                    break;
            }

        } catch (Exception e) {

            e.printStackTrace();
            msg = "ERROR";
        }

        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(activity);

        dialogBuilder.content(msg)
                .title(R.string.register)
                .negativeText(R.string.ok);
        // OK only dismisses the dialog; it has no other action.
        dialogBuilder.onNegative((dialog, action) -> {
            dialog.dismiss();
        });
        dialogBuilder.build().show();


    }

    @Override
    protected String doInBackground(Void... arg0) {
        return sendServer();
    }

    private String sendServer() {
        String result = "";
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("userBD", user));

            CondraServer server = new CondraServer("https://www.server.example/condra/forgot.php", nameValuePairs);

            result =  server.sendServer();

        } catch (Exception e) {
            Log.e("register_parse_error", e.toString());
            // Failures become -1, which onPostExecute treats as an unknown code.
            result = "-1";
        }


        return result;
    }

}

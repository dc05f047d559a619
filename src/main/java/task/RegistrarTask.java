/*
 * Sends the registration data (email, user, password and device and app details from Usuario)
 * through CondraServer, then turns the numeric reply into a message shown in an alert. Only an
 * EMAIL_SENT reply makes the alert's OK button finish this activity and open MainActivity. Any
 * exception while building or sending the request yields "-1", which falls into the generic
 * "ERROR" case.
 */
package task;

import Objetos.Usuario;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;

import com.zennozo.condralib.R;

import data.store.remote.model.ServerResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import presentation.activities.MainActivity;

import utilidades.CondraServer;
import utilidades.Log;

public class RegistrarTask extends AsyncTask<Void, Integer, String> {
	
	private ProgressDialog pd;
	private Activity activity;
	
	private String user = "", pass = "", email = "";

	public RegistrarTask(Activity activity, String user, String pass, String email) {
		this.activity = activity;
		this.user = user;
		this.pass = pass;
		this.email = email;
	}

	protected void onPreExecute() {
		pd = new ProgressDialog(activity);
		pd.show();
		pd.setMessage(activity.getString(R.string.sending_data));
		pd.setCancelable(false);
	}

	protected void onPostExecute(String result) { 
		try {
			// A reply that is not an integer throws here and goes to the outer catch, where it is
			// only printed, so no alert is shown.
			int codigo = Integer.parseInt(result);
			String msg = "";
			try {
				if(pd!=null){
					pd.dismiss();
				}
				switch (codigo) {
				case ServerResponse.USER_EXISTS:
					msg = activity.getString(R.string.user_exists);	
					break;
				case ServerResponse.EMAIL_SENT:
					msg = activity.getString(R.string.email_sent);
					break;
				case ServerResponse.EMAIL_ERROR:
					msg = activity.getString(R.string.email_error);
					// This case also triggers EnvioDatosUsuario besides setting the message.
					new EnvioDatosUsuario().ejecutar();
					break;
				// Covers "-1" from sendServer and any code not listed above.
				default:
					msg = "ERROR";
					break;		
				}
			} catch (Exception e) {
				e.printStackTrace();
				msg = "ERROR";		
			}

			// The texts come from the application context, while the dialog is built on the
			// activity.
			Context c = activity.getApplicationContext();
			AlertDialog dialogInfo = new AlertDialog.Builder(activity).create();
			dialogInfo.setTitle(c.getString(R.string.register));
			dialogInfo.setMessage(msg);
			dialogInfo.setButton(AlertDialog.BUTTON_POSITIVE, c.getString(R.string.ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// codigo is captured by the listener, so the choice is made when the button is
					// pressed.
					if(codigo==ServerResponse.EMAIL_SENT){
						startActivity();
					}
				}
			}); 
			dialogInfo.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing once the activity is finishing; otherwise it opens MainActivity with the given
	 * enter and exit animations.
	 */
	private void startActivity(){
		if(activity!=null && !activity.isFinishing()){
			activity.finish();
			Intent i = new Intent();
			i.setClass(activity, MainActivity.class);
			activity.finish();
			activity.startActivity(i);
			activity.overridePendingTransition(R.anim.entrar_izquierda,R.anim.salir_derecha);
		}
	}
	
	protected String doInBackground(Void... params) {
		return sendServer();
	}
	
	/**
	 * The field names below are the form keys the registration script receives.
	 */
	private String sendServer(){
		String response;
		
		try {
			List<NameValuePair> values = new ArrayList<NameValuePair>();
			Usuario usuario = Usuario.instance();
			values.add(new BasicNameValuePair("email", email));
			values.add(new BasicNameValuePair("userBD", user));
			values.add(new BasicNameValuePair("passBD", pass));
			// Device, language and app fields come from the Usuario singleton; the Android version
			// comes from a static getter instead.
			values.add(new BasicNameValuePair("language", usuario.language));
			values.add(new BasicNameValuePair("model", usuario.model));
			values.add(new BasicNameValuePair("android", Usuario.getAndroidV()));
			values.add(new BasicNameValuePair("mac", usuario.mac));
			values.add(new BasicNameValuePair("vapp", usuario.appVersion));
			// currency.toString() throws if currency is null, which also ends in "-1".
			values.add(new BasicNameValuePair("currency", usuario.currency.toString()));
			
			CondraServer server = new CondraServer("https://www.server.example/condra/register_user.php", values);
			response = server.sendServer();
		} catch (Exception e) {
			Log.e("register_parse_error", e.toString());
			response = "-1";
		}
		return response;
	}
	
	
}

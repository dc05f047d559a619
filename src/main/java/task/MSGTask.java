/*
 * Downloads an INI file and compares the number under key "new" in section MSG with the last
 * number stored in the "Preference" shared preferences. When the server's number is higher, it
 * stores that number and loads the message for the user's language. onPostExecute then shows that
 * message once in an alert. The fields mostrar and message are written in doInBackground and read
 * in onPostExecute.
 */
package task;

import Objetos.Usuario;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.zennozo.condralib.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

import org.ini4j.Ini;

import utilidades.Log;

public class MSGTask extends AsyncTask<Void, Integer, Void> {
	
	String msgServer = "http://files.example/CondraServer/msgCondra.ini";
	String message = "";
	
	private boolean mostrar;
	
	private Activity activity;

	public MSGTask(Activity activity) {
		this.activity = activity;
	}

	protected void onPreExecute() {
		 
	}

	protected void onPostExecute(Void result) { 
		try {
			
			// Runs whether or not a message is shown.
			new EnvioDatosUsuario().ejecutar();
			if(mostrar){
				AlertDialog dialog = new AlertDialog.Builder(activity).create();
		        dialog.setTitle(activity.getString(R.string.infoTi));
		        dialog.setMessage(message);
		        dialog.setButton(AlertDialog.BUTTON_POSITIVE, activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialog, int which) {
		                dialog.dismiss();
		            }
		        });
		        dialog.show();
	        
			}
	        cancel(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	protected Void doInBackground(Void... params) {
		try {
            
            URL url = new URL(msgServer);
            BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));
            
            Ini ini = new Ini(in);
            in.close();
            // Stays 0 if the key is missing or not a number, so with the default stored "0" no
            // message is shown.
            int vInt = 0;
            try {
            	String v = ini.get("MSG", "new");
            	vInt = Integer.parseInt(v);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
            SharedPreferences prefs = activity.getSharedPreferences("Preference", Context.MODE_PRIVATE);
            // A stored value that is not an integer throws here; the outer catch only logs it,
            // leaving mostrar false.
            int newmsg = Integer.parseInt(prefs.getString("new", "0"));
            // With 3 stored and 4 on the server, the message is shown; with 3 on the server, it is
            // not.
            mostrar = newmsg < vInt;
            if(mostrar){
            	String idioma = Usuario.getLanguage();
                String field = "msg_en";
                // Only "es" selects the Spanish entry; every other language reads msg_en.
                if(idioma.equalsIgnoreCase("es"))
                	field = "msg_es";
                message = ini.get("MSG", field);
                System.out.println("MSG: "+message);
                SharedPreferences.Editor editor = prefs.edit();
                // Storing the server's number keeps the same message from showing again; commit
                // writes synchronously on this background thread.
                editor.putString("new", ""+vInt);
                editor.commit();
            }else{
            	System.out.println("MSG: "+newmsg);
            }
        

        } catch (Exception e) {
            Log.e("MSGTask", e.toString());
        }
		
		return null;
	}
	
}

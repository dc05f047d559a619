/*
 * Shows a non-cancelable progress dialog while Debt.getDeudasContabilidad runs in the background,
 * then dismisses it. The result is whether that list is empty, and onPostExecute ignores it.
 */
package task;

import Objetos.Debt;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.zennozo.condralib.R;

public class NuevoFormatoDeudasTask extends AsyncTask<Void, Integer, Boolean> {

	private Context activity;
	private ProgressDialog pd;
	
	
	public NuevoFormatoDeudasTask(Context ctx) {
		this.activity = ctx;
	}

	protected void onPreExecute() {
		pd = new ProgressDialog(activity);
		pd.show();
		pd.setMessage(activity.getString(R.string.aplicando_cambios));
		pd.setCancelable(false);
	}

	protected void onPostExecute(Boolean result) { 
		if(pd!=null)
			pd.dismiss();
	}
	
	protected Boolean doInBackground(Void... params) {
		return Debt.getDeudasContabilidad(activity).isEmpty();
	}

}

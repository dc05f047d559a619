/*
 * Handles a debt reminder broadcast by loading the Debt whose id is in the "id" extra. When the
 * debt's alarm value is nonzero, it shows a notification with the amount and the debtor. It then
 * sets the alarm value to 0 and saves the debt, so later broadcasts for that debt show nothing.
 * Any exception is logged and dropped.
 */
package presentation.alarm;

import Objetos.Debt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zennozo.condralib.R;

import utilidades.Log;
import utilidades.Utilidades;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.v("AlarmService_CONDRA", "onReceive");
        try {
            long id = intent.getExtras().getLong("id");
            Log.v("id_deuda", "" + id);

            Debt deuda = new Debt(id);

            //an alarm value of 0 means the alarm is off
            if (deuda.alarma != 0) {

                String amount = Utilidades.deleteZero(deuda.getCantidad());
                String msg;
                // getIngreso chooses between two string pairs that place the amount and the debtor
                // in different positions.
                if (!deuda.getIngreso()) {
                    msg = context.getString(R.string.debt_not_a1) + " " + amount + " " + context.getString(R.string.debt_not_a2) + " " + deuda.getDeudor();
                } else {
                    msg = deuda.getDeudor() + " " + context.getString(R.string.debt_not_b1) + " " + amount;
                }

                Utilidades.showNotification(msg);

                //After the notification, turn the alarm off
                deuda.alarma = 0;
                deuda.save(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("AlarmService_CONDRA", e.toString());
        }
    }

}

/*
 * Receives the data-sending alarm and calls Utilidades.sendData only on Android versions below
 * 8.0; on newer versions it does nothing.
 */
package presentation.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import utilidades.Utilidades;

public class AlarmSendData extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            Utilidades.sendData(context);
    }
}

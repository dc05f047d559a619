/*
 * Restores scheduled work after the device restarts, using stored preferences to choose which
 * alarms to recreate.
 */
package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import presentation.alarm.AlarmProvider;

import utilidades.Datos;
import utilidades.Utilidades;

/*
* Esta clase recibe una señal del telefono cuando este se reinicia.
 * Después de reiniciarse vuelve a crear las alarmas.
* */
public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context c, Intent intent) {

        // APP_NAME is set before any alarm is scheduled.
        Datos.APP_NAME = Utilidades.getAppName(c);

        // Created on every boot, whatever the preferences say.
        AlarmProvider.crearAlarmaEnvioDatosPref();

        SharedPreferences prefs = Utilidades.getPreference();

        boolean alarm = prefs.getBoolean("alarm", false);

        boolean repetition_alarm = prefs.getBoolean("repetition_alarm", false);
        if(repetition_alarm) {
            AlarmProvider.createRepetitionEntryAlarmNoRepeat();
        }

        if (alarm) {
            // With no stored value the frequency defaults to 5, so the one-shot alarm is set; it
            // is skipped only for 15 or 30.
            int f = prefs.getInt("alarmFrec", 5);
            if (f != 15 && f != 30) {
                AlarmProvider.crearAlarmaEnvioDatosNoRepeat(Datos.MINUTE_SET_ALARM);
            }
        }

        AlarmProvider.createReminderAlarmIfEnabled();


    }

}

/*
 * Reacts to a package broadcast naming this app's own package by redoing startup work: the
 * reminder alarm, initial loading, a forced send of user data, and the alarms chosen by
 * preferences.
 */
package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import presentation.activities.SplashActivity;
import presentation.alarm.AlarmProvider;

import task.EnvioDatosUsuario;

import utilidades.AppCondra;
import utilidades.Datos;
import utilidades.Log;
import utilidades.Utilidades;

/*
* Esta clase recibe una señal del telefono cuando esta aplicacio es actualizada.
* */
public class UpgradeReceiver extends BroadcastReceiver {

    private static final String LOG_TAG = UpgradeReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context c, Intent intent) {


        // Any exception, such as a failed package lookup, is swallowed without logging.
        try {
            String action = intent.getAction();

            if (action != null) {
                PackageManager pm = AppCondra.getInstance().getPackageManager();
                ApplicationInfo ai = pm.getApplicationInfo(AppCondra.getInstance().getPackageName(), 0);

                // The data string has the form "package:" plus a package name, so broadcasts about
                // other packages do nothing.
                if (("package:" + ai.packageName).equals(intent.getDataString())) {
                    restart(c);
                    // Logged only when restart returned without throwing.
                    Log.i(LOG_TAG, "onReceive");

                }
            }

        } catch (Exception ignored) {
        }
    }


    private void restart(Context c) {

        AlarmProvider.createReminderAlarmIfEnabled();

        SplashActivity.cargaInicial(true);

        SharedPreferences prefs = Utilidades.getPreference();

        Datos.APP_NAME = Utilidades.getAppName(c);

        // Passing true bypasses the one-day limit in EnvioDatosUsuario, so user data is sent on
        // every upgrade.
        EnvioDatosUsuario dt = new EnvioDatosUsuario(true);
        dt.ejecutar();

        boolean alarm = prefs.getBoolean("alarm", false);
        if (alarm) {
            // Unlike BootReceiver, this alarm is recreated only when the "alarm"
            // preference is enabled.
            AlarmProvider.crearAlarmaEnvioDatosPref();

            int f = prefs.getInt("alarmFrec", 5);
            if (f != 15 && f != 30) {
                AlarmProvider.crearAlarmaEnvioDatosNoRepeat(Datos.MINUTE_SET_ALARM);
            }
        }
        boolean repetition_alarm = prefs.getBoolean("repetition_alarm", false);
        // The repeating variant is created here, where BootReceiver creates the NoRepeat one.
        if (repetition_alarm) {
            AlarmProvider.createRepetitionEntryAlarm();
        }

    }

}

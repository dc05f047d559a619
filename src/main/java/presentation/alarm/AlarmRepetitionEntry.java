/*
 * Handles the scheduled-entry alarm. After the initial load, each repeating accounting entry that
 * is due and not yet repeated is copied, stamped with the current date and saved. When the
 * broadcast comes from the one-shot alarm, the daily alarm is scheduled again first. If any copies
 * were made and recurring notifications are enabled, one notification reports how many.
 */
package presentation.alarm;

import Objetos.Contabilidad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.zennozo.condralib.R;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.LocalTime;

import data.store.LocalStore;

import presentation.activities.SplashActivity;
import presentation.fragments.ListExpenseFragment;

import utilidades.AppCondra;
import utilidades.Datos;
import utilidades.DateUtils;
import utilidades.Log;
import utilidades.Utilidades;

public class AlarmRepetitionEntry extends BroadcastReceiver {

    private static final String LOG_TAG = AlarmRepetitionEntry.class.getSimpleName();

    /**
     * @see AlarmProvider#createRepetitionEntryAlarm()
     * @see AlarmProvider#createRepetitionEntryAlarmNoRepeat()
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(LOG_TAG, "onReceive");
        // Only the one-shot alarm from createRepetitionEntryAlarmNoRepeat sets this extra. The
        // daily alarm's intent lacks it, so the default false leaves the schedule alone.
        boolean reCreateAlarm = intent.getBooleanExtra("reCreateAlarm", false);
        if (reCreateAlarm)
            AlarmProvider.createRepetitionEntryAlarm();
        addRepetitionEntries();
    }

    public static void addRepetitionEntries() {
        SplashActivity.cargaInicial(false);
        try {
            ArrayList<Contabilidad> repetition = Contabilidad.getRepetitionEntries();

            int counter = 0;
            for (Contabilidad contabilidad : repetition) {

                boolean hasRepeated = contabilidad.hasRepeated();

                // La entrada aún no se ha repetido y le toca repetirse
                if (!hasRepeated && contabilidad.hasToRepeat()) {
                    Log.d(LOG_TAG, "F: " + contabilidad.getFecha() + " DESC:" + contabilidad.getDescripcion() + " D:" + contabilidad.getRepetitionDays());

                    // Before it is saved as a new entry, the clone gets today's date in
                    // Datos.DATE_FORMAT and the source entry's id as its repetition reference.
                    Contabilidad newEntry = contabilidad.clone();
                    newEntry.setFecha(DateUtils.getDateTime(Datos.DATE_FORMAT));
                    newEntry.setRepetition(contabilidad.getIdContabilidad());

                    counter++;
                    newEntry.save();
                }
            }

            boolean notify_scheduled = new LocalStore().getPreference().isNotifyRecurringEnabled();
            // The count fills the added_as_scheduled text, so three copies give one notification
            // showing 3, and zero copies give no notification.
            if (counter > 0 && notify_scheduled) {
                String title = AppCondra.getInstance().getApplicationContext().getString(R.string.title_activity_main);
                String msg = String.format(Utilidades.getString(R.string.added_as_scheduled), counter);
                Utilidades.showNotification(title, msg, ListExpenseFragment.class.getSimpleName());
                Log.d(LOG_TAG, msg);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Test
     */
    public static void test() {
        SharedPreferences prefs = Utilidades.getPreference();

        DateTime now = new DateTime();

        String repetitionTime = prefs.getString(
                "repetition_time", "");
        Log.d(LOG_TAG, "repetitionTime " + repetitionTime);

        LocalTime localTime = new LocalTime(repetitionTime);

        now = now.withHourOfDay(localTime.getHourOfDay());
        now.withMinuteOfHour(localTime.getMinuteOfHour());

    }

}

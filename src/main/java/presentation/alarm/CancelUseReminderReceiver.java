/*
 * Turns off the weekly usage reminder. It stores the preference as disabled, lets AlarmProvider
 * cancel the alarm based on that saved value, and then removes the reminder notification.
 */
package presentation.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import data.store.LocalStore;

import presentation.model.PreferenceViewModel;

import utilidades.Datos;
import utilidades.Log;
import utilidades.Utilidades;

public class CancelUseReminderReceiver extends BroadcastReceiver {

    private static final String LOG_TAG = CancelUseReminderReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {

        LocalStore store = new LocalStore();
        PreferenceViewModel preference = store.getPreference();

        // Storing false makes createReminderAlarmIfEnabled cancel the weekly alarm instead of
        // creating it.
        preference.setUseReminderEnabled(false);
        // createReminderAlarmIfEnabled reads the preference again through its own LocalStore, so
        // the save must come first for it to see false.
        store.savePreference(preference);
        AlarmProvider.createReminderAlarmIfEnabled();

        Utilidades.cancelNotification(context, Datos.NOTIFICATION_USE_REMINDER);
        Log.d(LOG_TAG, "canceled use_reminder_enabled");

    }
}

/*
 * Receives the weekly alarm set by AlarmProvider.createReminderAlarm and shows the usage reminder
 * notification through Utilidades.
 */
package presentation.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import utilidades.Utilidades;

/**
 * Muestra la notificación de recordatorio de uso.
 */
public class AlarmUseReminder extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Utilidades.showReminderNotification();
    }

}

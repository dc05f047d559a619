/*
 * Schedules and cancels the app's AlarmManager alarms. Each alarm is a broadcast PendingIntent
 * aimed at one receiver (AlarmSendData, AlarmRepetitionEntry or AlarmUseReminder) and identified
 * by a request code from Datos, so cancelAlarm must get the same class and code that were used to
 * create it. Scheduled entries use a daily repeating alarm. A one-shot alarm ten minutes ahead can
 * stand in for it, and when that one fires the receiver recreates the daily alarm. Most methods
 * catch every exception and only print it, so a failed schedule is not reported to the caller.
 */
package presentation.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PowerManager;

import java.util.Calendar;

import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;

import data.store.LocalStore;

import utilidades.AppCondra;
import utilidades.Datos;
import utilidades.Log;
import utilidades.Utilidades;

/**
 * Crea y cancela las alarmas de la aplicación.
 */
public class AlarmProvider {

    private static final String LOG_TAG = AlarmProvider.class.getSimpleName();

    /**
     * @param frequency hours, or minutes when greater than 12
     */
    public static void crearAlarmaEnvioDatos(int frequency) {

        try {
            Context ctx = AppCondra.getContext();
            Calendar cal = Calendar.getInstance();
            // INTERVAL_HOUR is 3,600,000 ms, so a frequency of 5 gives 18,000,000 ms, which is
            // five hours.
            long frec = AlarmManager.INTERVAL_HOUR * frequency;

            // Values above 12 are read as minutes and replace the hourly value: 15 gives 15 * 60 *
            // 1000 = 900,000 ms.
            if (frequency > 12)
                frec = frequency * 60 * 1000;

            cal.setTimeInMillis(System.currentTimeMillis());
            AlarmManager alarmMgr = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);

            Intent intent = new Intent(ctx, AlarmSendData.class);
            // Request code Datos.ALARM_ID identifies this alarm, so scheduling it again replaces
            // the previous one, and cancelAlarm(AlarmSendData.class, Datos.ALARM_ID) removes it.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, Datos.ALARM_ID, intent, 0);

            // The first trigger comes one interval after now and then repeats every interval. The
            // inexact form lets the system shift times to batch alarms, and RTC_WAKEUP wakes the
            // device.
            alarmMgr.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                    cal.getTimeInMillis() + frec, frec,
                    pendingIntent);

            utilidades.Log.i(Datos.APP_NAME, "SendDataAlarm established every " + frequency + "h");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Schedules a single AlarmSendData broadcast MINUTE_SET_ALARM minutes from now, so 5 gives
     * 300,000 ms. Its own request code keeps it apart from the repeating alarm, so neither
     * replaces the other.
     */
    public static void crearAlarmaEnvioDatosNoRepeat(int MINUTE_SET_ALARM) {
        try {
            Context ctx = AppCondra.getContext();
            AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(ctx, AlarmSendData.class);
            PendingIntent sender = PendingIntent.getBroadcast(ctx, Datos.ALARM_ID_NO_REPEAT, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            final long MINUTES = MINUTE_SET_ALARM * 60 * 1000;
            am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + MINUTES, sender);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Crea una alarma que no se repite y que, al dispararse, vuelve a crear
     * la alarma diaria
     */
    public static void createRepetitionEntryAlarmNoRepeat() {
        try {
            Log.d(LOG_TAG, "createRepetitionEntryAlarmNoRepeat");

            Context ctx = AppCondra.getContext();

            AlarmManager am = getAlarmManager();

            // The daily alarm is cancelled first, so only this one-shot alarm is pending until
            // AlarmRepetitionEntry receives it, sees reCreateAlarm and schedules the daily alarm
            // again.
            cancelAlarm(AlarmRepetitionEntry.class, Datos.ALARM_ENTRY_REPETITION);


            Intent intent = new Intent(ctx, AlarmRepetitionEntry.class);
            intent.putExtra("reCreateAlarm", true);

            PendingIntent sender = PendingIntent.getBroadcast(ctx, Datos.ALARM_ENTRY_REPETITION_NO_REPEAT, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            // 600,000 ms is ten minutes from now.
            final long start = System.currentTimeMillis() + 600000L;
            am.set(AlarmManager.RTC_WAKEUP,
                    start, sender);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static AlarmManager getAlarmManager() {
        return (AlarmManager) AppCondra.getContext().getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * @see presentation.alarm.AlarmRepetitionEntry
     */
    public static void createRepetitionEntryAlarm() {
        try {
            Log.d(LOG_TAG, "createRepetitionEntryAlarm");

            Context ctx = AppCondra.getContext();
            AlarmManager am = getAlarmManager();

            Intent intent = new Intent(ctx, AlarmRepetitionEntry.class);
            PendingIntent sender = PendingIntent.getBroadcast(ctx, Datos.ALARM_ENTRY_REPETITION, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            SharedPreferences prefs = Utilidades.getPreference();

            LocalDateTime then = new LocalDateTime();
            LocalDateTime now = new LocalDateTime();

            // The preference is an "HH:mm" string that defaults to 18:00. A value LocalTime cannot
            // parse throws, and the catch below skips scheduling.
            String repetitionTime = prefs.getString("repetition_time", "18:00");
            Log.d(LOG_TAG, "repetitionTime " + repetitionTime);

            LocalTime localTime = new LocalTime(repetitionTime);

            // Only hour and minute are replaced; seconds and milliseconds stay those of now.
            then = then.withHourOfDay(localTime.getHourOfDay());/*hora a la que muestra la notificacion*/
            then = then.withMinuteOfHour(localTime.getMinuteOfHour());/*minuto en hora de la notificacion*/

            // If that time has already passed today, the first run moves to tomorrow. At 19:30
            // with a setting of 18:00, the alarm starts tomorrow at 18:00 and then repeats daily.
            if (now.isAfter(then))
                then = then.plusDays(1);

            long startTime = then.toDateTime().getMillis();

            long interval = AlarmManager.INTERVAL_DAY;

            // The same request code and receiver with FLAG_UPDATE_CURRENT mean a new call replaces
            // the existing daily alarm instead of adding a second one.
            am.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                    startTime, interval, sender);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds a PendingIntent with the same receiver class and request code used when the alarm
     * was set. Extras are not part of the match, so this also matches intents created with extras.
     * Cancelling an alarm that was never set does nothing.
     */
    public static void cancelAlarm(Class alarmClass, int id) {
        try {
            Context context = AppCondra.getContext();
            Intent intent = new Intent(context, alarmClass);

            PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                    id, intent, 0);

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads the "alarm" switch and "alarmFrec" (default 5, which crearAlarmaEnvioDatos reads as
     * hours) while holding a partial wake lock. When the switch is off, nothing is scheduled or
     * cancelled.
     */
    public static void crearAlarmaEnvioDatosPref() {
        try {
            PowerManager pm = (PowerManager) AppCondra.getContext().getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");
            wl.acquire();

            SharedPreferences prefs = Utilidades.getPreference();

            boolean alarm = prefs.getBoolean("alarm", false);
            if (alarm) {
                int f = prefs.getInt("alarmFrec", 5);
                crearAlarmaEnvioDatos(f);
            }

            wl.release();
        } catch (Exception e) {
        }
    }

    /*Alarma semanal de recordatorio de uso*/
    public static void createReminderAlarm() {
        try {
            Context ctx = AppCondra.getContext();
            Calendar cal = Calendar.getInstance();
            // 604,800,000 ms is seven days.
            long frec = 604800000L;

            cal.setTimeInMillis(System.currentTimeMillis());
            // Sets today at 21:02:00, and the first trigger is that time plus one week. Called on
            // a Monday at any hour, it first fires the following Monday at 21:02.
            cal.set(Calendar.HOUR_OF_DAY, 21);
            cal.set(Calendar.MINUTE, 2);
            cal.set(Calendar.SECOND, 0);

            AlarmManager alarmMgr = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);

            Intent intent = new Intent(ctx, AlarmUseReminder.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, Datos.ALARM_ID_REMINDER, intent, 0);

            alarmMgr.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                    cal.getTimeInMillis() + frec, frec,
                    pendingIntent);
            utilidades.Log.i(Datos.APP_NAME, "AlarmUseReminder established every " + frec + "h");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void createReminderAlarmIfEnabled() {
        // The preference read from LocalStore chooses between scheduling and cancelling, so
        // calling this after any change of the setting keeps the alarm in line with it.
        boolean use_reminder_enabled = new LocalStore().getPreference().isUseReminderEnabled();

        if (use_reminder_enabled) {
            createReminderAlarm();
        } else {
            cancelReminderAlarm();
        }
    }

    private static void cancelReminderAlarm() {
        cancelAlarm(AlarmUseReminder.class, Datos.ALARM_ID_REMINDER);
    }


}

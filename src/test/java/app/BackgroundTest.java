/*
 * Checks how the app reacts to what Android delivers in the background: boot and package-upgrade
 * broadcasts, fired alarms, notification actions, the data-sending service and the home-screen
 * widget. Tests seed data through the app's own objects, send an intent or fire a PendingIntent,
 * and idle the main looper. They then read Robolectric's shadows of AlarmManager,
 * NotificationManager and AppWidgetManager. alarms condenses the scheduled alarms to a sorted list
 * of "receiver:request code" strings, so a whole set compares as one string. Before each test,
 * SplashActivity.cargaInicial runs.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.zennozo.condralib.R;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDate;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

import Objetos.Contabilidad;
import Objetos.Debt;
import data.store.LocalStore;
import presentation.activities.MainActivity;
import presentation.activities.PreferenciasActivity;
import presentation.activities.SplashActivity;
import presentation.alarm.AlarmReceiver;
import presentation.alarm.AlarmRepetitionEntry;
import presentation.widget.MyWidgetProvider;
import presentation.widget.WidgetUtils;
import receiver.UpgradeReceiver;
import servicios.SendDataService;
import utilidades.Datos;
import utilidades.Sql;
import utilidades.Utilidades;

/**
 * The background parts as Android delivers to them: manifest broadcasts, fired alarms and
 * notification actions, the started service and the home-screen widget.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    /**
     * JUnit creates a new instance per test method, so this field is read afresh for each test.
     */
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void prepareDatabases() {
        SplashActivity.cargaInicial(true);
    }

    @Test
    public void bootAndUpgradeRecreateTheAlarmsThePreferencesAskFor() {
        // commit writes both preferences synchronously, before the boot broadcast is sent.
        Utilidades.getEditor().putBoolean("alarm", true).putBoolean("repetition_alarm", true).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Broadcast receivers run on the main looper, so idling delivers the broadcast before the
        // alarms are read.
        idle();
        // The expected set is compared as one sorted string, so an extra, missing or renumbered
        // alarm fails the test.
        assertEquals("[AlarmRepetitionEntry:96324, AlarmSendData:96321, AlarmSendData:96322, AlarmUseReminder:96320]",
                alarms().toString());
        // Robolectric registers manifest filters without their data scheme, so the upgrade is
        // handed to the receiver as Android delivers it: PACKAGE_REPLACED for this package.
        new UpgradeReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:" + app.getPackageName())));
        // After the upgrade, only the presence of the repetition-entry alarm with request code
        // 96323 is checked.
        assertTrue(alarms().contains("AlarmRepetitionEntry:96323"));
    }

    @Test
    public void debtAlarmShowsItsNotification() {
        Debt debt = new Debt(Sql.buscarHueco());
        debt.setDeudor("Ana");
        debt.setCantidad(25);
        debt.alarma = 1;
        debt.save(app);
        // The receiver gets the debt's id as the "id" extra; the debt saved above has alarma set
        // to 1.
        app.sendBroadcast(new Intent(app, AlarmReceiver.class).putExtra("id", debt.getIddeuda()));
        idle();
        // The notification text must end with the amount, the debt_not_a2 text and the debtor's
        // name, joined by spaces.
        assertTrue(text(notification(Datos.NOTIFICATION_ID)).endsWith("25 " + app.getString(R.string.debt_not_a2) + " Ana"));
        // The debt reloaded from its id must have alarma back at 0 after the receiver ran.
        assertEquals(0, new Debt(debt.getIddeuda()).alarma);
    }

    @Test
    public void repeatingExpenseIsAddedOnItsDayAndItsNotificationOpensTheList() {
        Contabilidad weekly = weeklyEntryFromLastWeek();
        // The daily alarm's intent, as AlarmProvider.createRepetitionEntryAlarm builds it.
        app.sendBroadcast(new Intent(app, AlarmRepetitionEntry.class));
        idle();
        // Exactly one copy of the weekly entry is expected after a single firing.
        assertEquals(1, copiesOf(weekly));

        // The notification's content intent is unwrapped to the Intent it saved. That Intent then
        // starts SplashActivity, and ScreenSteps.follow goes on to the main screen, which must
        // open on TAB_LIST.
        Intent tap = shadowOf(notification(Datos.NOTIFICATION_ID).contentIntent).getSavedIntent();
        ScreenSteps.follow(Robolectric.buildActivity(SplashActivity.class, tap).setup().get());
        Wait.until(() -> MainActivity.mViewPager != null && MainActivity.mViewPager.getAdapter() != null);
        assertEquals(MainActivity.TAB_LIST, MainActivity.mViewPager.getCurrentItem());
    }

    @Test
    public void preferencesScreenTogglesReachTheAlarms() {
        ActivityController<PreferenciasActivity> screen = Robolectric.buildActivity(PreferenciasActivity.class).setup();
        CheckBox reminder = screen.get().findViewById(R.id.chkUseReminder);
        CheckBox notify = screen.get().findViewById(R.id.chkNotifyRepetition);
        // The reminder box starts checked once the screen has loaded the stored preferences. Each
        // click is then polled until LocalStore reflects it.
        Wait.until(reminder::isChecked);
        reminder.performClick();
        Wait.until(() -> !new LocalStore().getPreference().isUseReminderEnabled());
        notify.performClick();
        Wait.until(() -> !new LocalStore().getPreference().isNotifyRecurringEnabled());
        // onUserInteraction precedes the programmatic spinner selection, as in BackendTest.
        screen.get().onUserInteraction();
        ((Spinner) screen.get().findViewById(R.id.spDateFormat)).setSelection(1); // yyyy-MM-dd
        Wait.until(() -> new LocalStore().getPreference().getDateFormat() == 1);
        // Taking the screen through pause, stop and destroy leaves no alarm scheduled with both
        // toggles off.
        screen.pause().stop().destroy();
        assertEquals("[]", alarms().toString());

        // With recurring notifications off, the daily receiver still adds the weekly copy dated
        // today. The copy is found by repetition equal to the original's id, and no notification
        // is posted.
        Contabilidad weekly = weeklyEntryFromLastWeek();
        app.sendBroadcast(new Intent(app, AlarmRepetitionEntry.class));
        idle();
        try (SQLiteDatabase db = Sql.conn()) {
            assertEquals(new LocalDate().toString("yyyy-MM-dd"), DatabaseUtils.stringForQuery(db,
                    "select date from expense where repetition=?", new String[] {"" + weekly.getIdContabilidad()}));
        }
        assertNull(notification(Datos.NOTIFICATION_ID));
    }

    @Test
    public void useReminderShowsAndItsDisableActionStopsIt() throws Exception {
        ScreenSteps.start();
        // ScreenSteps.start schedules only the use reminder, so get(0) takes that alarm, as the
        // assertion below confirms.
        ShadowAlarmManager.ScheduledAlarm reminder = shadowOf(alarmManager()).getScheduledAlarms().get(0);
        assertEquals("[AlarmUseReminder:96320]", alarms().toString());

        // Sending the alarm's PendingIntent fires it as AlarmManager would; idling lets the
        // receiver post the notification.
        reminder.operation.send();
        idle();
        Notification shown = notification(Datos.NOTIFICATION_USE_REMINDER);
        assertEquals(app.getString(R.string.list_add_data), text(shown));
        // The first notification action turns the reminder off. The notification is cancelled, the
        // alarm is removed, and a later start does not schedule it again.
        shown.actions[0].actionIntent.send();
        idle();
        assertNull(notification(Datos.NOTIFICATION_USE_REMINDER));
        assertEquals("[]", alarms().toString());

        ScreenSteps.start();
        assertEquals("[]", alarms().toString());
    }

    @Test
    public void sendDataServiceSendsPendingChangesToTheBackend() throws Exception {
        BackendTest.logIn("pw");
        BackendTest.saveExpense("Service lunch");
        Utilidades.sendData(app);
        // Robolectric records the startService call without running the service. The test
        // therefore takes the recorded intent and drives the service itself.
        Intent started = shadowOf(app).getNextStartedService();
        ServiceController<SendDataService> service = Robolectric.buildService(SendDataService.class, started)
                .create().startCommand(0, 1);
        // The test waits until the service has called stopSelf, meaning its send has finished.
        Wait.until(() -> shadowOf(service.get()).isStoppedBySelf());
        // Sql keeps the version the backend issued for the changes it took.
        assertTrue(Sql.getVersion() > 100);
    }

    @Test
    public void widgetShowsTheBalancesAndOpensTheApp() {
        new Contabilidad(Sql.buscarHueco(), "", "Salary", 1200, true).save();
        // Saving an entry broadcasts WIDGET_UPDATE_ACTION.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> WidgetUtils.WIDGET_UPDATE_ACTION.equals(i.getAction())));
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // createWidget instantiates the provider with the layout and returns a widget id.
        // getViewFor renders that widget's views.
        View widget = widgets.getViewFor(widgets.createWidget(MyWidgetProvider.class, R.layout.widget_layout));
        // The balance shows as a double's text, so 1200 appears as "1200.0".
        assertEquals("1200.0", ((TextView) widget.findViewById(R.id.tvTAccount)).getText().toString());
        widget.findViewById(R.id.ll_widget).performClick();
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    static Contabilidad weeklyEntryFromLastWeek() {
        // Dates the entry one week back in Datos.DATE_FORMAT, so the weekly repetition is due
        // today.
        Contabilidad weekly = new Contabilidad(Sql.buscarHueco(), new LocalDate().minusWeeks(1).toString(Datos.DATE_FORMAT), "Rent", 300, false);
        weekly.setRepetition(Contabilidad.WEEKLY);
        weekly.save();
        return weekly;
    }

    static long copiesOf(Contabilidad entry) {
        // Copies point back to their original through repetition, which holds the original's id.
        return Contabilidad.getContas().stream().filter(c -> c.getRepetition() == entry.getIdContabilidad()).count();
    }

    static void idle() {
        // idle runs the tasks due now on the main looper; delayed ones stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AlarmManager alarmManager() {
        return (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
    }

    Notification notification(int id) {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    static String text(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    /** The scheduled alarms as receiver:request code, sorted. */
    static List<String> alarms() {
        List<String> alarms = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager()).getScheduledAlarms()) {
            PendingIntent operation = alarm.operation;
            // Everything up to the last dot is stripped from the receiver's class name. For
            // example "presentation.alarm.AlarmSendData" becomes "AlarmSendData", followed by ":"
            // and the request code.
            alarms.add(shadowOf(operation).getSavedIntent().getComponent().getShortClassName()
                    .replaceAll(".*\\.", "") + ":" + shadowOf(operation).getRequestCode());
        }
        // Sorting in natural order makes the list independent of the order the alarms were
        // scheduled in.
        alarms.sort(null);
        return alarms;
    }
}

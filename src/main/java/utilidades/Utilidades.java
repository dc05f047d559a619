/*
 * Static helpers shared across the app, most of them reaching Android through
 * AppCondra.getContext(), so they can only run after AppCondra.onCreate has set the instance. They
 * cover the "Preference" file, two-decimal number formatting, the soft keyboard, connectivity,
 * file copy and open, notifications on the single "condra" channel, and dates of the current week.
 * The notification methods all funnel through getNotificationBuilder, which creates the channel
 * when needed and ties the tap to SplashActivity.
 */
package utilidades;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.zennozo.condralib.BuildConfig;
import com.zennozo.condralib.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import presentation.activities.SplashActivity;
import presentation.alarm.CancelUseReminderReceiver;
import presentation.utils.Navigator;
import presentation.view.Dialog;
import servicios.SendDataService;

public class Utilidades {

    private static final String LOG_TAG = Utilidades.class.getSimpleName();
    /**
     * Every notification is posted on this one channel, created lazily in getNotificationBuilder
     * on Android O and later.
     */
    private static final String CHANNEL_ID = "condra";

    /**
     * The "Preference" file, the one Usuario.isLogged reads.
     */
    public static SharedPreferences getPreference() {
        return AppCondra.getContext().getSharedPreferences("Preference", Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getEditor() {
        // Each call returns a new editor, so the changes must be applied on the same editor they
        // were put on.
        return getPreference().edit();
    }

    public static String getString(int resId) {
        return AppCondra.getContext().getString(resId);
    }

    /**
     * Plain text with '.' as decimal point and no trailing zeros (12.50 gives "12.5"), so it
     * parses back with Double.parseDouble.
     */
    public static String deleteZero(double value) {
        // Rounds half up to two decimals: 12.345 gives "12.35", 12.50 gives "12.5" and 3.0 gives
        // "3".
        return deleteZero(value, true);
    }

    /**
     * With round false the value keeps all its decimals instead of two.
     */
    public static String deleteZero(double value, boolean round) {
        // BigDecimal cannot hold NaN or infinity, so these come back as "NaN", "Infinity" or
        // "-Infinity".
        if (Double.isNaN(value) || Double.isInfinite(value)) return String.valueOf(value);
        // valueOf goes through Double.toString, so 0.1 stays 0.1 instead of its long binary
        // expansion; with round false, 1.23456 gives "1.23456".
        BigDecimal number = BigDecimal.valueOf(value);
        if (round) number = number.setScale(2, RoundingMode.HALF_UP);
        // toPlainString avoids exponent notation: 100.00 stripped becomes 1E+2, printed here as
        // "100".
        return number.stripTrailingZeros().toPlainString();
    }

    public static String deleteZero(BigDecimal value) {
        // Same two-decimal, half-up rule as deleteZero(double); a null value throws
        // NullPointerException.
        return value.setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    public static double round(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) return value;
        // Rounding the decimal text rather than the binary double makes 2.675 give 2.68.
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    public static void ocultarTeclado(Activity activity, boolean show) {
        // Sets the window's soft-input state mode instead of acting on a view: true asks for the
        // keyboard to be visible, false keeps it always hidden.
        activity.getWindow().setSoftInputMode(show
                ? WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                : WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    public static void showVK(Activity activity, boolean show) {
        if (!show) {
            hideKeyboard(activity);
            return;
        }
        // With no focused view there is nothing to type into, so nothing is shown.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // Falling back to the decor view gives a window token even when nothing has focus.
        if (view == null) view = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) AppCondra.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A network still connecting counts as connected; no active network gives false.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    /**
     * True when Integer.parseInt accepts the text ("-3" included); false for null.
     */
    public static boolean isNumber(String text) {
        try {
            // "3.5", "" and "2147483648" (beyond int range) all throw here and so give false.
            Integer.parseInt(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static void copyFile(File src, File dst) {
        // try-with-resources closes both streams; FileOutputStream truncates an existing dst, and
        // an IOException is logged and not rethrown.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                // Only the bytes read are written, since the last chunk is usually shorter than
                // the 8192-byte buffer.
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            Log.e(LOG_TAG, e.getMessage());
        }
    }

    /**
     * The public Downloads folder ending with a separator, or "" without external storage.
     */
    public static String getDownloadFolderPath() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) return "";
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // Creates the folder when absent; its return value is not checked.
        folder.mkdirs();
        return folder.getAbsolutePath() + File.separator;
    }

    public static void openFile(Activity activity, String path, String mime) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), mime);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(LOG_TAG, e.getMessage());
        }
    }

    public static void showNotification(String msg) {
        // The app name is the title and no screen extra is added.
        showNotification(getString(R.string.app_name), msg, null);
    }

    public static void showNotification(int resId) {
        showNotification(getString(resId));
    }

    /**
     * A tap opens SplashActivity; a non-null screen is handed on as Datos.DEFAULT_SCREEN.
     */
    public static void showNotification(String title, String msg, String screen) {
        Context context = AppCondra.getContext();
        Intent intent = new Intent(context, SplashActivity.class);
        if (screen != null) intent.putExtra(Datos.DEFAULT_SCREEN, screen);
        // Every call shares Datos.NOTIFICATION_ID, so a new notification replaces the one shown
        // before it.
        NotificationCompat.Builder builder = getNotificationBuilder(Datos.NOTIFICATION_ID, title, msg, intent);
        getNotificationManager(context).notify(Datos.NOTIFICATION_ID, builder.build());
    }

    /**
     * Weekly use reminder; its action turns the reminder off through CancelUseReminderReceiver.
     */
    public static void showReminderNotification() {
        Context context = AppCondra.getContext();
        NotificationCompat.Builder builder = getNotificationBuilder(Datos.NOTIFICATION_USE_REMINDER, getString(R.string.app_name),
                getString(R.string.list_add_data), new Intent(context, SplashActivity.class));
        // Request code 0 with FLAG_UPDATE_CURRENT means repeated reminders reuse the same
        // broadcast.
        PendingIntent cancel = PendingIntent.getBroadcast(context, 0,
                new Intent(context, CancelUseReminderReceiver.class), getPendingIntentFlags());
        // Icon 0 gives the action button no icon.
        builder.addAction(0, getString(R.string.disable_reminder), cancel);
        getNotificationManager(context).notify(Datos.NOTIFICATION_USE_REMINDER, builder.build());
    }

    public static void cancelNotification(Context context, int id) {
        getNotificationManager(context).cancel(id);
    }

    /**
     * The notification id is the tap's request code, so one notification's extras do not replace
     * another's.
     */
    private static NotificationCompat.Builder getNotificationBuilder(int id, String title, String msg, Intent intent) {
        Context context = AppCondra.getContext();
        NotificationManager manager = getNotificationManager(context);
        // Channels exist only from API 26; once created, later calls find it and skip creation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Auto-cancel removes the notification when tapped, and BigTextStyle lets the expanded
        // view show the whole message.
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.icon_condra)
                .setContentTitle(title)
                .setContentText(msg)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id, intent, getPendingIntentFlags()));
    }

    private static int getPendingIntentFlags() {
        // FLAG_UPDATE_CURRENT keeps an existing pending intent with the same request code but
        // replaces its extras; FLAG_IMMUTABLE stops the receiver from changing the intent.
        return PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
    }

    private static NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static void sendData(Context context) {
        context.startService(new Intent(context, SendDataService.class));
    }

    /**
     * Stores when the data was last synchronised, in ms, under "ultima_mod".
     */
    public static void setUltimaMod() {
        // The time is the wall-clock epoch in milliseconds.
        getEditor().putLong("ultima_mod", System.currentTimeMillis()).apply();
    }

    public static boolean isPRO() {
        // The flavor name is compared exactly, case included.
        return "CondraPro".equals(BuildConfig.FLAVOR);
    }

    public static boolean advertiseTimePassed() {
        // The default 0 means never shown, so the first check passes whenever the current time
        // exceeds the wait.
        long lastShown = getPreference().getLong("last_shown_advertise", 0);
        return System.currentTimeMillis() - lastShown > Datos.MAXIMUM_ADVERTISE_WAIT_TIME;
    }

    public static String getAppName(Context context) {
        return context.getString(R.string.app_name_type);
    }

    /**
     * The dates of the current week as "yyyy-MM-dd", from its first day to its last.
     */
    public static String[] daysOfWeek() {
        // Locale.US keeps the digits ASCII whatever the device locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar calendar = Calendar.getInstance();
        // The week's start follows the default locale: on a Wednesday with Sunday-first weeks this
        // moves back to that Sunday, and with Monday-first weeks to that Monday.
        calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
        String[] days = new String[7];
        for (int i = 0; i < days.length; i++) {
            days[i] = format.format(calendar.getTime());
            // Adding days rolls over month and year ends, so a week spanning the turn of a month
            // still lists seven consecutive dates.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    public static String capitalize(String text) {
        if (text == null || text.isEmpty()) return text;
        // Only the first char is upper-cased, using the default locale; the rest is kept as given.
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }

    public static CharSequence[] toArray(Object[] items) {
        CharSequence[] array = new CharSequence[items.length];
        for (int i = 0; i < items.length; i++) {
            // String.valueOf turns a null item into "null" instead of throwing.
            array[i] = String.valueOf(items[i]);
        }
        return array;
    }

    /**
     * Invites a user who is not logged in to sign up; OK opens the sign-up screen.
     */
    public static void showSignupDialog(Activity activity) {
        Dialog.MaterialDialogDefault(activity, R.string.register, R.string.signup_required)
                .onPositive((dialog, which) -> new Navigator(activity).goToSignUp())
                .show();
    }
}

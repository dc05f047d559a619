/*
 * Holds app-wide constants and a few mutable static settings: the date patterns DateUtils parses
 * and formats with, server endpoint addresses built from one base chosen by PROD, identifier
 * strings, alarm and notification ids, timeouts and durations. DATE_FORMAT, analytics,
 * DEFAULT_FILTER, convertirDeudas, status, order, APP_NAME and MINUTE_SET_ALARM are non-final
 * statics that other code can change at run time, and DateUtils.checkFormatNull writes
 * DATE_FORMAT. The two Object arrays are filled once when the class loads, so nowFormats holds the
 * dates of that moment rather than of each later read.
 */
package utilidades;

import android.os.Build;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;

public class Datos {
    public static final String[] tablasReal = {
            "expense", "debt", "category", "account", "note"
    };

    /**
     * Unpadded day, two-digit month and two-digit year, so 5 March 2024 is "5/03/24".
     */
    public static final String DATE_CLIENT_FORMAT = "d/MM/yy";
    /**
     * Month first with no padding; a single "y" formats the full year, so 5 March 2024 is
     * "3/5/2024".
     */
    public static final String DATE_CLIENT_ENGLISH_FORMAT = "M/d/y";
    /**
     * Year-month-day order used for the server, e.g. "2024-03-05".
     */
    public static final String DATE_SERVER_FORMAT = "yyyy-MM-dd";
    /**
     * Shared pattern that most DateUtils parsers read; it has no initial value here, and
     * DateUtils.checkFormatNull sets it to DATE_SERVER_FORMAT when it meets a null format.
     */
    public static String DATE_FORMAT;

    /**
     * The three fixed patterns followed by the device's localized short date pattern, which is
     * read through Android's DateFormat.getDateFormat with the AppCondra instance when this class
     * loads.
     */
    public static final Object[] dateFormats = {
            DATE_CLIENT_FORMAT, DATE_SERVER_FORMAT, DATE_CLIENT_ENGLISH_FORMAT,
            ((SimpleDateFormat)DateFormat.getDateFormat(AppCondra.getInstance())).toLocalizedPattern()
    };

    /**
     * Today's date in each pattern, index for index matching dateFormats; computed once at class
     * load, so the values go stale if the process runs past midnight.
     */
    public static final Object[] nowFormats = {
            DateUtils.getDateTime(DATE_CLIENT_FORMAT), DateUtils.getDateTime(DATE_SERVER_FORMAT), DateUtils.getDateTime(DATE_CLIENT_ENGLISH_FORMAT),
            DateUtils.getDateTime(((SimpleDateFormat)DateFormat.getDateFormat(AppCondra.getInstance())).toLocalizedPattern())
    };

    /**
     * With PROD true, URL_HOME_DIR resolves to the production base, and every URL_ constant below
     * that is built from it points there.
     */
    public static final boolean PROD = true;
    public static final String URL_PROD = "https://www.appvendor.example/condra/";
    public static final String URL_DRALSOFT = "https://www.appvendor.example";
    public static final String URL_DEV = "http://testing.appvendor.example/condra/";
    public static final String URL_HOME_DIR = PROD ? URL_PROD : URL_DEV;
    /**
     * Each endpoint is the base plus a path, so changing PROD or the base moves all of them
     * together.
     */
    public static final String URL_CONSULTA = URL_HOME_DIR + "user";
    public static final String URL_CHECK_LOGIN = URL_HOME_DIR + "check_login.php";
    public static final String URL_ACTUALIZAR = URL_HOME_DIR + "actualizar.php";
    public static final String URL_REGISTER = URL_HOME_DIR + "register_user.php";
    public static final String URL_ACTUALIZAR2 = URL_HOME_DIR + "actualizar2.php";
    public static final String URL_FORGOT = URL_HOME_DIR + "forgot.php";
    public static final String URL_EXCEL = URL_HOME_DIR + "excel_export.php";
    public static final String URL_DOWNLOAD_EXCEL = URL_HOME_DIR + "excel_export2.php";
    public static final String URL_SQLITE = URL_HOME_DIR + "sqlite/";
    public static final String URL_EXCEL_FILES = URL_HOME_DIR + "excel/";
    public static final String URL_DATOS_USUARIO = URL_HOME_DIR + "datos_usuario.php";
    public static final String URL_EXISTING_DATA = URL_HOME_DIR + "existing_data.php";
    public static final String URL_SEND_DATA = URL_HOME_DIR + "send_data.php";

    public static final String PASSPHRASE = "PASSPHRASE_PLACEHOLDER";

    public static final String DATABASE_INTERSTICIAL_ID = "DATABASE_INTERSTICIAL_ID_PLACEHOLDER";
    public static final String CATEGORY_INTERSTICIAL_ID = "CATEGORY_INTERSTICIAL_ID_PLACEHOLDER";
    public static final String ACCOUNT_INTERSTICIAL_ID = "ACCOUNT_INTERSTICIAL_ID_PLACEHOLDER";
    public static final String DEBT_INTERSTICIAL_ID = "DEBT_INTERSTICIAL_ID_PLACEHOLDER";
    public static final String NOTE_INTERSTICIAL_ID = "NOTE_INTERSTICIAL_ID_PLACEHOLDER";
    public static final String MAIN_INTERSTICIAL_ID = "MAIN_INTERSTICIAL_ID_PLACEHOLDER";
    public static final String PREFERENCE_INTERSTICIAL_ID = "PREFERENCE_INTERSTICIAL_ID_PLACEHOLDER";
    public static final String SYNC_INTERSTICIAL_ID = "SYNC_INTERSTICIAL_ID_PLACEHOLDER";
    public static final String FAVORITE_INTERSTICIAL_ID = "FAVORITE_INTERSTICIAL_ID_PLACEHOLDER";

    public static final String DATABASE_BANNER_ID = "DATABASE_BANNER_ID_PLACEHOLDER";
    public static final String CATEGORY_BANNER_ID = "CATEGORY_BANNER_ID_PLACEHOLDER";
    public static final String ACCOUNT_BANNER_ID = "ACCOUNT_BANNER_ID_PLACEHOLDER";
    public static final String DEBT_BANNER_ID = "DEBT_BANNER_ID_PLACEHOLDER";
    public static final String NOTE_BANNER_ID = "NOTE_BANNER_ID_PLACEHOLDER";
    public static final String MAIN_BANNER_ID = "MAIN_BANNER_ID_PLACEHOLDER";
    public static final String PREFERENCE_BANNER_ID = "PREFERENCE_BANNER_ID_PLACEHOLDER";
    public static final String SYNC_BANNER_ID = "SYNC_BANNER_ID_PLACEHOLDER";
    public static final String FAVORITE_BANNER_ID = "FAVORITE_BANNER_ID_PLACEHOLDER";

    /**
     * Numeric ids for alarm kinds; they all differ from each other and from the notification ids
     * below.
     */
    public static final int ALARM_ID = 96322;
    public static final int ALARM_ID_NO_REPEAT = 96321;
    public static final int ALARM_ID_REMINDER = 96320;
    public static final int ALARM_ENTRY_REPETITION = 96323;
    public static final int ALARM_ENTRY_REPETITION_NO_REPEAT = 96324;
    public static final int MIN_BATTERY_LEVEL = 15;
    public static final int NOTIFICATION_USE_REMINDER = 122998;

    public static final String DEFAULT_SCREEN = "screen";
    public static final int EXCEL_TIME_OUT = 25000;
    public static final int TIMEOUT = 6500;

    public static final boolean AMAZON = false;
    /**
     * SDK level read once at class load; DEVICE_HONEYCOMB is 11, the same API level as the
     * Build.VERSION_CODES.HONEYCOMB checks in PreferenceManager.
     */
    public static final int DEVICE_VERSION = Build.VERSION.SDK_INT;
    public static final int DEVICE_HONEYCOMB = 11;

    /**
     * Mutable shared state: a write from one part of the app is seen by every later reader in the
     * same process.
     */
    public static Analytics analytics;
    public static int DEFAULT_FILTER = 0;
    public static boolean convertirDeudas = false;
    public static int status = 2;
    public static int order = -1;
    public static final int DIASENVIO = 1;
    public static String APP_NAME = "CONDRA_PRO";

    /**
     * Unlike its neighbours this is not final, so its 20 can be changed at run time.
     */
    public static int MINUTE_SET_ALARM = 20;
    public static final int TIEMPO_NOTIFICACION = 7;
    public static final long TIEMPO_REINTENTO = 5000;
    public static final int MIN_LONG = 4;
    public static final int NOTIFICATION_ID = 365741;
    /**
     * Both are seven days in milliseconds through DateUtils.daysToMs: 604,800,000.
     */
    public static final long USE_REMINDER_FREQ = DateUtils.daysToMs(7);
    public static final long INACTIVE_MAX_TIME = DateUtils.daysToMs(7);
    /**
     * Three minutes: 3 × 60,000 = 180,000 ms.
     */
    public static final long MAXIMUM_ADVERTISE_WAIT_TIME = DateUtils.MS_MINUTE * 3;
}

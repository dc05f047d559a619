/*
 * Describes the signed-in user and the device, and groups static helpers for device, version,
 * locale and validation data. instance() builds a Usuario from the stored "userBD"/"passBD"
 * preferences plus the current device details. Password text is passed through Security for
 * decryption or encryption. getDefaultDateFormat resolves a date pattern and may record its index
 * in preferences. deleteteUser clears the stored credentials and cancels the send-data alarms.
 */
package Objetos;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Patterns;

import com.zennozo.condralib.R;

import domain.model.Login;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;

import presentation.alarm.AlarmProvider;
import presentation.alarm.AlarmSendData;

import utilidades.Analytics;
import utilidades.AppCondra;
import utilidades.Datos;
import utilidades.Security;
import utilidades.Sql;
import utilidades.Utilidades;

public class Usuario {
    private final static String LOG_TAG = Usuario.class.getSimpleName();
    public Currency currency;
    public String user = "", password = "", country = "", model = "", androidVersion = "", appVersion = "", mac = "", appType = "", language = "";
    /**
     * Starts as the NORMAL login type's id.
     */
    public int type = Login.TYPE.NORMAL.getId();

    public String getPassword(){
        return password;
    }

    /**
     * password holds the value stored in preferences; this returns Security's decryption of it.
     */
    public String getDecryptedPassword() {
        Security security = new Security();
        return security.decrypt(password);
    }

    public String encrypt() {
        Security security = new Security();
        return security.encryptPassword(password);
    }

    /**
     * Missing preference keys give empty user and password, so a Usuario is always returned, even
     * when nobody is signed in.
     */
    public static Usuario instance() {
        Context context = AppCondra.getInstance();
        SharedPreferences prefs = Utilidades.getPreference();
        String passBD = prefs.getString("passBD", "");
        String userBD = prefs.getString("userBD", "");
        Usuario u = new Usuario();
        u.password = passBD;
        u.user = userBD;
        u.androidVersion = Usuario.getAndroidV();
        u.mac = Usuario.getMac(context);
        u.appVersion = Usuario.getVersionAPP() + "";
        u.currency = Currency.getDefaultCurrency();
        u.appType = context.getString(R.string.app_name_type);
        u.language = Usuario.getLanguage();
        u.country = Usuario.getCountry();
        u.model = Usuario.getModel();
        return u;
    }


    /**
     * Uses List.indexOf, so the match relies on Currency.equals and gives -1 when absent.
     */
    public static int getCurrencyPosition(List<Currency> arr, Currency symbol) {
        return arr.indexOf(symbol);
    }

    @SuppressLint("MissingPermission")
    public static String getImei(Context context) {
        String imei = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = tm.getDeviceId();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return imei;
    }

    /**
     * Signed in means a non-empty "passBD" in the "Preference" file.
     */
    public static boolean isLogged() {
        Context ctx = AppCondra.getInstance().getApplicationContext();
        SharedPreferences prefs = ctx.getSharedPreferences("Preference", Context.MODE_PRIVATE);
        String passBD = prefs.getString("passBD", "");
        return passBD.length() != 0;
    }


    public static String getVAPP() {
        String versionName = "";
        try {
            // Joins the app name and the numeric version code, for example "Name - 42".
            versionName = Datos.APP_NAME + " - " + getVersionAPP();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Returns 0 if the package info cannot be read.
     */
    public static int getVersionAPP() {
        int versionCode = 0;
        try {
            AppCondra context = AppCondra.getInstance();
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static String getVersionName() {
        String versionName = "";
        try {
            AppCondra context = AppCondra.getInstance();
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }


    public static String getAndroidV() {
        return Build.VERSION.RELEASE;
    }

    public static String getModel() {
        return Build.MANUFACTURER + " - " + Build.MODEL;
    }

    /**
     * Returns false as soon as any listed character appears, for example "ana_b" fails on '_'; an
     * empty string passes.
     */
    public static boolean isValidarUser(String user) {
        boolean result = true;
        char[] specialCh = {'!', '@', '[', ']', '{', '}', '#', '$', '%', '^', '&', '*', ' ', '_', '€', '\'', '\"',
                'é', 'á', 'ó', 'ú', 'í', 'è', 'à', 'ò', 'ù', 'ì'};

        for (int i = 0; i < specialCh.length; i++) {
            String c = specialCh[i] + "";
            if (user.contains(c)) {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * Uses Android's EMAIL_ADDRESS pattern and requires the whole string to match.
     */
    public static boolean validEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();

    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage().toUpperCase();
    }


    public static String getCountry() {
        return Locale.getDefault().getCountry().toUpperCase();

    }

    /**
     * On any exception the failure is reported and a placeholder "---" + current millis + "---" is
     * returned, so the value is never blank in that case.
     */
    public static String getMac(Context context) {
        String macAddress = "";
        try {
            WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInf = wifiMan.getConnectionInfo();
            macAddress = wifiInf.getMacAddress();
        } catch (Exception e) {
            e.printStackTrace();
            Analytics.sendException(context, e.toString(), e);
            macAddress = "---" + System.currentTimeMillis() + "---";
        }
        return macAddress;
    }


    /**
     * pos must be a valid index into Datos.dateFormats or the access throws.
     */
    public static String getDateFormatByPosition(int pos) {
        return Datos.dateFormats[pos].toString();
    }

    public static String getDefaultDateFormat(int dateFormat) {
        String pattern = "yyyy-MM-dd";
        // Any value other than -1 is treated as an index into Datos.dateFormats.
        if (dateFormat != -1) {
            pattern = getDateFormatByPosition(dateFormat);
        } else {
            DateFormat defaultDateFormat = android.text.format.DateFormat.getDateFormat(AppCondra.getInstance());
            // The system date format is cast to SimpleDateFormat to read its localized pattern.
            pattern = ((SimpleDateFormat) defaultDateFormat).toLocalizedPattern();
            for (int i = 0; i < Datos.dateFormats.length; i++) {
                Object currentPatter = Datos.dateFormats[i];
                // When the system pattern equals entry i, i is saved as "dateFormat"; for example
                // a match at index 2 stores 2.
                if (currentPatter.toString().equals(pattern)) {
                    SharedPreferences.Editor editor = Utilidades.getEditor();
                    editor.putInt("dateFormat", i);
                    editor.apply();
                }
            }
            // A pattern of length 0 or 1 falls back to "yyyy-MM-dd".
            if (pattern.length() <= 1) pattern = "yyyy-MM-dd";
        }
        return pattern;
    }


    /**
     * Builds request parameters: "fecha" from Sql.getVersion() and "vapp" from this user's
     * appVersion.
     */
    public List getValuePairs() {
        long fecha = Sql.getVersion();
        List nameValuePairs = new ArrayList();
        nameValuePairs.add(new BasicNameValuePair("fecha", fecha + ""));
        nameValuePairs.add(new BasicNameValuePair("vapp", this.appVersion));
        return nameValuePairs;
    }

    /**
     * Removes the credentials, cancels both send-data alarms and records "alarm" as false; the
     * removals and the flag are written together by the single apply() at the end.
     */
    public void deleteteUser() {
        SharedPreferences prefs = Utilidades.getPreference();
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("userBD");
        editor.remove("passBD");
        editor.remove("passBD_activo");
        AlarmProvider.cancelAlarm(AlarmSendData.class, Datos.ALARM_ID);
        AlarmProvider.cancelAlarm(AlarmSendData.class, Datos.ALARM_ID_NO_REPEAT);
        editor.putBoolean("alarm", false);
        editor.apply();
    }

}

/*
 * Stores and reads values in the app's default SharedPreferences by key, choosing the typed put or
 * get from the runtime type of the value. persist writes with apply and accepts String, Boolean,
 * Integer, Long, Float, a Set or null. retrieve reads with the typed getter that matches the
 * default, or, when the default is null, finds the stored value in getAll() and matches its class
 * against CLASSES. The static methods reach preferences through AppCondra's context; the key
 * constants are the names under which settings are stored.
 */
package utilidades;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Manejador de preferencias compartidas generico. Se pueden agregar y recuperar valores sin importar el tipo
 * que se quiera colocar.
 */
public class PreferenceManager {
    /**
     * Stored keys; renaming one of these strings leaves any value saved under the old name unread.
     */
    public static final String DATE_FORMAT = "dateFormat";
    public static final String CURRENCY = "currency";
    public static final String ALARM_ENABLED = "alarm";
    public static final String HIDEN_CATEGORIES = "hidenCategories";
    public static final String HIDEN_ACCOUNTS = "hidenAccounts";
    public static final String DEFAULT_FILTER = "defaultFilter";
    public static final String UPDATE_NOTIFICACTION = "update_notification";
    public static final String NOTIFY_RECURRING = "notify_scheduled";
    public static final String PASSWORD_ACTIVE = "passBD_activo";
    public static final String LAST_USEE = "last_use";
    public static final String RECREATE_ALARM = "reCreateAlarm";
    public static final String USER_BD = "userBD";
    public static final String PASS_BD = "passBD";
    public static final String ALARM_FREQUENCY = "alarmFrec";
    public static final String DEFAULT_ACCOUNT = "defaultAccount";
    public static final String REPETITION_ALARM = "repetition_alarm";
    public static final String REPETITION_TIME = "repetition_time";
    public static final String TRANSFER_ORIGIN = "transferOrigin";
    public static final String TRANSFER_TARGET = "transferTarget";
    public static final String LAST_SHOWN_ADVERTISE = "last_shown_advertise";
    public static final String FECHA_DATOS_USUARIO = "fecha_datos_usuario";
    public static final String NEW_DISCLAIMER = "new_disclaimer";
    public static final String SHOW_LAST_DATABASE_UPDATE = "show_last_database_update";
    public static final String USE_REMINDER_ENABLED = "use_reminder_enabled";

    private SharedPreferences prefs;

    /**
     * Types that retrieve accepts for a stored value when no default is given, tested in this
     * order.
     */
    private static final List<Class<?>> CLASSES = new ArrayList<>();

    static {
        CLASSES.add(String.class);
        CLASSES.add(Boolean.class);
        CLASSES.add(Integer.class);
        CLASSES.add(Long.class);
        CLASSES.add(Float.class);
        CLASSES.add(Set.class);
    }

    public PreferenceManager(Context context){
        prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
    }

    public PreferenceManager() {
        prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(AppCondra.getContext());
    }

    /**
     * Deletes the key and its value; apply updates the in-memory preferences at once and writes to
     * disk in the background.
     */
    public static void remove(String key){
        PreferenceManager.getSharedPreferences().edit().remove(key).apply();
    }

    private static SharedPreferences getSharedPreferences(){
        return android.preference.PreferenceManager.getDefaultSharedPreferences(AppCondra.getContext());
    }

    /**
     * Example: persist(ALARM_FREQUENCY, 5) boxes to Integer and uses putInt, while 5L would use
     * putLong, and a later retrieve must use a default of the same type.
     */
    public static <T> void persist(String key, T value) {
        SharedPreferences prefs = PreferenceManager.getSharedPreferences();
        SharedPreferences.Editor ed = prefs.edit();
        if (value == null) {
            ed.putString(key, null);
        } else if (value instanceof String) {
            ed.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            ed.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            ed.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            ed.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            ed.putFloat(key, (Float) value);
        } else if (value instanceof Set) {
            // String sets need API 11; on older devices this throws instead of writing.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                throw new IllegalStateException ("You can add sets in the preferences only after API 11");
            } else {
                // Raw cast: the set's elements must be Strings, because putStringSet stores a
                // Set<String>.
                ed.putStringSet(key, (Set) value);
            }
        } else {
            // Any other type, such as Double, is rejected before anything is written, since apply
            // below is never reached.
            throw new IllegalArgumentException("The given value : " + value + " cannot be persisted");
        }
        ed.apply();
    }

    @SuppressWarnings("unchecked")
    public static <T> T retrieve(String key, T defaultValue) {
        T result = null;
        SharedPreferences prefs = PreferenceManager.getSharedPreferences();
        if (defaultValue == null) {
            if (prefs.contains(key)) {
                // getAll maps each key to its stored object, so the object's own class shows which
                // type was saved.
                Object value = prefs.getAll().get(key);
                if (value != null) {
                    Class<?> clazz = value.getClass();
                    // The order doesn't change the outcome because the listed types don't overlap;
                    // Set matches whatever set class is stored.
                    for (Class<?> c : CLASSES) {
                        // Matches when the stored value's class equals, or is a subtype of, a
                        // listed class, such as a HashSet for Set.
                        if (c.isAssignableFrom(clazz)) {
                            try{
                                // The cast to T is unchecked under erasure, so a caller that
                                // assigns the result to the wrong type gets a ClassCastException
                                // at its own assignment rather than here.
                                result = (T) clazz.cast(value);
                            } catch (ClassCastException e){
                                throw new IllegalStateException("Value : " + value + " stored for key : " + key
                                        + " is not assignable to variable of given type.", e);
                            }
                            break;
                        }
                    }
                    // Reached only when the stored class matches none of the listed types.
                    if (result == null){
                        throw new IllegalStateException ("Unknown class for value :\n\t" + value + "\nstored in preferences");
                    }
                }
            }
        } else {
            // The stored value must have the same type as the default; for example, a value saved
            // as Long can't be read with an Integer default such as 0.
            if (defaultValue instanceof String) {
                result = (T) prefs.getString(key, (String) defaultValue);
            } else if (defaultValue instanceof Boolean){
                // valueOf boxes the primitive the getter returns so it can be returned as T.
                result = (T) Boolean.valueOf(prefs.getBoolean(key, (Boolean) defaultValue));
            } else if (defaultValue instanceof Integer){
                result = (T) Integer.valueOf(prefs.getInt(key, (Integer) defaultValue));
            } else if (defaultValue instanceof Long) {
                result = (T) Long.valueOf(prefs.getLong(key, (Long) defaultValue));
            } else if (defaultValue instanceof Float) {
                result = (T) Float.valueOf(prefs.getFloat(key, (Float) defaultValue));
            } else if (defaultValue instanceof Set) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
                    throw new IllegalStateException ("You can add sets in the preferences only after API 11");
                } else {
                    result = (T) prefs.getStringSet(key, (Set) defaultValue);
                }
            } else {
                throw new IllegalArgumentException(defaultValue + " cannot be persisted in SharedPreferences");
            }
        }
        return result;
    }
}

package utilidades;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

/**
 * Keeps lists of ids in the default SharedPreferences file, each list stored as one
 * comma-separated string.
 */
public class TinyDB {

    private final SharedPreferences prefs;

    public TinyDB(Context context) {
        prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
    }

    public ArrayList<Long> getListLong(String key) {
        ArrayList<Long> list = new ArrayList<>();
        for (String value : prefs.getString(key, "").split(",")) {
            if (!value.isEmpty()) list.add(Long.parseLong(value));
        }
        return list;
    }

    /**
     * Adds the value when absent and removes it when present, so a second call undoes the first.
     */
    public void putLongToList(String key, long value) {
        ArrayList<Long> list = getListLong(key);
        if (!list.remove(Long.valueOf(value))) list.add(value);
        StringBuilder sb = new StringBuilder();
        for (Long l : list) {
            if (sb.length() > 0) sb.append(',');
            sb.append(l);
        }
        prefs.edit().putString(key, sb.toString()).apply();
    }
}

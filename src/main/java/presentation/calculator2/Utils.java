/*
 * Reports whether the device runs Android 5.0 (API 21) or newer.
 */
package presentation.calculator2;

import android.os.Build;

public class Utils {

    public static boolean hasLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}

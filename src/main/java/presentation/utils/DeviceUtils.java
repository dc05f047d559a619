/*
 * Device helpers: whether Google Play services is usable, and a dimension resource converted to
 * dp.
 */
package presentation.utils;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import utilidades.AppCondra;

public class DeviceUtils {

    public static boolean isGooglePlayServicesAvailable() {
        // Only the SUCCESS code counts as available. Any other status, such as an update being
        // required, gives false.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(AppCondra.getContext())
                == ConnectionResult.SUCCESS;
    }

    public static int getDimensionInDp(Context context, int dimenRes) {
        float density = context.getResources().getDisplayMetrics().density;
        // Pixels are divided by density and truncated. For example, 96px at density 2.0 gives 48,
        // and 33px at 2.0 gives 16.
        return (int) (context.getResources().getDimension(dimenRes) / density);
    }
}

/*
 * Sends Google Analytics events and screen views through one tracker. The constructor builds the
 * tracker from the application instance and turns on exception reporting, advertising-id
 * collection and automatic activity tracking. The static helpers lazily create one shared
 * Analytics in Datos.analytics and forward to the instance methods, which do nothing while no
 * tracker exists.
 */
package utilidades;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class Analytics {

    private final static String TRACKING_ID = "UA-XXXXXXXX-X";

    private GoogleAnalytics mGaInstance;
    private Tracker mGaTracker;

    public Analytics() {

        // If AppCondra has no instance yet, no tracker is made and this object stays inert; the
        // static helpers keep reusing it, so creation is not retried.
        if (mGaInstance == null && mGaTracker == null) {
            AppCondra app = AppCondra.getInstance();
            if (app != null) {
                mGaInstance = GoogleAnalytics.getInstance(app);
                mGaTracker = mGaInstance.newTracker(TRACKING_ID);
                mGaTracker.enableExceptionReporting(true);
                mGaTracker.enableAdvertisingIdCollection(true);
                mGaTracker.enableAutoActivityTracking(true);
            }
        }
    }

    public void sendEvent(String category, String action, String label) {

        if (mGaTracker != null) {
            mGaTracker.send(new HitBuilders.EventBuilder()
                    .setCategory(category).setAction(action).setLabel(label)
                    .build());
        }
    }

    public static void sendEvent(String action, String label) {

        if (Datos.analytics == null){
            Datos.analytics = new Analytics();
        }

        // Events from this path are filed under the app name as their category.
        Datos.analytics.sendEvent(Datos.APP_NAME, action, label);

    }

    public void sendView(String layout) {

        if (mGaTracker != null) {
            // The screen name is set on the tracker before the hit, so the view is recorded under
            // layout, for example SCREENS.LIST ("LISTA").
            mGaTracker.setScreenName(layout);
            mGaTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    public static void sendView(Context context, String layout) {

        if (Datos.analytics == null){
            Datos.analytics = new Analytics();
        }
        Datos.analytics.sendView(layout);
    }

    public void sendException(String description, Throwable exception) {
        if (mGaTracker != null) {
        }
    }

    public static void sendException(Context context, String description, Throwable exception) {
        if (Datos.analytics == null){
            Datos.analytics = new Analytics();
        }
        Datos.analytics.sendException(description, exception);
    }

    public void destroy() {

    }

    public static void destroy(Context context) {
        if (Datos.analytics == null){
            Datos.analytics = new Analytics();
        }
        Datos.analytics.destroy();
    }

    /**
     * Screen-name strings to pass to sendView.
     */
    public class SCREENS {
        public static final String LIST = "LISTA";
        public static final String CATEGORIES = "CATEGORIAS";
        public static final String SUMMARY = "RESUMEN";
        public static final String ACCOUNTS = "CUENTAS";
        public static final String CHART = "CHARTS";
        public static final String DEBTS = "DEUDAS";
        public static final String NEW_EXPENSE = "NUEVOGASTO";
        public static final String PREFERENCES = "PREFERENCIAS";
        public static final String LOGIN = "LOGIN";
        public static final String SIGNUP = "REGISTRO";
        public static final String FAVORITES = "FAVORITES";
        public static final String NOTES = "NOTES";
        public static final String RECOVER_PASSWORD = "LostPassword";
    }

}

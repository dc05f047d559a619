package presentation.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.zennozo.condralib.R;

import presentation.activities.CategoriasActivity;
import presentation.activities.ChartActivity;
import presentation.activities.CuentasActivity;
import presentation.activities.DebtActivity;
import presentation.activities.ExportActivity;
import presentation.activities.FavoritesActivity;
import presentation.activities.LoginActivity;
import presentation.activities.LostPasswordActivity;
import presentation.activities.MainActivity;
import presentation.activities.NotesActivity;
import presentation.activities.PreferenciasActivity;
import presentation.activities.SignUpActivity;

import utilidades.Datos;
import utilidades.Log;

/**
 * Starts the app's screens from the given activity. It is built before onCreate, so the
 * constructor only keeps the activity.
 */
public class Navigator {

    private final Activity activity;

    public Navigator(Activity activity) {
        this.activity = activity;
    }

    /**
     * Closes the calling screen, and any screens above a main screen already open (login from
     * the side menu). The notification extra that names a screen is handed on.
     */
    public void goToMain() {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(Datos.DEFAULT_SCREEN, activity.getIntent().getStringExtra(Datos.DEFAULT_SCREEN));
        start(intent);
        activity.finish();
    }

    /**
     * fromSplash makes it the lock screen of the login preference. A login screen already open
     * below comes back instead of a second one.
     */
    public void goToLogin(boolean fromSplash) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra(LoginActivity.EXTRA_FROM_SPLASH, fromSplash);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        start(intent);
    }

    public void goToSignUp() {
        start(SignUpActivity.class);
    }

    public void goToLostPassword() {
        start(LostPasswordActivity.class);
    }

    public void goToCategories() {
        start(CategoriasActivity.class);
    }

    public void goToAccounts() {
        start(CuentasActivity.class);
    }

    public void goToNotes() {
        start(NotesActivity.class);
    }

    public void goToChart() {
        start(ChartActivity.class);
    }

    public void goToDebts() {
        start(DebtActivity.class);
    }

    public void goToPreferences() {
        start(PreferenciasActivity.class);
    }

    public void goToFavorites() {
        start(FavoritesActivity.class);
    }

    public void goToExport() {
        start(ExportActivity.class);
    }

    /**
     * The app's page in the store (Amazon's when Datos.AMAZON).
     */
    public void goToStore() {
        Uri uri = Uri.parse((Datos.AMAZON ? "amzn://apps/android?p=" : "market://details?id=") + activity.getPackageName());
        try {
            start(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            Log.e(Navigator.class.getSimpleName(), e.toString());
        }
    }

    public void share() {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT,
                activity.getString(R.string.share_text, activity.getString(R.string.app_name),
                        "https://play.google.com/store/apps/details?id=" + activity.getPackageName()));
        start(Intent.createChooser(intent, activity.getString(R.string.share)));
    }

    private void start(Class<?> screen) {
        start(new Intent(activity, screen));
    }

    private void start(Intent intent) {
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.entrar_izquierda, R.anim.salir_derecha);
    }
}

package presentation.utils;

import android.app.Activity;
import android.content.Intent;

import com.zennozo.condralib.R;

import presentation.activities.CategoriasActivity;
import presentation.activities.ChartActivity;
import presentation.activities.CuentasActivity;
import presentation.activities.DebtActivity;
import presentation.activities.LostPasswordActivity;
import presentation.activities.MainActivity;
import presentation.activities.NotesActivity;
import presentation.activities.PreferenciasActivity;

import utilidades.Datos;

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
     * Closes the calling screen. The notification extra that names a screen is handed on.
     */
    public void goToMain() {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra(Datos.DEFAULT_SCREEN, activity.getIntent().getStringExtra(Datos.DEFAULT_SCREEN));
        start(intent);
        activity.finish();
    }

    // The sign-up screen comes later; until then this does nothing.
    public void goToSignUp() {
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

    private void start(Class<?> screen) {
        start(new Intent(activity, screen));
    }

    private void start(Intent intent) {
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.entrar_izquierda, R.anim.salir_derecha);
    }
}

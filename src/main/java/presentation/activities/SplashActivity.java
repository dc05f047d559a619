package presentation.activities;

import Objetos.Usuario;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.zennozo.condralib.R;

import java.util.Locale;

import data.store.LocalStore;

import presentation.activities.base.BaseActivity;
import presentation.alarm.AlarmProvider;
import presentation.presenters.splash.SplashPresenter;
import presentation.presenters.splash.SplashView;

import utilidades.AppCondra;
import utilidades.Datos;
import utilidades.Sql;
import utilidades.Utilidades;

/**
 * Launcher: shows progress while the presenter prepares the databases and syncs, then routes on.
 */
public class SplashActivity extends BaseActivity implements SplashView {

    SplashPresenter presenter = new SplashPresenter();
    ProgressBar pbSplash;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        disableToolBar = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        pbSplash = (ProgressBar) findViewById(R.id.pbSplash);
        AlarmProvider.createReminderAlarmIfEnabled();
        presenter.init();
    }

    @Override
    public SplashPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void goToMain() {
        navigator.goToMain();
    }

    /**
     * The lock screen of the login preference: checked against the stored user.
     */
    @Override
    public void goToLogin() {
        navigator.goToLogin(true);
        finish();
    }

    /**
     * A real login, e.g. when the server no longer accepts the token.
     */
    @Override
    public void goToLogin(boolean logout) {
        navigator.goToLogin(false);
        finish();
    }

    @Override
    public void updateProgress(int progress) {
        pbSplash.setProgress(progress);
    }

    @Override
    public void showProgress(boolean show) {
        pbSplash.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public String getBannerId() {
        return null;
    }

    @Override
    public String getInterstitialId() {
        return null;
    }

    /**
     * Applies the device language to the application's resources.
     */
    public static void setIdioma() {
        Resources res = AppCondra.getInstance().getResources();
        Configuration config = res.getConfiguration();
        config.locale = Locale.getDefault();
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    /**
     * Restores the process statics the splash sets, so receivers and screens started without it
     * can parse dates. After an upgrade it also creates and migrates the databases.
     */
    public static void cargaInicial(boolean upgrade) {
        if (upgrade) {
            Sql sql = new Sql();
            sql.createDB();
            sql.createDBInterna();
            Sql.applyUpdates();
        }
        Datos.APP_NAME = Utilidades.getAppName(AppCondra.getInstance());
        Datos.DATE_FORMAT = Usuario.getDefaultDateFormat(new LocalStore().getPreference().getDateFormat());
        setIdioma();
    }
}

/*
 * Builds the login form and hands each user action to LoginPresenter. The typed email and password
 * go in as a UserViewModel, the Google sign-in result is passed on through ActivityResultMapper,
 * and sign-up and password recovery go through the navigator. The presenter learns the splash flag
 * before any click can reach it, and answers through goHome and showProgress.
 */
package presentation.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.zennozo.condralib.R;

import presentation.activities.base.BaseActivity;
import presentation.model.ActivityResultMapper;
import presentation.model.UserViewModel;
import presentation.presenters.login.LoginPresenter;
import presentation.presenters.login.LoginView;

import utilidades.Analytics;

/**
 * Email or Google login. Opened by the splash with EXTRA_FROM_SPLASH it is the lock screen of the
 * login preference: the presenter then checks against the stored user without the server.
 */
public class LoginActivity extends BaseActivity implements LoginView {

    /**
     * Boolean intent extra; when it is absent it reads as false.
     */
    public static final String EXTRA_FROM_SPLASH = "fromSplash";

    EditText etUser;
    EditText etPassword;
    ProgressBar pbLogin;
    View llButton;
    LoginPresenter presenter = new LoginPresenter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        etUser = (EditText) findViewById(R.id.etUser);
        etPassword = (EditText) findViewById(R.id.etPassword);
        pbLogin = (ProgressBar) findViewById(R.id.pbLogin);
        llButton = findViewById(R.id.llButton);
        // Set in onCreate before any listener exists, so onOkClicked already knows which check to
        // make.
        presenter.comesFromSplash(getIntent().getBooleanExtra(EXTRA_FROM_SPLASH, false));
        // The fields are read at click time, so the values sent are the ones shown when the button
        // is pressed.
        findViewById(R.id.bfOk).setOnClickListener(v -> presenter.onOkClicked(
                UserViewModel.instance(etUser.getText().toString(), etPassword.getText().toString())));
        findViewById(R.id.bfGoogle).setOnClickListener(v -> presenter.onGoogleClick());
        findViewById(R.id.tvSignUp).setOnClickListener(v -> navigator.goToSignUp());
        findViewById(R.id.tvLostPassword).setOnClickListener(v -> navigator.goToLostPassword());
        Analytics.sendView(this, Analytics.SCREENS.LOGIN);
    }

    @Override
    public LoginPresenter getPresenter() {
        return presenter;
    }

    /**
     * The Google sign-in screen answers here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is mapped and passed on, whatever its request code; the presenter decides
        // which one it handles.
        presenter.onResult(new ActivityResultMapper().map(requestCode, resultCode, data));
    }

    @Override
    public void goHome() {
        navigator.goToMain();
    }

    @Override
    public void showProgress(boolean show) {
        // The buttons are hidden while the presenter works, so a login cannot be sent twice.
        pbLogin.setVisibility(show ? View.VISIBLE : View.GONE);
        llButton.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @Override
    public String getBannerId() {
        // Returns null for both ad ids, where the main and export screens return ids from Datos.
        return null;
    }

    @Override
    public String getInterstitialId() {
        return null;
    }
}

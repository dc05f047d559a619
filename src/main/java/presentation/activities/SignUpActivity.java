/*
 * Signs a user up, either from the email form or with Google, by handing the work to a
 * SignUpPresenter. The OK button copies the form into a UserViewModel for the presenter. Every
 * activity result is wrapped and forwarded to the presenter, and the presenter calls back through
 * the SignUpView methods to show progress or to navigate.
 */
package presentation.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.zennozo.condralib.R;

import presentation.activities.base.BaseActivity;
import presentation.model.ActivityResultMapper;
import presentation.model.UserViewModel;
import presentation.presenters.signup.SignUpPresenter;
import presentation.presenters.signup.SignUpView;

import utilidades.Analytics;

/**
 * Sign-up with email and password (the server mails an activation link) or with Google.
 */
public class SignUpActivity extends BaseActivity implements SignUpView {

    /**
     * These view fields are null until onCreate assigns them, so the view callbacks are usable
     * only after onCreate.
     */
    EditText etUser;
    EditText etPassword;
    EditText etConfirmPassword;
    CheckBox chkDisclaimer;
    ProgressBar pbSignUp;
    View llButton;
    /**
     * Created together with the activity, so getPresenter returns this same instance for the
     * activity's whole lifetime.
     */
    SignUpPresenter presenter = new SignUpPresenter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        etUser = (EditText) findViewById(R.id.etUser);
        etPassword = (EditText) findViewById(R.id.etPassword);
        etConfirmPassword = (EditText) findViewById(R.id.etConfirmPassword);
        chkDisclaimer = (CheckBox) findViewById(R.id.chkDisclaimer);
        pbSignUp = (ProgressBar) findViewById(R.id.pbSignUp);
        llButton = findViewById(R.id.llButton);
        findViewById(R.id.bfOk).setOnClickListener(v -> onOkClicked());
        findViewById(R.id.bfGoogle).setOnClickListener(v -> presenter.onGoogleSignuo());
        Analytics.sendView(this, Analytics.SCREENS.SIGNUP);
    }

    private void onOkClicked() {
        // Nothing is checked here. The user, both passwords and the disclaimer box are passed as
        // typed, and empty strings are included.
        UserViewModel data = UserViewModel.instance(etUser.getText().toString(), etPassword.getText().toString());
        data.setConfirmPassword(etConfirmPassword.getText().toString());
        data.setDisclaimerOk(chkDisclaimer.isChecked());
        presenter.onSignUp(data);
    }

    @Override
    public SignUpPresenter getPresenter() {
        return presenter;
    }

    /**
     * The Google sign-in screen answers here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded for any requestCode and resultCode. The presenter decides which results belong
        // to the Google sign-in.
        presenter.onResult(new ActivityResultMapper().map(requestCode, resultCode, data));
    }

    @Override
    public void goToLogin() {
        // Navigator brings back an existing login screen through CLEAR_TOP. Finishing here removes
        // sign-up from the back stack.
        navigator.goToLogin(false);
        finish();
    }

    @Override
    public void goHome() {
        // Navigator.goToMain finishes this activity itself, so no finish call is needed here.
        navigator.goToMain();
    }

    @Override
    public void showProgress(boolean show) {
        // Exactly one of the spinner and the button row is visible at a time, so the user cannot
        // submit again while a request is running.
        pbSignUp.setVisibility(show ? View.VISIBLE : View.GONE);
        llButton.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @Override
    public String getBannerId() {
        return null;
    }

    @Override
    public String getInterstitialId() {
        return null;
    }
}

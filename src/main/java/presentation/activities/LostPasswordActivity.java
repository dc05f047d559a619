/*
 * Binds the email field, OK button and progress views through LostPasswordActivity_ViewBinding,
 * and sends the typed text to LostPasswordPresenter when OK is pressed. The presenter then drives
 * the screen through enableButton and showProgress.
 */
package presentation.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonFlat;
import com.zennozo.condralib.R;

import presentation.activities.base.BaseActivity;
import presentation.presenters.lostPassword.LostPasswordPresenter;
import presentation.presenters.lostPassword.LostPasswordView;

import utilidades.Analytics;

/**
 * Asks the server to send password-recovery instructions to the typed email.
 */
public class LostPasswordActivity extends BaseActivity implements LostPasswordView {

    TextView etUser;
    ProgressBar pbLostPassword;
    ButtonFlat bfOk;
    View llButton;
    LostPasswordPresenter presenter = new LostPasswordPresenter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lost_password);
        // The fields are used below without being assigned in this class, so this binding must run
        // after setContentView, once the views exist.
        new LostPasswordActivity_ViewBinding(this);
        Analytics.sendView(this, Analytics.SCREENS.RECOVER_PASSWORD);
    }

    @Override
    public LostPasswordPresenter getPresenter() {
        return presenter;
    }

    void onOkClicked(View view) {
        // Sends the raw text; any check of the address is left to the presenter.
        presenter.onOkClicked(etUser.getText().toString());
    }

    @Override
    public void enableButton(boolean flag) {
        // Called by the presenter to turn the OK button on or off.
        bfOk.setEnabled(flag);
    }

    @Override
    public void showProgress(boolean show) {
        // Progress and the button row swap visibility while a request is running.
        pbLostPassword.setVisibility(show ? View.VISIBLE : View.GONE);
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

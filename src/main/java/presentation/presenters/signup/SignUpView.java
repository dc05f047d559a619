package presentation.presenters.signup;

import presentation.presenters.base.Presenter;

/**
 * Sign up view interface
 */
public interface SignUpView extends Presenter.BaseView {

  /**
   * Reached from the follow-up action of the email_sent message.
   */
  void goToLogin();

  /**
   * Called after a successful Google login.
   */
  void goHome();
}

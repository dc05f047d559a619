/*
 * Navigation targets for the splash screen, a login variant taking a flag, and progress updates.
 */
package presentation.presenters.splash;

import presentation.presenters.base.Presenter;

/**
 * Splash view interface
 */
public interface SplashView extends Presenter.BaseView {

  void goToMain();
  void goToLogin();
  void goToLogin(boolean logout);
  void updateProgress(int progress);
}

/*
 * Handles a lost-password request: the email is checked locally, then LostPasswordInteractor runs
 * while the view shows progress with its button disabled. A Handler re-enables the button after
 * RETRY_TIME so the user can try again even if no answer has come.
 */
package presentation.presenters.lostPassword;

import Objetos.Usuario;

import android.os.Handler;
import android.os.SystemClock;

import com.zennozo.condralib.R;

import data.store.remote.exceptions.BaseException;

import domain.BaseInteractor;
import domain.LostPasswordInteractor;

import presentation.presenters.base.BasePresenter;
import presentation.utils.ErrorManager;

public class LostPasswordPresenter extends BasePresenter<LostPasswordView> {

  /**
   * Fifteen seconds, in milliseconds, before the button is enabled again.
   */
  static final long RETRY_TIME = 15000L;
  private static final String LOG_TAG = LostPasswordPresenter.class.getSimpleName();
  private Handler handler = new Handler();
  private Runnable runnable = new Runnable() {
    @Override
    public void run() {
      getView().enableButton(true);
    }
  };
  ErrorManager errorManager;
  LostPasswordInteractor interactor = new LostPasswordInteractor();
  public LostPasswordPresenter() {

  }

  @Override
  public void onViewAttached() {
    // ErrorManager takes the view's context, so it is created only once a view is attached.
    errorManager = new ErrorManager(getView().context());
  }

  public void onOkClicked(String user) {

    if (!Usuario.validEmail(user)) {
      getView().showError(getView().context().getString(R.string.email_not_valid));
      return;
    }else {
      callInteractor(user);
    }

  }

  private void callInteractor(String user) {
    getView().showProgress(true);
    getView().enableButton(false);

    // Both posts schedule the same runnable for about RETRY_TIME from now; it enables the button
    // whether or not the request has finished.
    handler.postAtTime(runnable, SystemClock.uptimeMillis() + RETRY_TIME);

    handler.postDelayed(runnable, RETRY_TIME);

    interactor.user(user)
        .callback(new BaseInteractor.Callback<Void>() {
          @Override
          public void onSuccess(Void value) {
            getView().showProgress(false);
            getView().showMessage(getView().context().getString(R.string.email_sent_forgot));
          }

          @Override
          public void onError(BaseException e) {
            getView().showProgress(false);
            getView().showError(errorManager.manageException(e).getErrorMessage());

          }
        }).run();
  }
}

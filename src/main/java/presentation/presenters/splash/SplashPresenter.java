/*
 * Runs the splash startup and routes the user onward. init asks UserInteractor to sync, with a
 * progress listener that posts each value to the view on the UI thread. When a user arrives, the
 * static Datos.DATE_FORMAT is set from the user's preferred format and SplashActivity.setIdioma is
 * called. Progress is then forced to 100 and the user is routed to login or main. logout casts the
 * view to FragmentActivity, so the view implementation must be one.
 */
package presentation.presenters.splash;

import Objetos.Usuario;

import android.support.v4.app.FragmentActivity;

import data.store.remote.exceptions.BaseException;
import data.store.remote.exceptions.TokenExpiredException;

import domain.BaseInteractor;
import domain.LogoutInteractor;
import domain.ReSendInteractor;
import domain.SendDataInteractor;
import domain.UserInteractor;

import presentation.activities.SplashActivity;
import presentation.model.PreferenceViewModel;
import presentation.model.UserViewModel;
import presentation.presenters.ViewModelMapper;
import presentation.presenters.base.BasePresenter;
import presentation.utils.ErrorManager;

import utilidades.Datos;
import utilidades.Sql;

public class SplashPresenter extends BasePresenter<SplashView> {

  private static final String LOG_TAG = SplashPresenter.class.getSimpleName();

  ErrorManager errorManager;
  UserInteractor interactor = UserInteractor.instance();
  LogoutInteractor logoutInteractor = LogoutInteractor.instance();

  @Override
  public void onViewAttached() {
    errorManager = new ErrorManager(getView().context());
  }

  ReSendInteractor reSendInteractor = ReSendInteractor.instance();
  SendDataInteractor sendDataInteractor = SendDataInteractor.instance();
  ViewModelMapper mapper = new ViewModelMapper();


  private void evaluateUser(UserViewModel user) {
    PreferenceViewModel preferences = user.getPreference();
    // Login is chosen only when preferences exist and have login enabled; a user with no
    // preferences goes straight to main.
    if (preferences != null && preferences.isLoginEnabled()) {
      getView().goToLogin();
    } else {
      getView().goToMain();
    }
  }

  public void logout() {
    // The cast throws ClassCastException if the view is not a FragmentActivity; a failed logout
    // leaves the screen as it is.
    logoutInteractor.fragmentActivity((FragmentActivity) getView()).callback(new BaseInteractor.Callback() {
      @Override
      public void onSuccess(Object result) {
        getView().goToLogin();
      }

      @Override
      public void onError(BaseException exception) {
      }
    }).run();
  }

  public void init() {
    // Every progress value is posted through runOnUiThread before it reaches the view.
    final Sql.ProgressListener progressListener = (int progress) -> getActivity()
        .runOnUiThread(() -> getView().updateProgress(progress));
    interactor.progressListener(progressListener)
        .sync(true)
        .callback(new BaseInteractor.Callback<UserViewModel>() {
          @Override
          public void onSuccess(UserViewModel result) {
            // A null result ends init with no navigation and no progress change.
            if (result != null) {
              // The date format must be set before routing, because it is a static value shared by
              // screens opened afterwards.
              Datos.DATE_FORMAT = Usuario.getDefaultDateFormat(result.getPreference().getDateFormat());
              SplashActivity.setIdioma();
              // Reports completion through the same listener, so the final UI update also goes
              // through runOnUiThread.
              progressListener.onProgressChange(100);
              evaluateUser(result);
            }
          }

          @Override
          public void onError(BaseException exception) {
            getView().showProgress(false);
            // Only an expired token navigates, calling goToLogin(false); any other error just
            // hides progress and stays on the splash screen.
            if (exception instanceof TokenExpiredException) {
              getView().goToLogin(false);
            }
          }
        }).run();
  }

  // TODO Delete or implement
  private void relogin() {
    reSendInteractor.callback(new BaseInteractor.Callback() {
      @Override
      public void onSuccess(Object result) {

      }

      @Override
      public void onError(BaseException exception) {
        String error = errorManager.manageException(exception).getErrorMessage();
        getView().showError(error);
      }
    }).run();
  }
}

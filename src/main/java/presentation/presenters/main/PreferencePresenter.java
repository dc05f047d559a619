/*
 * Runs the preferences screen's load, save and password-change flows through shared interactor
 * instances. Each flow configures its interactor with chained setters, ending in callback(...) and
 * run(). On attach, the current user is loaded through UserInteractor and passed to the view. save
 * hands the preference and a sync flag to SavePreferenceInteractor. onPasswordChange checks the
 * new password pair locally, reloads the user, compares passwords, and on a match calls save with
 * sync on.
 */
package presentation.presenters.main;

import com.zennozo.condralib.R;

import data.store.remote.exceptions.BaseException;

import domain.BaseInteractor;
import domain.SavePreferenceInteractor;
import domain.UserInteractor;

import presentation.model.PreferenceViewModel;
import presentation.model.UserViewModel;
import presentation.presenters.ViewModelMapper;
import presentation.presenters.base.BasePresenter;
import presentation.utils.ErrorManager;

import utilidades.Security;

public class PreferencePresenter extends BasePresenter<PreferenceView> {

  private static final String LOG_TAG = PreferencePresenter.class.getSimpleName();
  ErrorManager errorManager;
  /**
   * The same instance serves onViewAttached and onPasswordChange, and each sets its own callback
   * before calling run().
   */
  UserInteractor interactor = UserInteractor.instance();
  ViewModelMapper mapper = new ViewModelMapper();
  SavePreferenceInteractor savePreferenceInteractor =
      SavePreferenceInteractor.instance();

  @Override public void onViewAttached() {
    errorManager = new ErrorManager(getView().context());
    interactor.callback(new BaseInteractor.Callback<UserViewModel>() {
      @Override public void onSuccess(UserViewModel result) {
        // A null user leaves the view unchanged.
        if (result != null) {
          getView().setData(result);
        }
      }

      // A load failure only hides the progress indicator; no message is shown.
      @Override public void onError(BaseException exception) {
        getView().showProgress(false);
      }
    }).run();
  }

  public void save(PreferenceViewModel preference, boolean needsSync) {
    savePreferenceInteractor.needsSync(needsSync)
        .preference(preference)
        .callback(new BaseInteractor.Callback<PreferenceViewModel>() {
          @Override public void onSuccess(PreferenceViewModel result) {
            // The confirmation appears only for a synced save whose result carries a non-empty new
            // password; save(pref, false), or a result with newPassword "", succeeds silently.
            if (needsSync && result.getNewPassword() != null && !result.getNewPassword().isEmpty()) {
              getView().showMessage(getContext().getString(R.string.infoChange));
              getView().cleanPasswordFields();
            }
          }

          @Override public void onError(BaseException exception) {
            // Every save failure shows the same ePw string, whatever the exception type.
            getView().showError(getContext().getString(R.string.ePw));
          }
        })
        .run();
  }

  @SuppressWarnings("Convert2Lambda") public void onPasswordChange(final PreferenceViewModel preference,
  final String password, final String newPassword, String newPasswordConfirm) {
    // Rejects before any interactor call; for example "abc" against "abd" fails, and so does ""
    // against "", because an empty new password is refused even when it matches.
    if (!newPassword.equals(newPasswordConfirm) || newPassword.isEmpty()) {
      getView().showError(getContext().getString(R.string.pwDif));
      return;
    }

    interactor.callback(new BaseInteractor.Callback<UserViewModel>() {
      @Override public void onSuccess(UserViewModel result) {
        Security security = new Security();
        String encryptedPassword = security.encryptPassword(password);
        // The stored password must equal the value Security.encryptPassword returns for the
        // entered current password; an empty returned value is refused even if the stored one is
        // also empty.
        if (result.getPassword()
            .equals(encryptedPassword) && !encryptedPassword.isEmpty()) {
          // Mutates the caller's preference object, then saves with needsSync true, so a
          // successful save takes the message-and-clear branch in save.
          preference.setNewPassword(newPassword);
          save(preference, true);
        } else {
          getView().showError(getContext().getString(R.string.incPw));
        }
      }

      @Override public void onError(BaseException exception) {
        getView().showProgress(false);
      }
    }).run();
  }
}

/*
 * Drives sign-up through either a registration form or Google sign-in. onViewAttached must run
 * first: it builds the ErrorManager and initializes the Google client bound to the view's
 * FragmentActivity, which onGoogleClick and onResult then use. Form data passes through validar,
 * and only an empty result lets callRegister send it to SignUpInteractor; success shows the
 * email_sent message and offers navigation to login. Google results are mapped to a Login and sent
 * to LoginInteractor, which leads home on success. The view must forward Activity results to
 * onResult so the Google client receives its response.
 */
package presentation.presenters.signup;

import Objetos.Usuario;

import android.content.Context;

import com.zennozo.condralib.R;

import data.store.remote.exceptions.BaseException;

import domain.BaseInteractor;
import domain.LoginInteractor;
import domain.SignUpInteractor;
import domain.model.Login;

import presentation.model.ActivityResult;
import presentation.model.UserViewModel;
import presentation.presenters.ViewModelMapper;
import presentation.presenters.base.BasePresenter;
import presentation.presenters.login.social.Result;
import presentation.presenters.login.social.SocialClient;
import presentation.presenters.login.social.google.GooglePlusClientImpl;
import presentation.utils.ErrorManager;

public class SignUpPresenter extends BasePresenter<SignUpView> {

  private static final String LOG_TAG = SignUpPresenter.class.getSimpleName();
  ErrorManager errorManager;
  private SocialClient googleCient;
  ViewModelMapper mapper = new ViewModelMapper();
  private SignUpInteractor interactor = SignUpInteractor.instance();
  LoginInteractor loginInteractor = LoginInteractor.instance();

  @Override public void onViewAttached() {
    errorManager = new ErrorManager(getView().context());
    googleCient = GooglePlusClientImpl.instance(getView().getFragmentActivity());
    googleCient.init();
  }

  public void onGoogleClick() {
    getView().showProgress(true);
    // Progress is shown before authorization starts; cancel and error hide it directly, while
    // success keeps it visible until the login interactor answers.
    googleCient.authorize(new SocialClient.Callback<Result>() {
      @Override public void success(Result result) {
        Login login = mapper.map(result);
        callLoginInteractor(login);
      }

      @Override public void cancel() {
        getView().showProgress(false);
      }

      @Override public void error(Exception exception) {
        getView().showProgress(false);
        getView().showError(getContext().getString(R.string.error_google));
      }
    });
  }

  private void callLoginInteractor(Login login) {
    loginInteractor.login(login).callback(new BaseInteractor.Callback() {
      @Override public void onSuccess(Object result) {
        getView().showProgress(false);
        getView().goHome();
      }

      @Override public void onError(BaseException exception) {
        getView().showProgress(false);
        // manageException returns an ErrorManager whose getErrorMessage supplies the text shown
        // for this failure.
        ErrorManager errorResponse = errorManager.manageException(exception);
        getView().showError(errorResponse.getErrorMessage());
      }
    }).run();
  }

  private void callRegister(UserViewModel data) {

    // The form's user and password are copied onto the object from Usuario.instance(), and the
    // mapper turns that object into the request passed to the interactor.
    Usuario user = Usuario.instance();
    user.user = data.getUser();
    user.password = data.getPassword();

    interactor.user(mapper.map(user)).callback(new BaseInteractor.Callback<Login>() {
      @Override public void onSuccess(Login result) {
        getView().showProgress(false);
        // goToLogin is passed to showMessage as an action rather than called here, so navigation
        // is left to the view's handling of the message.
        getView().showMessage(getContext().getString(R.string.email_sent),
            () -> getView().goToLogin());
      }

      @Override public void onError(BaseException exception) {
        getView().showProgress(false);
        String error = errorManager.manageException(exception).getErrorMessage();
        getView().showError(error);
      }
    }).run();
  }

  /**
   * An empty string from validar means the data is valid; any other text is shown as is, and no
   * request is sent.
   */
  public void onSignUp(UserViewModel data) {
    String msg = validar(data);
    if (msg.length() == 0)
      callRegister(data);
    else
      getView().showError(msg);
  }

  public void onGoogleSignuo() {
    onGoogleClick();
  }

  /**
   * Collects every failing rule's message, joined by newlines, instead of stopping at the first
   * failure. For example, pass "ab" with pass2 "abc" yields pass_no_match, then "\n", then
   * pass_long. If all three fields are empty, the result starts with empty_fields and then adds
   * pass_long, since length 0 is under 4, plus any later failures.
   */
  private String validar(final UserViewModel data) {
    Context context = getContext();

    String email = data.getUser(), pass = data.getPassword(), pass2 = data.getConfirmPassword();
    String error_msg = "";

    if (pass.length() == 0 && pass2.length() == 0 && email.length() == 0)
      error_msg = context.getString(R.string.empty_fields);  // Empty fields
    if (!pass.equals(pass2)) {
      if (error_msg.length() != 0) error_msg += "\n";
      error_msg += context.getString(R.string.pass_no_match);
    }
    // At least 4 characters are required; "abc" fails and "abcd" passes.
    if (pass.length() < 4) {
      if (error_msg.length() != 0) error_msg += "\n";
      error_msg += context.getString(R.string.pass_long);
    }
    if (!Usuario.validEmail(email)) {
      if (error_msg.length() != 0) error_msg += "\n";
      error_msg += context.getString(R.string.email_not_valid);
    }
    if (!data.isDisclaimerOk()){
      if (error_msg.length() != 0) error_msg += "\n";
      error_msg += context.getString(R.string.error_ok_disclaimer);
    }
    return error_msg;
  }

  public void onResult(ActivityResult result) {
    int requestCode = result.getRequestCode();
    // Results carrying any other request code are ignored here.
    if (requestCode == googleCient.requestCode()) {
      googleCient.onActivityResult(result);
    }
  }
}

/*
 * Runs the login screen for email logins and Google sign-in. A login with a valid email, or a
 * successful Google result, is mapped to a Login and sent to LoginInteractor. The LoginStatus that
 * comes back decides the next step. The user may be asked whether to import old data, may go
 * straight home, or may have data sent or downloaded through SendDataInteractor. Activity results
 * are passed to the Google client when the request code matches. The view must be attached before
 * any other method is called, because onViewAttached creates the error manager and the Google
 * client.
 */
package presentation.presenters.login;

import Objetos.Usuario;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zennozo.condralib.R;

import data.store.remote.exceptions.BaseException;

import domain.BaseInteractor;
import domain.LoginInteractor;
import domain.SendDataInteractor;
import domain.model.Login;

import presentation.model.ActivityResult;
import presentation.model.UserViewModel;
import presentation.presenters.base.BasePresenter;
import presentation.presenters.login.social.Result;
import presentation.presenters.login.social.SocialClient;
import presentation.presenters.login.social.google.GooglePlusClientImpl;
import presentation.presenters.lostPassword.LostPasswordPresenter;
import presentation.utils.ErrorManager;

public class LoginPresenter extends BasePresenter<LoginView> {

    private static final String LOG_TAG = LostPasswordPresenter.class.getSimpleName();
    ErrorManager errorManager;
    LoginInteractor interactor = LoginInteractor.instance();
    SendDataInteractor sendDataInteractor = SendDataInteractor.instance();
    SocialClient googleCient;
    private boolean comesFromSplash;

    @Override
    public void onViewAttached() {
        // Both objects need the attached view's context or activity, which is why they are built
        // here and not in field initializers.
        errorManager = new ErrorManager(getView().context());
        googleCient = GooglePlusClientImpl.instance(getView().getFragmentActivity());
        googleCient.init();
    }

    /**
     * An invalid email shows an error and stops before any mapping or network call.
     */
    public void onOkClicked(UserViewModel userViewModel) {
        String user = userViewModel.getUser();

        if (!Usuario.validEmail(user)) {
            getView().showError(getView().context().getString(R.string.email_not_valid));
            return;
        }

        Login login = mapper.map(userViewModel);
        callLoginInteractor(login);
    }

    public void onGoogleClick() {
        // Progress stays visible after success, because callLoginInteractor shows it again. Only
        // cancel and error hide it.
        getView().showProgress(true);
        googleCient.authorize(
                new SocialClient.Callback<Result>() {
                    @Override
                    public void success(Result result) {
                        Login login = mapper.map(result);
                        callLoginInteractor(login);
                    }

                    @Override
                    public void cancel() {
                        getView().showProgress(false);
                    }

                    @Override
                    public void error(Exception e) {
                        getView().showProgress(false);
                        getView().showError(getContext().getString(R.string.error_google));
                    }
                }
        );
    }

    /**
     * Every login path, email or Google, goes through this method.
     */
    private void callLoginInteractor(Login login) {
        getView().showProgress(true);
        // Passes comesFromSplash as the local flag, so comesFromSplash(boolean) must be called
        // before login to have any effect.
        interactor.login(login)
                .local(comesFromSplash)
                .callback(new BaseInteractor.Callback<LoginInteractor.LoginStatus>() {
                    @Override
                    public void onSuccess(LoginInteractor.LoginStatus status) {
                        getView().showProgress(false);
                        // ASK opens a dialog: yes sends data, no goes home. DOWNLOAD only updates,
                        // SEND sends data, and CONTINUE goes home. Any other status only hides
                        // progress.
                        if (status == LoginInteractor.LoginStatus.ASK) {
                            new MaterialDialog.Builder(getActivity())
                                    .title(R.string.imp)
                                    .content(R.string.import_old_data)
                                    .positiveText(R.string.ok)
                                    .negativeText(R.string.no)
                                    .onPositive((dialog, which) -> {
                                        sendDataInteractor.onlyUpdate(false);
                                        callImportData();
                                    }).onNegative((dialog, which) -> {
                                getView().showProgress(false);
                                getView().goHome();
                            }).show();
                        } else if (status == LoginInteractor.LoginStatus.CONTINUE) {
                            getView().goHome();
                        } else if (status == LoginInteractor.LoginStatus.DOWNLOAD) {
                            sendDataInteractor.onlyUpdate(true);
                            callImportData();
                        } else if (status == LoginInteractor.LoginStatus.SEND) {
                            sendDataInteractor.onlyUpdate(false);
                            callImportData();
                        }
                    }

                    @Override
                    public void onError(BaseException ex) {
                        getView().showProgress(false);
                        // manageException returns an ErrorManager, and its message is what the
                        // user sees.
                        ErrorManager errorResponse = errorManager.manageException(ex);
                        getView().showError(errorResponse.getErrorMessage());
                    }
                }).run();
    }

    /**
     * Both success and error end on the home screen, so a failed import still lets the user in.
     */
    final void callImportData() {
        getView().showProgress(true);
        sendDataInteractor.callback(new BaseInteractor.Callback() {
            @Override
            public void onSuccess(Object result) {
                getView().showProgress(false);
                getView().goHome();
            }

            @Override
            public void onError(BaseException ex) {
                getView().showProgress(false);
                getView().goHome();
            }
        }).run();
    }

    public void onResult(ActivityResult result) {
        int requestCode = result.getRequestCode();
        // Results for other request codes are ignored here.
        if (requestCode == googleCient.requestCode()) {
            googleCient.onActivityResult(result);
        }
    }

    public void comesFromSplash(boolean comesFromSplash) {
        this.comesFromSplash = comesFromSplash;
    }
}

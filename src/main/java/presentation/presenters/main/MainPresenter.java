/*
 * Keeps the main view's menu in step with the user: each resume reloads the user and passes it to
 * setMenu, and logout passes an empty UserViewModel once the logout interactor succeeds. relogin
 * resends through ReSendInteractor and shows only its errors.
 */
package presentation.presenters.main;

import android.support.v4.app.FragmentActivity;

import data.store.remote.exceptions.BaseException;

import domain.BaseInteractor;
import domain.LogoutInteractor;
import domain.ReSendInteractor;
import domain.UserInteractor;

import presentation.model.UserViewModel;
import presentation.presenters.ViewModelMapper;
import presentation.presenters.base.BasePresenter;
import presentation.utils.ErrorManager;

public class MainPresenter extends BasePresenter<MainView> {
    private static final String LOG_TAG = MainPresenter.class.getSimpleName();
    ErrorManager errorManager;
    UserInteractor interactor = UserInteractor.instance();
    LogoutInteractor logoutInteractor = LogoutInteractor.instance();
    ReSendInteractor reSendInteractor = ReSendInteractor.instance();
    ViewModelMapper mapper = new ViewModelMapper();

    public MainPresenter() {

    }

    @Override
    public void onViewAttached() {
        errorManager = new ErrorManager(getView().context());
    }

    /**
     * Runs on each resume, so the menu is rebuilt from the current user every time the view comes
     * back.
     */
    @Override
    public void resume() {
        callMainInteractor();
    }

    private void callMainInteractor() {
        interactor.callback(new BaseInteractor.Callback<UserViewModel>() {
            @Override
            public void onSuccess(UserViewModel result) {
                getView().showProgress(false);
                getView().setMenu(result);
            }

            @Override
            public void onError(BaseException exception) {
                getView().showProgress(false);
            }
        }).run();
    }

    public void logout() {
        logoutInteractor
                .fragmentActivity((FragmentActivity) getView())
                .callback(new BaseInteractor.Callback() {
                    @Override
                    public void onSuccess(Object result) {
                        // A new, empty UserViewModel is passed instead of null.
                        getView().setMenu(new UserViewModel());
                    }

                    @Override
                    public void onError(BaseException exception) {

                    }
                }).run();
    }


    public void relogin() {
        reSendInteractor
                .callback(new BaseInteractor.Callback() {
                    @Override
                    public void onSuccess(Object result) {

                    }

                    @Override
                    public void onError(BaseException e) {
                        // ErrorManager turns the exception into a displayable message, so
                        // onViewAttached must have run first.
                        final String error = errorManager.manageException(e).getErrorMessage();
                        getView().showError(error);
                    }
                }).run();
    }
}

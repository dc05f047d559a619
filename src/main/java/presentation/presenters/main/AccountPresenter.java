/*
 * Loads the account list for a ListView and saves the user's default account. On attach it runs
 * the expense data interactor with the account action, and only after that succeeds does it run
 * the user interactor, so the view gets the accounts and the user's date format in one setData
 * call. Errors from either step just hide progress. The interactors come from instance(), and
 * their callbacks and settings are set just before each run.
 */
package presentation.presenters.main;

import Objetos.Cuenta;

import data.store.remote.exceptions.BaseException;

import domain.BaseInteractor;
import domain.ExpenseDataInteractor;
import domain.SavePreferenceInteractor;
import domain.SendDataInteractor;
import domain.UserInteractor;
import domain.model.ExpenseData;

import presentation.model.PreferenceViewModel;
import presentation.model.UserViewModel;
import presentation.presenters.ViewModelMapper;
import presentation.presenters.base.BasePresenter;
import presentation.utils.ErrorManager;

public class AccountPresenter extends BasePresenter<ListView> {
    private static final String LOG_TAG = AccountPresenter.class.getSimpleName();
    /**
     * Created in onViewAttached; null before a view is attached.
     */
    ErrorManager errorManager;
    UserInteractor interactor = UserInteractor.instance();
    ExpenseDataInteractor dataInteractor = ExpenseDataInteractor.instance();
    SavePreferenceInteractor savePreferenceInteractor = SavePreferenceInteractor.instance();
    SendDataInteractor sendDataInteractor = SendDataInteractor.instance();
    ViewModelMapper mapper = new ViewModelMapper();

    public AccountPresenter() {
    }

    @Override
    public void onViewAttached() {
        errorManager = new ErrorManager(getView().context());
        // The nested call fixes the order: the accounts in result are captured final and used only
        // once the user has loaded.
        dataInteractor
                .addAction("account")
                .callback(new BaseInteractor.Callback<ExpenseData>() {
                    @Override
                    public void onSuccess(final ExpenseData result) {

                        interactor.callback(new BaseInteractor.Callback<UserViewModel>() {
                            @Override
                            public void onSuccess(final UserViewModel user) {

                                getView().setData(user, result.getAccounts(),
                                        user.getPreference().getDateFormat());
                            }

                            @Override
                            public void onError(BaseException exception) {
                                getView().showProgress(false);
                            }
                        }).run();


                    }

                    @Override
                    public void onError(BaseException exception) {
                        getView().showProgress(false);
                    }
                }).run();


    }

    /**
     * Runs SendDataInteractor with a callback that ignores both outcomes, so the view gets no
     * feedback.
     */
    public void onSave() {
        sendDataInteractor.callback(new BaseInteractor.Callback() {
            @Override
            public void onSuccess(Object result) {

            }

            @Override
            public void onError(BaseException exception) {

            }
        })
                .run();
    }

    /**
     * Loads the user, edits the preference object it returns and saves it through
     * SavePreferenceInteractor; the view hears onDefaultSaved only after the save succeeds, and a
     * failed save is silent.
     */
    public void saveDefaultAccount(final Cuenta cuenta) {
        interactor.callback(new BaseInteractor.Callback<UserViewModel>() {
            @Override
            public void onSuccess(UserViewModel user) {
                final PreferenceViewModel preference = user.getPreference();
                // A cuenta not marked default stores -1 as the default account id; with isDefault
                // true and id 7, 7 is stored.
                if (!cuenta.isDefault) {
                    preference.setDefaultAccount(-1L);
                } else {
                    preference.setDefaultAccount(cuenta.id);
                }


                savePreferenceInteractor
                        .preference(preference)
                        .callback(new BaseInteractor.Callback() {
                            @Override
                            public void onSuccess(Object result) {
                                getView().onDefaultSaved(cuenta);
                            }

                            @Override
                            public void onError(BaseException exception) {

                            }
                        }).run();
            }

            @Override
            public void onError(BaseException exception) {
                getView().showProgress(false);
            }
        }).run();
    }
}

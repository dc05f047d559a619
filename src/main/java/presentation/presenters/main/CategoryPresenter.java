/*
 * Loads the category list for a ListView in two steps: expense data with the category action
 * first, then the user, after which the view receives both along with the user's date format.
 * Either failure only hides progress.
 */
package presentation.presenters.main;

import data.store.remote.exceptions.BaseException;

import domain.BaseInteractor;
import domain.ExpenseDataInteractor;
import domain.SendDataInteractor;
import domain.UserInteractor;
import domain.model.ExpenseData;

import presentation.model.UserViewModel;
import presentation.presenters.ViewModelMapper;
import presentation.presenters.base.BasePresenter;
import presentation.utils.ErrorManager;

public class CategoryPresenter extends BasePresenter<ListView> {
    private static final String LOG_TAG = CategoryPresenter.class.getSimpleName();
    /**
     * Set in onViewAttached.
     */
    ErrorManager errorManager;
    UserInteractor interactor = UserInteractor.instance();
    ExpenseDataInteractor dataInteractor = ExpenseDataInteractor.instance();
    SendDataInteractor sendDataInteractor = SendDataInteractor.instance();
    ViewModelMapper mapper = new ViewModelMapper();

    public CategoryPresenter() {
    }

    @Override
    public void onViewAttached() {
        // Built here because it takes the attached view's context.
        errorManager = new ErrorManager(getView().context());
        dataInteractor
                .addAction("category")
                .callback(new BaseInteractor.Callback<ExpenseData>() {
                    @Override
                    public void onSuccess(final ExpenseData result) {

                        // Runs only after categories arrive, so result is captured final for use
                        // in the inner callback.
                        interactor.callback(new BaseInteractor.Callback<UserViewModel>() {
                            @Override
                            public void onSuccess(final UserViewModel user) {

                                // The user's preference supplies the date format passed with the
                                // items.
                                getView().setData(user, result.getCategories(),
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
     * Sends data with a callback that ignores success and failure alike.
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

}

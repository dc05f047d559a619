/*
 * View contract whose only addition is setMenu, fed with the current user.
 */
package presentation.presenters.main;

import presentation.model.UserViewModel;
import presentation.presenters.base.Presenter;

public interface MainView extends Presenter.BaseView {

    void setMenu(UserViewModel model);

}

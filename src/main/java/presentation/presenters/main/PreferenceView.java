/*
 * Screen contract that receives the loaded user for display and clears password inputs on request.
 */
package presentation.presenters.main;

import presentation.model.UserViewModel;
import presentation.presenters.base.Presenter;

/**
 * Preference view contract
 */

public interface PreferenceView extends Presenter.BaseView {

  void setData(UserViewModel user);

  void cleanPasswordFields();
}

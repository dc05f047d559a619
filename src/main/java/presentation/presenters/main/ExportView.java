/*
 * View contract for export, receiving the loaded user through setData.
 */
package presentation.presenters.main;

import presentation.model.UserViewModel;
import presentation.presenters.base.Presenter;

public interface ExportView extends Presenter.BaseView {
    void setData(UserViewModel value);
}

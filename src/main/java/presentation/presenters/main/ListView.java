/*
 * Generic list contract: setData delivers user, items and date format; onDefaultSaved reports a
 * saved default item.
 */
package presentation.presenters.main;

import java.util.List;

import presentation.model.UserViewModel;
import presentation.presenters.base.Presenter;

public interface ListView<T> extends Presenter.BaseView {
    void setData(UserViewModel user, List<T> items, int dateFormat);
    void onDefaultSaved(T item);
}

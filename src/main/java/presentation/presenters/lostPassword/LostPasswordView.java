/*
 * View contract adding only a way to enable or disable the view's button.
 */
package presentation.presenters.lostPassword;

import presentation.presenters.base.Presenter;

public interface LostPasswordView extends Presenter.BaseView {
    void enableButton(boolean flag);
}

/*
 * Login screen view: the base view calls plus goHome, which LoginPresenter calls when login ends.
 */
package presentation.presenters.login;

import presentation.presenters.base.Presenter;

public interface LoginView extends Presenter.BaseView {

    void goHome();
}

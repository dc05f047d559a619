/*
 * Defines what a presenter must provide and the common view calls every screen supports. Views
 * show progress, errors and messages through these calls.
 */
package presentation.presenters.base;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import utilidades.message.Message;

public interface Presenter<V> {
    /**
     * In BasePresenter, this is called right after attachView stores the view.
     */
    void onViewAttached();

    void attachView(V view);

    void resume();

    void pause();

    /**
     * Views hand out their Context and activity through this, so presenters can read resources and
     * open dialogs.
     */
    interface BaseView {
        Context context();

        FragmentActivity getFragmentActivity();

        Presenter getPresenter();

        void showProgress(boolean show);

        void showError(String message);

        void showMessage(String message);

        void showMessage(String message, Message.MessageListener listener);
    }
}

/*
 * Base fragment that serves as the view side of a presenter and forwards messages, navigation and
 * context lookups to its host activity, which must be a BaseActivity because several methods cast
 * to it. In onCreate it attaches itself to whatever getPresenter returns; the default returns
 * null, so attaching only happens when a subclass overrides it. The showError and showMessage
 * variants all end in the activity's MessageFactory and silently do nothing while the fragment has
 * no activity or the factory is null.
 */
package presentation.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import presentation.activities.base.BaseActivity;
import presentation.presenters.base.Presenter;
import presentation.utils.Navigator;

import utilidades.message.Message;
import utilidades.message.MessageFactory;

public abstract class BaseFragment extends Fragment implements Presenter.BaseView {


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped for the default null presenter; subclasses that supply one get it attached
        // before any view is created.
        if (getPresenter() != null)
            getPresenter().attachView(this);
    }


    public MessageFactory getMessageFactory() {
        // Throws ClassCastException if the host is not a BaseActivity, and NullPointerException if
        // the fragment is detached.
        return ((BaseActivity) getActivity()).getMessageFactory();
    }


    public String getFragmentTag() {
        // The simple class name, so every instance of one fragment class shares the same tag.
        return this.getClass().getSimpleName();
    }


    public BaseActivity getBaseActivity() {
        return (BaseActivity) super.getActivity();
    }

    public Navigator getNavigator() {
        return getBaseActivity().getNavigator();
    }

    /**
     * Intentionally empty default; subclasses override to show a loading state.
     */
    @Override
    public void showProgress(boolean show) {

    }


    @Override
    public Presenter getPresenter() {
        return null;
    }

    @Override
    public Context context() {
        return getContext();
    }

    @Override
    public FragmentActivity getFragmentActivity() {
        return getActivity();
    }

    /**
     * MessageFactory
     */

    @Override
    public void showError(String message) {
        // Guarding both the activity and its factory keeps a message issued after detach from
        // crashing.
        if (getBaseActivity() != null && getBaseActivity().getMessageFactory() != null) {
            getBaseActivity().getMessageFactory().getDefaultErrorMessage(message).init().show();
        }
    }

    @Override
    public void showMessage(String message) {
        // A null callback means no listener is notified when the message is dismissed.
        showMessage(message, null);
    }

    public void showMessage(int stringId) {
        showMessage(getString(stringId), null);
    }

    @Override
    public void showMessage(String message, Message.MessageListener callback) {
        if (getBaseActivity() != null && getBaseActivity().getMessageFactory() != null) {
            getBaseActivity().getMessageFactory().getDefaultMessage(message).init().show(callback);
        }
    }

}

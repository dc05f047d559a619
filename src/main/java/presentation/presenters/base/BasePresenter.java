/*
 * Gives presenters a place to keep their view and a shared ViewModelMapper. attachView stores the
 * view first and then calls the subclass's onViewAttached, so that method can already use getView.
 * getContext and getActivity work when the view is either a BaseFragment or is itself the Context
 * or FragmentActivity. Any other view type throws ClassCastException. resume and pause do nothing
 * unless a subclass overrides them.
 */
package presentation.presenters.base;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import presentation.fragments.BaseFragment;
import presentation.presenters.ViewModelMapper;

public abstract class BasePresenter<V> implements Presenter<V> {

    protected ViewModelMapper mapper = new ViewModelMapper();
    private V view;

    @Override
    public void attachView(V view) {
        this.view = view;
        onViewAttached();
    }

    public V getView() {
        return view;
    }

    public Context getContext(){
        return view instanceof BaseFragment ? ((BaseFragment)view).getContext() : (Context)view;
    }

    public FragmentActivity getActivity(){
        return view instanceof BaseFragment ? ((BaseFragment)view).getBaseActivity() : (FragmentActivity)view;
    }

    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }
}

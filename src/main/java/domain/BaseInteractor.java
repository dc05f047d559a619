/*
 * Base for use cases that run their execute step on a new background thread and report back on the
 * main thread. Subclasses get their callback through the fluent callback method before run, then
 * call callSuccess or callError when done. Both of those post to a Handler bound to the main
 * Looper, so listeners may touch the UI.
 */
package domain;

import android.os.Handler;
import android.os.Looper;

import data.RepositoryImpl;
import data.store.remote.exceptions.BaseException;
import data.store.remote.exceptions.ErrorException;
import data.store.remote.model.ServerResponse;

import domain.repository.Repository;

import java.util.Date;

import presentation.presenters.ViewModelMapper;

public abstract class BaseInteractor<T> {

    Callback callback;
    Handler handler = new Handler(Looper.getMainLooper());

    Repository repository = new RepositoryImpl();
    ViewModelMapper mapper = new ViewModelMapper();

    public interface Callback<T> {
        void onSuccess(T result);
        void onError(BaseException exception);
    }

    /**
     * Busy-waits for waitTime milliseconds on the calling thread, keeping it running rather than
     * sleeping.
     */
    public void mockTime(int waitTime){
        long start = new Date().getTime();
        while (new Date().getTime() - start < waitTime);
    }

    public BaseInteractor callback(Callback<T> callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Each call starts a new thread, so calling run twice executes the use case twice in parallel
     * on the same fields.
     */
    public void run(){
        Runnable runnable = new Runnable() {
            public void run() {
                execute();
            }

        };
        Thread mythread = new Thread(runnable);
        mythread.start();
    }

    protected abstract void execute();

    /**
     * A null callback drops the error. Anything that isn't a BaseException, including null,
     * reaches the listener as an ErrorException with code "-1".
     */
    protected void callError(Callback callback, final Exception exception){
        if (callback != null){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (exception != null && exception instanceof BaseException) {
                        callback.onError((BaseException) exception);
                    } else {
                        callback.onError(new ErrorException(new ServerResponse("-1")));
                    }
                }
            });
        }
    }

    protected void callSuccess(Callback callback, final T result){
        if (callback != null){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(result);
                }
            });
        }
    }
}

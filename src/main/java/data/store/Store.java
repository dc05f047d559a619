/*
 * Common type for the local and remote stores, plus a generic success-or-error callback.
 */
package data.store;

public interface Store {

    interface Callback<T> {
        void onSuccess(T result);

        void onError(Exception throwable);
    }
}

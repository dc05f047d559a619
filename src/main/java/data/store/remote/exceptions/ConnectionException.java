/*
 * Typed error built from a response; ApiRestImpl gives it TIME_OUT.
 */
package data.store.remote.exceptions;

import data.store.remote.model.ServerResponse;

public class ConnectionException extends BaseException {
    public ConnectionException(ServerResponse data) {
        super(data);
    }
}

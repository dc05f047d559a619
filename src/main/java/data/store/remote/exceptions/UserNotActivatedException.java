/*
 * Typed error wrapping a server response; its numeric code becomes its id.
 */
package data.store.remote.exceptions;

import data.store.remote.model.ServerResponse;

public class UserNotActivatedException extends BaseException {
    public UserNotActivatedException(ServerResponse data) {
        super(data);
    }
}

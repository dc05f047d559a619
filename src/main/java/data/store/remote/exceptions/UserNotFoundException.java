/*
 * Typed error wrapping a response whose numeric code becomes its id.
 */
package data.store.remote.exceptions;

import data.store.remote.model.ServerResponse;

public class UserNotFoundException extends BaseException {
    public UserNotFoundException(ServerResponse data) {
        super(data);
    }
}

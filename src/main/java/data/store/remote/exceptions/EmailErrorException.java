/*
 * Typed error wrapping a response whose numeric code becomes its id.
 */
package data.store.remote.exceptions;

import data.store.remote.model.ServerResponse;

public class EmailErrorException extends BaseException {
    public EmailErrorException(ServerResponse data) {
        super(data);
    }
}

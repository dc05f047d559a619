/*
 * Base for the remote-layer errors, carrying a numeric id that mirrors a server response code.
 */
package data.store.remote.exceptions;

import data.store.remote.model.ServerResponse;

public abstract class BaseException extends Exception {
    int id = 0;

    public BaseException(int id) {
        super("" + id);
        this.id = id;
    }

    public BaseException(String message) {
        super(message);
    }

    public BaseException(ServerResponse data) {
        this(data.getCode());
        // The code must be numeric text, such as "-3"; otherwise parseInt throws
        // NumberFormatException.
        this.id = Integer.parseInt(data.getCode());
    }

    public int getId() {
        return this.id;
    }
}

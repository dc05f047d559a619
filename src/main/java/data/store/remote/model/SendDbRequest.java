package data.store.remote.model;

/**
 * Sending database model.
 */

public class SendDbRequest {
    /**
     * Gson sends this field under the key "user".
     */
    public String user;
}

package data.store.remote.model;

/**
 * Change of user data model.
 */

public class ChangeDataRequest {
    /**
     * Gson sends field names as they are, so they must match the server's keys.
     */
    public String new_pass;
    public String currency;
}

package data.store.remote.model;

/**
 * Request model for recover user Password.
 */
public class LostPasswordRequest {

    /**
     * Gson still serializes this package-private field under the key "user".
     */
    String user;

    public LostPasswordRequest() {
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getUser() {
        return user;
    }
}

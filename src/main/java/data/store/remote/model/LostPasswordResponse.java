package data.store.remote.model;

/**
 * Response model to Recover User Data Request.
 */

public class LostPasswordResponse extends ServerResponse {
}

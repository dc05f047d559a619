/*
 * Packs the three values an activity passes back for a finished request into one ActivityResult
 * object.
 */
package presentation.model;

import android.content.Intent;

public class ActivityResultMapper {

    public ActivityResult map(int requestCode, int resultCode, Intent data) {
        return new ActivityResult(requestCode, resultCode, data);
    }
}

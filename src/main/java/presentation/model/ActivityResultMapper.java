package presentation.model;

import android.content.Intent;

public class ActivityResultMapper {

    public ActivityResult map(int requestCode, int resultCode, Intent data) {
        ActivityResult activityResult = new ActivityResult(requestCode, resultCode, data);
        return activityResult;
    }
}

/*
 * Keeps a reference to the activity given at construction, which never changes afterwards.
 */
package presentation.activities;

import android.app.Activity;

public class PermissionListener {

  private final Activity activity;

  public PermissionListener(Activity activity) {
    this.activity = activity;
  }

}

/*
 * Binds a LostPasswordActivity's user field, progress bar, OK button and button row by resource
 * id, and routes OK clicks to the activity's onOkClicked. The constructor fills the target's
 * fields and installs the click listener. unbind later nulls those fields and detaches the
 * listener, and only one unbind call is allowed.
 */
package presentation.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennozo.condralib.R;
import com.gc.materialdesign.views.ButtonFlat;

public class LostPasswordActivity_ViewBinding implements Unbinder {
  private LostPasswordActivity target;

  private View bfOkView;

  @UiThread
  public LostPasswordActivity_ViewBinding(LostPasswordActivity target) {
    // Uses the window's decor view as the source, so every lookup searches the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LostPasswordActivity_ViewBinding(LostPasswordActivity target, View source) {
    this.target = target;

    target.etUser = Utils.findRequiredViewAsType(source, R.id.etUser, "field 'etUser'", TextView.class);
    target.pbLostPassword = Utils.findRequiredViewAsType(source, R.id.pbLostPassword, "field 'pbLostPassword'", ProgressBar.class);
    View view;
    view = Utils.findRequiredView(source, R.id.bfOk, "field 'bfOk' and method 'onOkClicked'");
    target.bfOk = Utils.castView(view, R.id.bfOk, "field 'bfOk'", ButtonFlat.class);
    // Kept so unbind can remove the click listener after the target's own field has been nulled.
    bfOkView = view;
    // The debouncing listener forwards each click to onOkClicked with the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOkClicked(p0);
      }
    });
    target.llButton = Utils.findRequiredView(source, R.id.llButton, "field 'llButton'");
  }

  @Override
  @CallSuper
  public void unbind() {
    LostPasswordActivity target = this.target;
    // A null target means unbind already ran, so a second call fails here instead of touching
    // cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etUser = null;
    target.pbLostPassword = null;
    target.bfOk = null;
    target.llButton = null;

    bfOkView.setOnClickListener(null);
    bfOkView = null;
  }
}

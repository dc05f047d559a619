/*
 * Binds BaseListActivity's list and add-button fields from the layout, using the window's decor
 * view when no root is given. unbind nulls both fields and throws if it is called a second time.
 */
package presentation.activities.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennozo.condralib.R;
import com.gc.materialdesign.views.ButtonFloat;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;

public class BaseListActivity_ViewBinding implements Unbinder {
  private BaseListActivity target;

  @UiThread
  public BaseListActivity_ViewBinding(BaseListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseListActivity_ViewBinding(BaseListActivity target, View source) {
    this.target = target;

    // The lookup throws if the view is missing or is not an ObservableListView.
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", ObservableListView.class);
    target.addButton = Utils.findRequiredViewAsType(source, R.id.addButton, "field 'addButton'", ButtonFloat.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseListActivity target = this.target;
    // A second unbind fails here, because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;
    target.addButton = null;
  }
}

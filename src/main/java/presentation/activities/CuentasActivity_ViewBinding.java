/*
 * Adds the total-balance text view to the bindings of the base list activity. The constructor
 * binds the base fields first and then its own; unbind clears its own field before handing off to
 * the base unbind.
 */
package presentation.activities;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.zennozo.condralib.R;

import presentation.activities.base.BaseListActivity_ViewBinding;

public class CuentasActivity_ViewBinding extends BaseListActivity_ViewBinding {
  private CuentasActivity target;

  @UiThread
  public CuentasActivity_ViewBinding(CuentasActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CuentasActivity_ViewBinding(CuentasActivity target, View source) {
    super(target, source);

    // Kept apart from the base class's target reference, so each level checks and clears its own.
    this.target = target;

    target.tvTotalBalance = Utils.findRequiredViewAsType(source, R.id.tvTotalBalance, "field 'tvTotalBalance'", TextView.class);
  }

  @Override
  public void unbind() {
    CuentasActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTotalBalance = null;

    super.unbind();
  }
}

/*
 * Binds SummaryFragment's two container layouts and three balance TextViews to the fragment's
 * inflated view, and nulls them in unbind, which may run only once.
 */
package presentation.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennozo.condralib.R;

public class SummaryFragment_ViewBinding implements Unbinder {
  private SummaryFragment target;

  @UiThread
  public SummaryFragment_ViewBinding(SummaryFragment target, View source) {
    this.target = target;

    // A missing id or a view of another class throws here, during ButterKnife.bind in
    // onCreateView, so the reload code can rely on these fields being set while the view exists.
    target.llSummaryItems = Utils.findRequiredViewAsType(source, R.id.ll_summary_items, "field 'llSummaryItems'", LinearLayout.class);
    target.tvIBalance = Utils.findRequiredViewAsType(source, R.id.tvIBalance, "field 'tvIBalance'", TextView.class);
    target.tvEBalance = Utils.findRequiredViewAsType(source, R.id.tvEBalance, "field 'tvEBalance'", TextView.class);
    target.tvTBalance = Utils.findRequiredViewAsType(source, R.id.tvTBalance, "field 'tvTBalance'", TextView.class);
    target.llAccounts = Utils.findRequiredViewAsType(source, R.id.ll_accounts, "field 'llAccounts'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SummaryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llSummaryItems = null;
    target.tvIBalance = null;
    target.tvEBalance = null;
    target.tvTBalance = null;
    target.llAccounts = null;
  }
}

/*
 * Fills the four TextView fields of one SummaryFragment.SummaryItems row from that row's view and
 * clears them again in unbind, which throws if it is called a second time.
 */
package presentation.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennozo.condralib.R;

public class SummaryFragment$SummaryItems_ViewBinding implements Unbinder {
  private SummaryFragment.SummaryItems target;

  @UiThread
  public SummaryFragment$SummaryItems_ViewBinding(SummaryFragment.SummaryItems target,
      View source) {
    this.target = target;

    // Each lookup throws if the row layout lacks the id or holds something other than a TextView
    // there, so a row that constructs without error has all four fields set.
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_summary_title, "field 'title'", TextView.class);
    target.income = Utils.findRequiredViewAsType(source, R.id.tv_summary_income, "field 'income'", TextView.class);
    target.expense = Utils.findRequiredViewAsType(source, R.id.tv_summary_expense, "field 'expense'", TextView.class);
    target.total = Utils.findRequiredViewAsType(source, R.id.tv_summary_total, "field 'total'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SummaryFragment.SummaryItems target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.income = null;
    target.expense = null;
    target.total = null;
  }
}

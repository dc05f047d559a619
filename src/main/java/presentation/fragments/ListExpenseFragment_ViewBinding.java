/*
 * Butter Knife view binding for ListExpenseFragment. The constructor finds each bound view by id
 * in the inflated layout, casts it to the field's type and assigns it to the fragment. It also
 * sends btListInfo clicks to onListInfoClicked. unbind reverses all of this and may run only once.
 */
package presentation.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennozo.condralib.R;
import com.gc.materialdesign.views.Button;

public class ListExpenseFragment_ViewBinding implements Unbinder {
  private ListExpenseFragment target;

  /**
   * Kept so unbind can remove the click listener it set.
   */
  private View btListInfoView;

  @UiThread
  public ListExpenseFragment_ViewBinding(final ListExpenseFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup is required, so a layout without one of these ids fails at bind time instead of
    // leaving a null field.
    target.llSearchParent = Utils.findRequiredViewAsType(source, R.id.ll_search_parent, "field 'llSearchParent'", LinearLayout.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", ListView.class);
    target.tvCuenta = Utils.findRequiredViewAsType(source, R.id.tvCuenta, "field 'tvCuenta'", TextView.class);
    target.txtBen = Utils.findRequiredViewAsType(source, R.id.txtBen, "field 'txtBen'", TextView.class);
    target.txtGas = Utils.findRequiredViewAsType(source, R.id.txtGas, "field 'txtGas'", TextView.class);
    target.tvTotalBalance = Utils.findRequiredViewAsType(source, R.id.tvTotalBalance, "field 'tvTotalBalance'", TextView.class);
    target.llListInfo = Utils.findRequiredViewAsType(source, R.id.llListInfo, "field 'llListInfo'", LinearLayout.class);
    target.tvListInfo = Utils.findRequiredViewAsType(source, R.id.tvListInfo, "field 'tvListInfo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btListInfo, "field 'btListInfo' and method 'onListInfoClicked'");
    target.btListInfo = Utils.castView(view, R.id.btListInfo, "field 'btListInfo'", Button.class);
    btListInfoView = view;
    // The debouncing listener drops rapid repeat taps, so one tap creates at most one new entry or
    // filter toggle.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onListInfoClicked(p0);
      }
    });
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ListExpenseFragment target = this.target;
    // A second unbind throws, since target was already cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llSearchParent = null;
    target.list = null;
    target.tvCuenta = null;
    target.txtBen = null;
    target.txtGas = null;
    target.tvTotalBalance = null;
    target.llListInfo = null;
    target.tvListInfo = null;
    target.btListInfo = null;
    target.swipeRefreshLayout = null;

    // Removing the listener lets the button stop holding the fragment after unbinding.
    btListInfoView.setOnClickListener(null);
    btListInfoView = null;
  }
}

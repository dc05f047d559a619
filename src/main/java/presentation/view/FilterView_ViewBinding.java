/*
 * Connects a FilterView to the views of its layout. Each field is looked up by resource id in a
 * source view, cast to the field's declared widget type and stored on the target. Each clickable
 * widget also gets a listener that calls the matching method on the target. Binding happens once
 * in the constructor, and unbind may follow at most once; after it, the target's view fields are
 * null.
 */
package presentation.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennozo.condralib.R;
import com.gc.materialdesign.views.ButtonFlat;

public class FilterView_ViewBinding implements Unbinder {
  /**
   * Held only between construction and unbind; a null value here marks the bindings as already
   * cleared.
   */
  private FilterView target;

  /**
   * Each of these ten views has a click listener that calls back into the target. They are kept
   * here because unbind nulls the target's fields before it detaches the listeners.
   */
  private View btnExpenseView;
  private View llExpenseView;
  private View btnIncomeView;
  private View llIncomeView;
  private View ivInitialDateView;
  private View tvInitialDateView;
  private View tvEndDateView;
  private View ivEndDateView;
  private View bAceptarView;
  private View bCancelarView;

  /**
   * Uses the target itself as the view to search, so the target must already contain its child
   * layout when this is called.
   */
  @UiThread
  public FilterView_ViewBinding(FilterView target) {
    this(target, target);
  }

  /**
   * Each required lookup throws an exception whose message includes the description string, so a
   * layout missing any of these ids stops binding at that view. Fields bound before it stay
   * assigned.
   */
  @UiThread
  public FilterView_ViewBinding(final FilterView target, View source) {
    this.target = target;

    // Reused for every clickable widget: the same object is cast into the target field, saved in
    // the matching binding field and given the listener.
    View view;
    view = Utils.findRequiredView(source, R.id.btnExpense, "field 'btnExpense' and method 'clickBtnExpense'");
    target.btnExpense = Utils.castView(view, R.id.btnExpense, "field 'btnExpense'", ButtonFlat.class);
    btnExpenseView = view;
    // The debouncing listener ignores clicks that arrive while an earlier click is still being
    // handled, so a quick double tap does not call clickBtnExpense twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtnExpense();
      }
    });
    view = Utils.findRequiredView(source, R.id.llExpense, "field 'llExpense' and method 'clickExpense'");
    target.llExpense = Utils.castView(view, R.id.llExpense, "field 'llExpense'", LinearLayout.class);
    llExpenseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickExpense();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnIncome, "field 'btnIncome' and method 'clickBtnIncome'");
    target.btnIncome = Utils.castView(view, R.id.btnIncome, "field 'btnIncome'", ButtonFlat.class);
    btnIncomeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtnIncome();
      }
    });
    view = Utils.findRequiredView(source, R.id.llIncome, "field 'llIncome' and method 'clickIncome'");
    target.llIncome = Utils.castView(view, R.id.llIncome, "field 'llIncome'", LinearLayout.class);
    llIncomeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickIncome();
      }
    });
    // Views with no click handler use the combined find-and-cast call. They are not kept in a
    // binding field, since unbind has no listener to remove from them.
    target.spFiltro = Utils.findRequiredViewAsType(source, R.id.spFiltro, "field 'spFiltro'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.ivInitialDate, "field 'ivInitialDate' and method 'clickIvInitialDate'");
    // The field type is TintableImageView, so a layout that puts another view class under this id
    // fails the cast here.
    target.ivInitialDate = Utils.castView(view, R.id.ivInitialDate, "field 'ivInitialDate'", TintableImageView.class);
    ivInitialDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickIvInitialDate();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvInitialDate, "field 'tvInitialDate' and method 'clickTvInitialDate'");
    target.tvInitialDate = Utils.castView(view, R.id.tvInitialDate, "field 'tvInitialDate'", TextView.class);
    tvInitialDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTvInitialDate();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvEndDate, "field 'tvEndDate' and method 'clickTvEndDate'");
    target.tvEndDate = Utils.castView(view, R.id.tvEndDate, "field 'tvEndDate'", TextView.class);
    tvEndDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTvEndDate();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivEndDate, "field 'ivEndDate' and method 'clickIvEndDate'");
    target.ivEndDate = Utils.castView(view, R.id.ivEndDate, "field 'ivEndDate'", TintableImageView.class);
    ivEndDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickIvEndDate();
      }
    });
    target.llDates = Utils.findRequiredViewAsType(source, R.id.llDates, "field 'llDates'", LinearLayout.class);
    target.spCategory = Utils.findRequiredViewAsType(source, R.id.spCategory, "field 'spCategory'", Spinner.class);
    target.spAccount = Utils.findRequiredViewAsType(source, R.id.spAccount, "field 'spAccount'", Spinner.class);
    target.spMonth = Utils.findRequiredViewAsType(source, R.id.spMonth, "field 'spMonth'", Spinner.class);
    target.spYear = Utils.findRequiredViewAsType(source, R.id.spYear, "field 'spYear'", Spinner.class);
    target.spFilterOption = Utils.findRequiredViewAsType(source, R.id.spFilterOption, "field 'spFilterOption'", Spinner.class);
    // The accept button calls ok() and the cancel button below calls cancel(), both through the
    // same debouncing listener as the other clickable views.
    view = Utils.findRequiredView(source, R.id.bAceptar, "field 'bAceptar' and method 'ok'");
    target.bAceptar = Utils.castView(view, R.id.bAceptar, "field 'bAceptar'", ButtonFlat.class);
    bAceptarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ok();
      }
    });
    target.llOk = Utils.findRequiredViewAsType(source, R.id.llOk, "field 'llOk'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.bCancelar, "field 'bCancelar' and method 'cancel'");
    target.bCancelar = Utils.castView(view, R.id.bCancelar, "field 'bCancelar'", ButtonFlat.class);
    bCancelarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
    target.llCancel = Utils.findRequiredViewAsType(source, R.id.llCancel, "field 'llCancel'", LinearLayout.class);
    target.chkRepetitionOnly = Utils.findRequiredViewAsType(source, R.id.chkRepetitionOnly, "field 'chkRepetitionOnly'", CheckBox.class);
  }

  /**
   * A second call throws because target is already null. The local copy lets the fields be cleared
   * after the binding has dropped its own reference.
   */
  @Override
  @CallSuper
  public void unbind() {
    FilterView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments the target holds no references to the layout, so target code that
    // reads these fields after unbind gets null.
    target.btnExpense = null;
    target.llExpense = null;
    target.btnIncome = null;
    target.llIncome = null;
    target.spFiltro = null;
    target.ivInitialDate = null;
    target.tvInitialDate = null;
    target.tvEndDate = null;
    target.ivEndDate = null;
    target.llDates = null;
    target.spCategory = null;
    target.spAccount = null;
    target.spMonth = null;
    target.spYear = null;
    target.spFilterOption = null;
    target.bAceptar = null;
    target.llOk = null;
    target.bCancelar = null;
    target.llCancel = null;
    target.chkRepetitionOnly = null;

    // Removing each listener breaks the link from the views back to the target, whose click
    // methods the anonymous listeners call.
    btnExpenseView.setOnClickListener(null);
    btnExpenseView = null;
    llExpenseView.setOnClickListener(null);
    llExpenseView = null;
    btnIncomeView.setOnClickListener(null);
    btnIncomeView = null;
    llIncomeView.setOnClickListener(null);
    llIncomeView = null;
    ivInitialDateView.setOnClickListener(null);
    ivInitialDateView = null;
    tvInitialDateView.setOnClickListener(null);
    tvInitialDateView = null;
    tvEndDateView.setOnClickListener(null);
    tvEndDateView = null;
    ivEndDateView.setOnClickListener(null);
    ivEndDateView = null;
    bAceptarView.setOnClickListener(null);
    bAceptarView = null;
    bCancelarView.setOnClickListener(null);
    bCancelarView = null;
  }
}

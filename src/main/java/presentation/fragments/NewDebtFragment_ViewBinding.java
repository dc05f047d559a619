/*
 * Wires a NewDebtFragment to its inflated layout. The constructor looks up each required view by
 * id, casts it to the field's type and stores it on the fragment. It also gives the four expense
 * and income views click handlers that call the fragment's matching methods. Those four views are
 * kept here as well, so that unbind, which may run only once, can detach their listeners after the
 * fragment's fields are cleared. Construction must finish on the UI thread before the fragment
 * reads any of these fields.
 */
package presentation.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennozo.condralib.R;
import com.gc.materialdesign.views.ButtonFlat;

import presentation.view.TintableImageView;

public class NewDebtFragment_ViewBinding implements Unbinder {
  private NewDebtFragment target;

  /**
   * Kept apart from the fragment's field so that unbind can still reach the view to remove its
   * listener; llIncomeView, btnExpenseView and btnIncomeView below serve the same purpose.
   */
  private View llExpenseView;

  private View llIncomeView;

  private View btnExpenseView;

  private View btnIncomeView;

  @UiThread
  public NewDebtFragment_ViewBinding(final NewDebtFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout, quoting the description in its
    // message, so a layout missing this id fails here rather than later with a null field.
    view = Utils.findRequiredView(source, R.id.llExpense, "field 'llExpense' and method 'clickExpense'");
    target.llExpense = Utils.castView(view, R.id.llExpense, "field 'llExpense'", LinearLayout.class);
    llExpenseView = view;
    // The anonymous listener captures target, so the view holds the fragment until unbind clears
    // the listener. The debouncing base class drops a repeat click that arrives before it resets,
    // so one quick double tap runs clickExpense once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickExpense();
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
    // findRequiredViewAsType does the lookup and the cast in one call; a view of the wrong class
    // under this id throws instead of being stored.
    target.mTxtDeudor = Utils.findRequiredViewAsType(source, R.id.txtDeudor, "field 'mTxtDeudor'", AutoCompleteTextView.class);
    target.mFechaTextoEditConta = Utils.findRequiredViewAsType(source, R.id.tvFechaTextoEditConta, "field 'mFechaTextoEditConta'", TextView.class);
    target.mFechaEditConta = Utils.findRequiredViewAsType(source, R.id.ivFechaEditConta, "field 'mFechaEditConta'", TintableImageView.class);
    target.btnCalc = Utils.findRequiredViewAsType(source, R.id.btnCalc, "field 'btnCalc'", ImageView.class);
    target.mFechaETextoEditDeuda = Utils.findRequiredViewAsType(source, R.id.tvFechaETextoEditDeuda, "field 'mFechaETextoEditDeuda'", TextView.class);
    target.mFechaEEditDeuda = Utils.findRequiredViewAsType(source, R.id.ivFechaEEditDeuda, "field 'mFechaEEditDeuda'", TintableImageView.class);
    target.mIvAlarm = Utils.findRequiredViewAsType(source, R.id.iv_alarm, "field 'mIvAlarm'", TintableImageView.class);
    target.mCbAlarm = Utils.findRequiredViewAsType(source, R.id.cbAlarm, "field 'mCbAlarm'", CheckBox.class);
    target.mDescConta = Utils.findRequiredViewAsType(source, R.id.descConta, "field 'mDescConta'", AutoCompleteTextView.class);
    target.mTxtCantidad = Utils.findRequiredViewAsType(source, R.id.txtCantidad, "field 'mTxtCantidad'", TextView.class);
    target.tvCurrency = Utils.findRequiredViewAsType(source, R.id.tv_currency, "field 'tvCurrency'", TextView.class);
    // Same lookup, cast and listener sequence as llExpense; the ButtonFlat cast fails if the
    // layout puts another widget under this id.
    view = Utils.findRequiredView(source, R.id.btnExpense, "field 'btnExpense' and method 'clickBtnExpense'");
    target.btnExpense = Utils.castView(view, R.id.btnExpense, "field 'btnExpense'", ButtonFlat.class);
    btnExpenseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtnExpense();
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
    target.cbAdd = Utils.findRequiredViewAsType(source, R.id.cbAdd, "field 'cbAdd'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewDebtFragment target = this.target;
    // target is cleared right after this check, so any later unbind call throws here instead of
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llExpense = null;
    target.llIncome = null;
    target.mTxtDeudor = null;
    target.mFechaTextoEditConta = null;
    target.mFechaEditConta = null;
    target.btnCalc = null;
    target.mFechaETextoEditDeuda = null;
    target.mFechaEEditDeuda = null;
    target.mIvAlarm = null;
    target.mCbAlarm = null;
    target.mDescConta = null;
    target.mTxtCantidad = null;
    target.tvCurrency = null;
    target.btnExpense = null;
    target.btnIncome = null;
    target.cbAdd = null;

    // Removing the listeners breaks the reference from each view to the fragment through the
    // captured target, which nulling the fragment's fields alone would leave in place.
    llExpenseView.setOnClickListener(null);
    llExpenseView = null;
    llIncomeView.setOnClickListener(null);
    llIncomeView = null;
    btnExpenseView.setOnClickListener(null);
    btnExpenseView = null;
    btnIncomeView.setOnClickListener(null);
    btnIncomeView = null;
  }
}

/*
 * Attaches a NewExpenseFragment's fields to the views of its inflated layout. Clicks on the
 * expense and income views and buttons go to the fragment's matching methods. The constructor does
 * all of this in one pass on the UI thread and throws as soon as a required id is missing or holds
 * a view of the wrong class. unbind reverses it once, clearing every field it set and detaching
 * the four click listeners whose views it kept.
 */
package presentation.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennozo.condralib.R;
import com.gc.materialdesign.views.ButtonFlat;

public class NewExpenseFragment_ViewBinding implements Unbinder {
  private NewExpenseFragment target;

  /**
   * Holds the clickable view itself so that unbind can detach its listener; llIncomeView,
   * btnExpenseView and btnIncomeView play the same role.
   */
  private View llExpenseView;

  private View llIncomeView;

  private View btnExpenseView;

  private View btnIncomeView;

  @UiThread
  public NewExpenseFragment_ViewBinding(final NewExpenseFragment target, View source) {
    this.target = target;

    View view;
    // vTypeIndicator is stored as a plain View, so no cast is made and any widget class under this
    // id is accepted.
    target.vTypeIndicator = Utils.findRequiredView(source, R.id.vTypeIndicator, "field 'vTypeIndicator'");
    target.chkSumTotalNew = Utils.findRequiredViewAsType(source, R.id.chkSumTotalNew, "field 'chkSumTotalNew'", CheckBox.class);
    target.etDescripcion = Utils.findRequiredViewAsType(source, R.id.etDescripcion, "field 'etDescripcion'", AutoCompleteTextView.class);
    target.fechaTextoEditConta = Utils.findRequiredViewAsType(source, R.id.fechaTextoEditConta, "field 'fechaTextoEditConta'", TextView.class);
    target.fechaEditConta = Utils.findRequiredViewAsType(source, R.id.fechaEditConta, "field 'fechaEditConta'", ImageView.class);
    // Several label fields are looked up under ids whose names differ from the field names, as
    // tvDateLabel is here; the id, not the field name, decides which view is found.
    target.tvDateLabel = Utils.findRequiredViewAsType(source, R.id.textView3, "field 'tvDateLabel'", TextView.class);
    target.etCantidad = Utils.findRequiredViewAsType(source, R.id.etCantidad, "field 'etCantidad'", TextView.class);
    target.btnCalc = Utils.findRequiredViewAsType(source, R.id.btnCalc, "field 'btnCalc'", ImageView.class);
    target.spCategories = Utils.findRequiredViewAsType(source, R.id.spCategories, "field 'spCategories'", Spinner.class);
    target.spAccounts = Utils.findRequiredViewAsType(source, R.id.spAccounts, "field 'spAccounts'", Spinner.class);
    target.spRepeat = Utils.findRequiredViewAsType(source, R.id.spRepeat, "field 'spRepeat'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.llExpense, "field 'llExpense' and method 'clickExpense'");
    target.llExpense = Utils.castView(view, R.id.llExpense, "field 'llExpense'", LinearLayout.class);
    llExpenseView = view;
    // The listener captures target and forwards the click. The debouncing base class ignores a
    // repeat click that arrives before it resets, so one quick double tap runs clickExpense once.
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
    target.svConta = Utils.findRequiredViewAsType(source, R.id.svConta, "field 'svConta'", ScrollView.class);
    // btnExpense and btnIncome follow the same lookup, ButtonFlat cast and listener sequence as
    // the two layouts above.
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
    target.tvBalance = Utils.findRequiredViewAsType(source, R.id.tvBalance, "field 'tvBalance'", TextView.class);
    target.tvAmountLabel = Utils.findRequiredViewAsType(source, R.id.textView2, "field 'tvAmountLabel'", TextView.class);
    target.tvCategoryLabel = Utils.findRequiredViewAsType(source, R.id.TextView01, "field 'tvCategoryLabel'", TextView.class);
    target.tvAccountLabel = Utils.findRequiredViewAsType(source, R.id.TextView02, "field 'tvAccountLabel'", TextView.class);
    target.tvRepeatLabel = Utils.findRequiredViewAsType(source, R.id.TextView06, "field 'tvRepeatLabel'", TextView.class);
    target.spCurrency = Utils.findRequiredViewAsType(source, R.id.spCurrency, "field 'spCurrency'", Spinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewExpenseFragment target = this.target;
    // target is cleared before the fields, so a second unbind throws at the null check rather than
    // touching the fragment again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vTypeIndicator = null;
    target.chkSumTotalNew = null;
    target.etDescripcion = null;
    target.fechaTextoEditConta = null;
    target.fechaEditConta = null;
    target.tvDateLabel = null;
    target.etCantidad = null;
    target.btnCalc = null;
    target.spCategories = null;
    target.spAccounts = null;
    target.spRepeat = null;
    target.llExpense = null;
    target.llIncome = null;
    target.svConta = null;
    target.btnExpense = null;
    target.btnIncome = null;
    target.tvBalance = null;
    target.tvAmountLabel = null;
    target.tvCategoryLabel = null;
    target.tvAccountLabel = null;
    target.tvRepeatLabel = null;
    target.spCurrency = null;

    // Detaching the listeners drops each view's reference to the fragment through the captured
    // target. This relies on the constructor having set all four view fields, which it does
    // whenever it returns normally.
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

/*
 * Connects ListDebtFragment's ten annotated view fields to the views in an inflated layout and
 * clears them again. The constructor looks up each id in the source view and assigns the result to
 * the matching field; findRequiredViewAsType throws if a view is missing or has another type, so
 * the layout must contain all ten ids. unbind nulls the same ten fields and forgets the target.
 */
package presentation.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennozo.condralib.R;

public class ListDebtFragment_ViewBinding implements Unbinder {
  private ListDebtFragment target;

  @UiThread
  public ListDebtFragment_ViewBinding(ListDebtFragment target, View source) {
    this.target = target;

    // The quoted field name only labels the error raised when the lookup fails.
    target.mRbDeb = Utils.findRequiredViewAsType(source, R.id.rbDeb, "field 'mRbDeb'", RadioButton.class);
    target.mRbCred = Utils.findRequiredViewAsType(source, R.id.rbCred, "field 'mRbCred'", RadioButton.class);
    target.mRbPaid = Utils.findRequiredViewAsType(source, R.id.rbPaid, "field 'mRbPaid'", RadioButton.class);
    target.mRbAll = Utils.findRequiredViewAsType(source, R.id.rbAll, "field 'mRbAll'", RadioButton.class);
    target.mRadioGroup1 = Utils.findRequiredViewAsType(source, R.id.radioGroup1, "field 'mRadioGroup1'", RadioGroup.class);
    target.mTvTotalLabel = Utils.findRequiredViewAsType(source, R.id.TextView06, "field 'mTvTotalLabel'", TextView.class);
    target.txtBen = Utils.findRequiredViewAsType(source, R.id.txtBen, "field 'txtBen'", TextView.class);
    target.txtGas = Utils.findRequiredViewAsType(source, R.id.txtGas, "field 'txtGas'", TextView.class);
    target.tvTotalBalance = Utils.findRequiredViewAsType(source, R.id.tvTotalBalance, "field 'tvTotalBalance'", TextView.class);
    target.mListDeudas = Utils.findRequiredViewAsType(source, R.id.listDeudas, "field 'mListDeudas'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ListDebtFragment target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the binding no longer holds the fragment.
    this.target = null;

    target.mRbDeb = null;
    target.mRbCred = null;
    target.mRbPaid = null;
    target.mRbAll = null;
    target.mRadioGroup1 = null;
    target.mTvTotalLabel = null;
    target.txtBen = null;
    target.txtGas = null;
    target.tvTotalBalance = null;
    target.mListDeudas = null;
  }
}

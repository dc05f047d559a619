/*
 * Fills each view field of a CuentasActivity.TransferView from a root view and later clears those
 * fields again. The constructor looks up each view id under the given root with
 * Utils.findRequiredViewAsType, which throws when a view is missing or has the wrong type. So the
 * root must contain every id listed. The binder keeps the target until unbind() runs, and unbind()
 * may run only once.
 */
package presentation.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennozo.condralib.R;
import com.gc.materialdesign.views.ButtonFlat;

import presentation.view.TintableImageView;

public class CuentasActivity$TransferView_ViewBinding implements Unbinder {
  /**
   * Holds the holder whose fields this binder fills. It is set to null by unbind(), and a null
   * value means the bindings are already cleared.
   */
  private CuentasActivity.TransferView target;

  @UiThread
  public CuentasActivity$TransferView_ViewBinding(CuentasActivity.TransferView target, View source) {
    this.target = target;

    // The quoted string names the field only in the exception message thrown when the id is absent
    // or the view has another type.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.msgDialog = Utils.findRequiredViewAsType(source, R.id.msgDialog, "field 'msgDialog'", TextView.class);
    target.spOrigin = Utils.findRequiredViewAsType(source, R.id.spOrigin, "field 'spOrigin'", Spinner.class);
    target.spAccountTransfer = Utils.findRequiredViewAsType(source, R.id.spAccountTransfer, "field 'spAccountTransfer'", Spinner.class);
    target.tvCurrency = Utils.findRequiredViewAsType(source, R.id.tv_currency, "field 'tvCurrency'", TextView.class);
    target.etCantidad = Utils.findRequiredViewAsType(source, R.id.et_cantidad, "field 'etCantidad'", TextView.class);
    target.btnCalc = Utils.findRequiredViewAsType(source, R.id.btnCalc, "field 'btnCalc'", TintableImageView.class);
    target.spCat2 = Utils.findRequiredViewAsType(source, R.id.spCat2, "field 'spCat2'", Spinner.class);
    target.tvTransferDate = Utils.findRequiredViewAsType(source, R.id.tv_transfer_date, "field 'tvTransferDate'", TextView.class);
    target.ivTransferDate = Utils.findRequiredViewAsType(source, R.id.iv_transfer_date, "field 'ivTransferDate'", TintableImageView.class);
    target.ivShowExtraData = Utils.findRequiredViewAsType(source, R.id.iv_show_extra_data, "field 'ivShowExtraData'", TintableImageView.class);
    target.etDescripcion = Utils.findRequiredViewAsType(source, R.id.et_descripcion, "field 'etDescripcion'", EditText.class);
    target.chkSumTotal = Utils.findRequiredViewAsType(source, R.id.chkSumTotal, "field 'chkSumTotal'", CheckBox.class);
    target.llTransfer = Utils.findRequiredViewAsType(source, R.id.llTransfer, "field 'llTransfer'", LinearLayout.class);
    target.bAceptar = Utils.findRequiredViewAsType(source, R.id.bAceptar, "field 'bAceptar'", ButtonFlat.class);
    target.llExpense = Utils.findRequiredViewAsType(source, R.id.llExpense, "field 'llExpense'", LinearLayout.class);
    target.bCancelar = Utils.findRequiredViewAsType(source, R.id.bCancelar, "field 'bCancelar'", ButtonFlat.class);
    target.llIncome = Utils.findRequiredViewAsType(source, R.id.llIncome, "field 'llIncome'", LinearLayout.class);
    target.llExtraData = Utils.findRequiredViewAsType(source, R.id.llExtraData, "field 'llExtraData'", LinearLayout.class);
    target.ivTransferFavoriteOrigin = Utils.findRequiredViewAsType(source, R.id.ivTransferFavoriteOrigin, "field 'ivTransferFavoriteOrigin'", ImageView.class);
    target.ivTransferFavoriteTarget = Utils.findRequiredViewAsType(source, R.id.ivTransferFavoriteTarget, "field 'ivTransferFavoriteTarget'", ImageView.class);
  }

  /**
   * Reads and nulls this.target before clearing the fields. A second call then finds null and
   * throws IllegalStateException instead of touching a holder that is already released.
   */
  @Override
  @CallSuper
  public void unbind() {
    CuentasActivity.TransferView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting each field to null drops the holder's references to the dialog's views. Any later
    // use of a field after unbind meets null.
    target.tvTitle = null;
    target.msgDialog = null;
    target.spOrigin = null;
    target.spAccountTransfer = null;
    target.tvCurrency = null;
    target.etCantidad = null;
    target.btnCalc = null;
    target.spCat2 = null;
    target.tvTransferDate = null;
    target.ivTransferDate = null;
    target.ivShowExtraData = null;
    target.etDescripcion = null;
    target.chkSumTotal = null;
    target.llTransfer = null;
    target.bAceptar = null;
    target.llExpense = null;
    target.bCancelar = null;
    target.llIncome = null;
    target.llExtraData = null;
    target.ivTransferFavoriteOrigin = null;
    target.ivTransferFavoriteTarget = null;
  }
}

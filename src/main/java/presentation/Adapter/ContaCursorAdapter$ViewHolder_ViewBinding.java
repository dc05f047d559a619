/*
 * Binds the ten view fields of ContaCursorAdapter.ViewHolder by looking each id up in the row view
 * and checking it against the field's declared type, then clears them again in unbind. The
 * constructor has to run before unbind, and unbind can run only once per binding, because the
 * target reference is the only record of whether the fields are still bound.
 */
package presentation.Adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennozo.condralib.R;

import presentation.view.TintableImageView;

public class ContaCursorAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Stays non-null only while the fields are bound; unbind sets it to null to mark the binding as
   * cleared.
   */
  private ContaCursorAdapter.ViewHolder target;

  @UiThread
  public ContaCursorAdapter$ViewHolder_ViewBinding(ContaCursorAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws with the quoted field name in its message if the id is missing from
    // source or the view has a different type, so a layout that lacks any of these ids fails here
    // rather than later.
    target.lCantidad = Utils.findRequiredViewAsType(source, R.id.lCantidad, "field 'lCantidad'", TextView.class);
    target.lFecha = Utils.findRequiredViewAsType(source, R.id.lFecha, "field 'lFecha'", TextView.class);
    target.lDescripcion = Utils.findRequiredViewAsType(source, R.id.lDescripcion, "field 'lDescripcion'", TextView.class);
    target.llExtraData = Utils.findRequiredViewAsType(source, R.id.ll_extra_data, "field 'llExtraData'", LinearLayout.class);
    target.tvAccount = Utils.findRequiredViewAsType(source, R.id.tvAccount, "field 'tvAccount'", TextView.class);
    target.tvCategory = Utils.findRequiredViewAsType(source, R.id.tvCategory, "field 'tvCategory'", TextView.class);
    target.tvRepeatedDays = Utils.findRequiredViewAsType(source, R.id.tv_repeated_days, "field 'tvRepeatedDays'", TextView.class);
    target.ivInitial = Utils.findRequiredViewAsType(source, R.id.iv_initial, "field 'ivInitial'", ImageView.class);
    target.tiv_account_icon = Utils.findRequiredViewAsType(source, R.id.tiv_account_icon, "field 'tiv_account_icon'", TintableImageView.class);
    target.ivRepetition = Utils.findRequiredViewAsType(source, R.id.iv_repetition, "field 'ivRepetition'", TintableImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContaCursorAdapter.ViewHolder target = this.target;
    // A second call to unbind ends here with an exception instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that the binding counts as released even though the field
    // writes follow.
    this.target = null;

    target.lCantidad = null;
    target.lFecha = null;
    target.lDescripcion = null;
    target.llExtraData = null;
    target.tvAccount = null;
    target.tvCategory = null;
    target.tvRepeatedDays = null;
    target.ivInitial = null;
    target.tiv_account_icon = null;
    target.ivRepetition = null;
  }
}

/*
 * Binds the views of PreferenciasActivity's layout into the activity's fields and sends clicks on
 * the confirm row to its onOkClick method. Either constructor does all the lookups, so it must run
 * after the activity has set its content view; a missing view or one of the wrong class makes
 * ButterKnife throw, naming the field. unbind() reverses the work: it nulls the same fields and
 * removes the click listener. It may be called only once per binding.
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
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennozo.condralib.R;

public class PreferenciasActivity_ViewBinding implements Unbinder {
  private PreferenciasActivity target;

  /**
   * Kept only so unbind can remove the click listener that the constructor sets on this view.
   */
  private View llChangePasswordOkView;

  @UiThread
  public PreferenciasActivity_ViewBinding(PreferenciasActivity target) {
    // With no explicit root, the whole window's decor view is searched, so any view in the
    // activity's content is found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PreferenciasActivity_ViewBinding(final PreferenciasActivity target, View source) {
    this.target = target;

    View view;
    target.chkUseReminder = Utils.findRequiredViewAsType(source, R.id.chkUseReminder, "field 'chkUseReminder'", CheckBox.class);
    target.chkLastDatabase = Utils.findRequiredViewAsType(source, R.id.chkLastDatabase, "field 'chkLastDatabase'", CheckBox.class);
    target.chkNotifyRepetition = Utils.findRequiredViewAsType(source, R.id.chkNotifyRepetition, "field 'chkNotifyRepetition'", CheckBox.class);
    target.spLista = Utils.findRequiredViewAsType(source, R.id.spLista, "field 'spLista'", Spinner.class);
    target.spCurrency = Utils.findRequiredViewAsType(source, R.id.spCurrency, "field 'spCurrency'", Spinner.class);
    target.spDateFormat = Utils.findRequiredViewAsType(source, R.id.spDateFormat, "field 'spDateFormat'", Spinner.class);
    target.spAccountsPrefs = Utils.findRequiredViewAsType(source, R.id.spAccountsPrefs, "field 'spAccountsPrefs'", Spinner.class);
    // The view is looked up once and used both for the btOk field and for the click listener. The
    // description string is only used in the error message when the id is missing.
    view = Utils.findRequiredView(source, R.id.llChangePasswordOk, "field 'btOk' and method 'onOkClick'");
    // castView checks that the view found for the id is a LinearLayout before it is stored.
    target.btOk = Utils.castView(view, R.id.llChangePasswordOk, "field 'btOk'", LinearLayout.class);
    llChangePasswordOkView = view;
    // The debouncing listener ignores repeat clicks that come in quick succession, so one burst of
    // taps runs onOkClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Uses the captured constructor argument rather than this.target, so the call works until
        // unbind removes the listener.
        target.onOkClick(p0);
      }
    });
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.etPassword, "field 'etPassword'", EditText.class);
    target.etNewPassword = Utils.findRequiredViewAsType(source, R.id.etNewPassword, "field 'etNewPassword'", EditText.class);
    target.etPasswordConfirm = Utils.findRequiredViewAsType(source, R.id.etPasswordConfirm, "field 'etPasswordConfirm'", EditText.class);
    target.llPasswordFeatures = Utils.findRequiredViewAsType(source, R.id.llPasswordFeatures, "field 'llPasswordFeatures'", LinearLayout.class);
    // The field tvDefaultAccount is filled from the view with id TextView03, not from an id
    // matching its name.
    target.tvDefaultAccount = Utils.findRequiredViewAsType(source, R.id.TextView03, "field 'tvDefaultAccount'", TextView.class);
    target.chkLogin = Utils.findRequiredViewAsType(source, R.id.chkLogin, "field 'chkLogin'", CheckBox.class);
    target.chkNotifyUpdate = Utils.findRequiredViewAsType(source, R.id.chkNotifyUpdate, "field 'chkNotifyUpdate'", CheckBox.class);
    target.llNotificationChecks = Utils.findRequiredViewAsType(source, R.id.llNotificationChecks, "field 'llNotificationChecks'", LinearLayout.class);
    target.ivShowNotifications = Utils.findRequiredViewAsType(source, R.id.iv_show_notifications, "field 'ivShowNotifications'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PreferenciasActivity target = this.target;
    // A second unbind fails here, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so any further unbind call hits the check above.
    this.target = null;

    target.chkUseReminder = null;
    target.chkLastDatabase = null;
    target.chkNotifyRepetition = null;
    target.spLista = null;
    target.spCurrency = null;
    target.spDateFormat = null;
    target.spAccountsPrefs = null;
    target.btOk = null;
    target.etPassword = null;
    target.etNewPassword = null;
    target.etPasswordConfirm = null;
    target.llPasswordFeatures = null;
    target.tvDefaultAccount = null;
    target.chkLogin = null;
    target.chkNotifyUpdate = null;
    target.llNotificationChecks = null;
    target.ivShowNotifications = null;

    // The anonymous listener holds the activity, so removing it stops the view from keeping the
    // activity reachable after unbinding.
    llChangePasswordOkView.setOnClickListener(null);
    llChangePasswordOkView = null;
  }
}

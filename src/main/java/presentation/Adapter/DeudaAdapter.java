/*
 * Binds each debt in the list to a row showing its date, due date, description, debtor, amount
 * with currency and an alarm icon, and lets the user change its paid state through a checkbox. A
 * click on that checkbox goes to triggerCheck, which opens a confirmation dialog. Only the
 * dialog's positive button runs PaidConfirmCallback, which writes the new paid flag, clears the
 * alarm and saves the debt, and can also save it as an entry. The deuda and deudaSaldad fields are
 * shared slots that each row bind and each dialog overwrite.
 */
package presentation.Adapter;

import Objetos.Currency;
import Objetos.Debt;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zennozo.condralib.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import utilidades.DateUtils;
import utilidades.Log;
import utilidades.Utilidades;

public class DeudaAdapter extends ArrayAdapter<Debt> {
    /**
     * Debt bound most recently by getView; every row bind overwrites it.
     */
    Debt deuda;
    /**
     * Debt targeted by the latest paid-state dialog; both triggerCheck and the positive callback
     * set it.
     */
    Debt deudaSaldad;
    List<Debt> dataD = null;
    int layoutResourceIdD;
    Activity context;
    private final Currency currency;

    /**
     * Reports the checkbox state after the click, which is the state the user asks for, together
     * with the row position.
     */
    class PaidClickListener implements View.OnClickListener {
        private final int pos;

        PaidClickListener(int pos) {
            this.pos = pos;
        }

        public void onClick(View v) {
            triggerCheck(((CheckBox) v).isChecked(), pos);
        }
    }

    /**
     * Runs only on the dialog's positive button; pos and isChecked are fixed when the dialog
     * opens.
     */
    class PaidConfirmCallback implements MaterialDialog.SingleButtonCallback {
        private final int pos;
        private final boolean isChecked;

        PaidConfirmCallback(int pos, boolean isChecked) {
            this.pos = pos;
            this.isChecked = isChecked;
        }

        public void onClick(MaterialDialog dialog, DialogAction which) {
            DeudaAdapter.this.deudaSaldad = DeudaAdapter.this.dataD.get(pos);
            // The paid flag is stored as an int: 1 when the box was ticked, 0 otherwise.
            int saldada = 0;
            if (isChecked) {
                saldada = 1;
            }
            DeudaAdapter.this.deudaSaldad.setSaldada(saldada);
            // Clearing the alarm before saving hides the alarm icon on the next redraw, since
            // getView shows it only when alarma is above zero.
            DeudaAdapter.this.deudaSaldad.alarma = 0;
            DeudaAdapter.this.deudaSaldad.save(true, DeudaAdapter.this.context);
            // The extra checkbox in the dialog's own layout decides whether the debt is also saved
            // as an entry; triggerCheck hides it when the row's box was unticked.
            CheckBox cBox = (CheckBox) dialog.getCustomView().findViewById(R.id.cbAdd);
            if (cBox.isChecked()) {
                DeudaAdapter.this.dataD.get(pos).saveAsEntry();
            }
        }
    }

    public static class DeudaHolder {
        CheckBox chkPaid;
        ImageView iv_alarma;
        TextView lCantidadD;
        TextView lDescDeuda;
        TextView lFechaD;
        TextView lFechaED;
        TextView tv_Deudor;
    }

    public DeudaAdapter(FragmentActivity context, int layoutResourceId, ArrayList<Debt> data, Currency currency) {
        super(context, layoutResourceId, data);
        this.layoutResourceIdD = layoutResourceId;
        this.context = context;
        this.dataD = data;
        this.currency = currency;
    }

    @Override
    public View getView(final int pos, View row, ViewGroup parent) {
        DeudaHolder holder;
        // Child views are looked up only for a newly inflated row; a recycled row reuses the
        // holder stored in its tag.
        if (row == null) {
            row = this.context.getLayoutInflater().inflate(this.layoutResourceIdD, parent, false);
            holder = new DeudaHolder();
            holder.lFechaD = (TextView) row.findViewById(R.id.lFechaDeuda);
            holder.iv_alarma = (ImageView) row.findViewById(R.id.iv_alarm_row);
            holder.lDescDeuda = (TextView) row.findViewById(R.id.lDescDeuda);
            holder.chkPaid = (CheckBox) row.findViewById(R.id.chkPaid);
            holder.lCantidadD = (TextView) row.findViewById(R.id.lCantidadDeuda);
            holder.lFechaED = (TextView) row.findViewById(R.id.lFechaEDeuda);
            holder.tv_Deudor = (TextView) row.findViewById(R.id.tv_Deudor);
            row.setTag(holder);
        } else {
            holder = (DeudaHolder) row.getTag();
        }
        Date fE;
        this.deuda = this.dataD.get(pos);
        // Any nonzero paid value ticks the box.
        if (this.deuda.getSaldada() == 0) {
            holder.chkPaid.setChecked(false);
        } else {
            holder.chkPaid.setChecked(true);
        }
        if (this.deuda.alarma > 0) {
            holder.iv_alarma.setVisibility(View.VISIBLE);
        } else {
            holder.iv_alarma.setVisibility(View.INVISIBLE);
        }
        holder.tv_Deudor.setText(this.deuda.getDeudor());
        // Amounts that are not income get the expense color.
        if (!this.deuda.getIngreso()) {
            holder.lCantidadD.setTextColor(this.context.getResources().getColor(R.color.list_font_expense_color));
        } else {
            holder.lCantidadD.setTextColor(this.context.getResources().getColor(R.color.font_color));
        }
        fE = DateUtils.getTime(this.deuda.getFechaE());
        // The time left is divided by 86400000 ms (one day) and truncated toward zero: due in 3.5
        // days gives 3 and the expense color, a past date gives zero or less and is highlighted
        // too, and due in 10 days gives Color.BLUE.
        if (fE != null) {
            // Highlight due dates less than a week away
            if (((fE.getTime() - System.currentTimeMillis()) / 86400000L) < 7) {
                holder.lFechaED.setTextColor(this.context.getResources().getColor(R.color.list_font_expense_color));
            } else {
                holder.lFechaED.setTextColor(Color.BLUE);
            }
        }
        holder.lFechaD.setText(this.deuda.getFecha());
        holder.lDescDeuda.setText(this.deuda.getDescripcion());
        this.deuda.context = this.context;
        // The amount passes through Utilidades.deleteZero, then the currency object is appended in
        // its string form.
        String sCantidad = "" + Utilidades.deleteZero(this.deuda.getCantidad()) + this.currency;
        holder.lCantidadD.setText("" + sCantidad);
        holder.lFechaED.setText(this.deuda.getFechaE());
        // A fresh listener on each bind makes the click carry this row's current position, not one
        // from the row's earlier use.
        holder.chkPaid.setOnClickListener(new PaidClickListener(pos));
        return row;
    }

    /**
     * Shows the confirmation dialog for a paid-state change. The title depends on the new checkbox
     * state. However the dialog closes, the rows are redrawn from the stored paid state, so a
     * cancelled change unticks or ticks the box again.
     */
    public void triggerCheck(boolean isChecked, int pos) {
        String message;
        // isChecked is the box state after the click, so the title follows the change being
        // requested.
        if (isChecked) {
            message = this.context.getString(R.string.setnotpaid);
        } else {
            message = this.context.getString(R.string.setpaid);
        }
        this.deudaSaldad = this.dataD.get(pos);
        Log.d("wtf", this.deudaSaldad.getIngreso() + "");
        // The positive callback gets the same position and state; the dismiss listener redraws
        // every row once the dialog closes.
        MaterialDialog materialDialog = new MaterialDialog.Builder(this.context).title(message).customView(R.layout.deuda_saldada, true).positiveText(R.string.ok).negativeText(R.string.cancel).onPositive(new PaidConfirmCallback(pos, isChecked)).dismissListener(dialog -> notifyDataSetChanged()).show();
        CheckBox cbAdd = (CheckBox) materialDialog.getCustomView().findViewById(R.id.cbAdd);
        // Appends to the extra checkbox's existing label the text this debt returns from
        // getStringgreso(false).
        String descDebt = " " + this.dataD.get(pos).getStringgreso(false);
        cbAdd.append(descDebt);
        if (!isChecked) {
            cbAdd.setVisibility(View.GONE);
        }
        materialDialog.show();
    }
}

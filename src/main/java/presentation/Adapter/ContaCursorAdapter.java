/*
 * Shows accounting entries from a database cursor in a list. Each row is converted to a
 * Contabilidad object. The row displays the signed amount with a currency suffix, coloured by
 * income or expense, along with the date, an optional description, the account name and icon, an
 * optional category, an initial drawable and any repetition. newView inflates the layout id passed
 * to the constructor and fills it at once through bindView. bindView builds a fresh ViewHolder
 * through ButterKnife on every call instead of reusing one stored on the view.
 */
package presentation.Adapter;

import Objetos.Categoria;
import Objetos.Contabilidad;
import Objetos.Cuenta;
import Objetos.Currency;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zennozo.condralib.R;

import presentation.view.TintableImageView;
import presentation.view.colorGenerator.TextDrawable;

import utilidades.Utilidades;

public class ContaCursorAdapter extends CursorAdapter {
    /**
     * Layout resource id inflated for each new row.
     */
    private int item;
    /**
     * Optional fallback currency; when it is null or has an empty symbol, getCurrency falls
     * through to Currency.getDefaultCurrency().
     */
    private Currency defaultCurrency;
    public ContaCursorAdapter(Context context, Cursor c, int item) {
        // The false flag turns off automatic requery, so the adapter only shows new data when it
        // is given a new or refreshed cursor.
        super(context, c, false);
        this.item=item;
    }

    public Currency getDefaultCurrency() {
        return defaultCurrency;
    }

    public void setDefaultCurrency(Currency defaultCurrency) {
        this.defaultCurrency = defaultCurrency;
    }

    /**
     * The entry's own currency symbol comes first, then the adapter default, then the global
     * default; for example, an entry with currency "" and a null defaultCurrency ends up with
     * Currency.getDefaultCurrency().
     */
    private Currency getCurrency(Contabilidad conta) {
        Currency currency;
        if (conta.getCurrency() != null && !conta.getCurrency().isEmpty()) {
            currency = Currency.getCurrencyBySymbol(conta.getCurrency());
        } else if (defaultCurrency != null && !defaultCurrency.getSymbol().isEmpty()) {
            currency = defaultCurrency;
        } else {
            currency = Currency.getDefaultCurrency();
        }
        return currency;
    }

    static class ViewHolder {
        @BindView(R.id.lCantidad) TextView lCantidad;
        @BindView(R.id.lFecha) TextView lFecha;
        @BindView(R.id.lDescripcion) TextView lDescripcion;
        @BindView(R.id.ll_extra_data) LinearLayout llExtraData;
        @BindView(R.id.tvAccount) TextView tvAccount;
        @BindView(R.id.tvCategory) TextView tvCategory;
        @BindView(R.id.tv_repeated_days) TextView tvRepeatedDays;
        @BindView(R.id.iv_initial) ImageView ivInitial;
        @BindView(R.id.tiv_account_icon) TintableImageView tiv_account_icon;
        @BindView(R.id.iv_repetition) TintableImageView ivRepetition;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    @Override
    public void bindView(View view, Context context, Cursor c) {
        // The holder is not stored as a view tag, so the ButterKnife binding runs again each time
        // a row is bound.
        ViewHolder holder = new ViewHolder(view);
        Contabilidad conta = Contabilidad.cursorToConta(c);

        Cuenta cuenta = conta.getCuenta();
        Categoria categoria = conta.getCategory();

        if (cuenta == null) {
            // An entry with no account is shown as the account looked up with id 0.
            cuenta = Cuenta.getCuenta(0L);
        }
        // Expense colour by default; income entries switch to the normal font colour.
        int entryColor = R.color.list_font_expense_color;
        if (conta.getIngreso()) {
            entryColor = R.color.font_color;
        }
        holder.lCantidad.setTextColor(context.getResources().getColor(entryColor));

        holder.lFecha.setText(conta.getFecha());
        // An empty description hides the field, but its text is still set on the next line, so a
        // recycled row never keeps old text.
        if (conta.getDescripcion().equals("")) {
            holder.lDescripcion.setVisibility(View.GONE);
        } else {
            holder.lDescripcion.setVisibility(View.VISIBLE);
        }
        holder.lDescripcion.setText(conta.getDescripcion());

        // The signed amount is passed through deleteZero, and the currency's string form is
        // appended directly with no separator.
        String amount = Utilidades.deleteZero(conta.getCantidadConSigno()) + getCurrency(conta);

        holder.lCantidad.setText(amount);
        holder.tvAccount.setText(cuenta.toString());
        holder.tiv_account_icon.setImageResource(cuenta.getIcon());

        // The initial drawable is keyed on the description, or on the account description when the
        // entry has none.
        Drawable drawable = TextDrawable.getRandomDrawable(conta.getDescripcion().equals("")?cuenta.description:conta.getDescripcion());

        if (categoria != null) {
            holder.tvCategory.setText(categoria.description);
            holder.tvCategory.setVisibility(View.VISIBLE);
        } else {
            holder.tvCategory.setVisibility(View.GONE);
        }

        // When no drawable comes back, the view keeps whatever image it already had.
        if (drawable != null)
            holder.ivInitial.setImageDrawable(drawable);

        // The extra-data block is always shown; only the repetition parts inside it are toggled.
        holder.llExtraData.setVisibility(View.VISIBLE);
        if (conta.isRepeating()) {
            holder.tvRepeatedDays.setText(conta.getRepetitionDays());
            holder.tvRepeatedDays.setVisibility(View.VISIBLE);
            holder.ivRepetition.setVisibility(View.VISIBLE);
        } else {
            holder.tvRepeatedDays.setVisibility(View.GONE);
            holder.ivRepetition.setVisibility(View.GONE);
        }
    }

    public View newView(Context context, Cursor c, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(item, parent, false);
        // The new view is filled right away with the cursor's current row.
        bindView(v, context, c);
        return v;
    }
}

/*
 * Shows accounts in an editable list. Each row has a name field, a balance coloured by sign, a
 * default star, a hide toggle, and edit and delete buttons. Edit, delete and hide clicks go to
 * actionsAdapter from ActionsAbstractAdapter, and star clicks go to DefaultListener. Rows are
 * recycled through a CuentaHolder kept as the row's tag. The account with id 0 is special: it
 * cannot be edited, deleted or hidden and uses the debt icon. Hidden accounts are read from the
 * tinyDB list "hidenAccounts". The edit button reads the typed name by finding the EditText whose
 * tag equals the account id.
 */
package presentation.Adapter;

import Objetos.Cuenta;
import Objetos.Currency;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennozo.condralib.R;

import java.util.ArrayList;
import java.util.List;

import presentation.view.colorGenerator.TextDrawable;

import utilidades.Log;
import utilidades.Utilidades;
import utilidades.message.MessageFactory;

public class CuentaAdapter extends ActionsAbstractAdapter<Cuenta>{

	int layoutResourceId;
	Activity context;
	private Currency currency;
	public boolean bAdapterRunning;
	/**
	 * Built once from the activity and used to show the empty-name error.
	 */
	private final MessageFactory messageFactory;

	public interface DefaultListener {
		void onDefaultClick(Cuenta cuenta);
	}

	/**
	 * Receives star clicks; it is set only through setOnDefaultListener.
	 */
	private DefaultListener onDefaultListener;

	public CuentaAdapter(Activity context, int layoutResourceId, List<Cuenta> data, Currency currency){
		super(context, layoutResourceId, data);
		this.currency = currency;

		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
        messageFactory = new MessageFactory(context);
	}

	public Currency getCurrency() {
		return currency;
	}

	public void setCurrency(Currency currency) {
		this.currency = currency;
	}

	public void setOnDefaultListener(DefaultListener onDefaultListener) {
		this.onDefaultListener = onDefaultListener;
	}

	public DefaultListener getOnDefaultListener() {
		return onDefaultListener;
	}
	
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
	    
        CuentaHolder holder;
        // Any exception while building the row is printed, and the method returns null instead of
        // a view.
        try {
       
            View row = convertView;
            final Cuenta cuenta = data.get(position);
	    
	    	if (row == null) {
	    		LayoutInflater inflater = context.getLayoutInflater();
	    		row = inflater.inflate(layoutResourceId, parent, false);

	    		
	    		holder = new CuentaHolder();
	    		holder.iv_edit = (ImageView) row.findViewById(R.id.iv_editCu);
	    		holder.et_descripcion = (EditText) row.findViewById(R.id.et_descripcionCu);
	    		// This tag is replaced on every bind further down, so its value here matters only
	    		// until then.
	    		holder.et_descripcion.setTag(cuenta.id);

	    		holder.iv_delete = (ImageView) row.findViewById(R.id.iv_deleteCu);
	    		holder.iv_default = (ImageView) row.findViewById(R.id.iv_default);
				holder.iv_account_icon = (ImageView) row.findViewById(R.id.iv_account_icon);
				holder.iv_initial = (ImageView) row.findViewById(R.id.iv_initial);
				holder.tvBalance = (TextView) row.findViewById(R.id.tvBalance);
				holder.iv_hiden = (ImageView) row.findViewById(R.id.iv_hiden_account);
	    		// Only set when the row is first created. The suffix keeps it apart from the id tag
	    		// that getDesc looks for, which a recycled row could otherwise match here.
	    		holder.iv_delete.setTag(cuenta.id + "_del");
	    		
	    		row.setTag(holder);
	    		
	    		
	    	}
	    	else {
	    		// A recycled row reuses its holder, so every setting below has to be applied in
	    		// both branches to undo the state left by the previous account.
	    		holder = (CuentaHolder) row.getTag();
	    	}
	    	
	    	int resource = R.drawable.bank;
			// Account id 0 cannot be edited or deleted; its buttons are both hidden and disabled,
			// and its name field is read-only.
			if (cuenta.id == 0) {
	    		holder.iv_delete.setVisibility(View.INVISIBLE);
	    		holder.iv_edit.setVisibility(View.INVISIBLE);
	    		holder.iv_delete.setEnabled(false);
	    		holder.iv_edit.setEnabled(false);
	    		holder.et_descripcion.setEnabled(false);
				resource = R.drawable.debt;
				holder.iv_initial.setImageDrawable(TextDrawable.getDefaultDrawable(R.color.font_color));
                // Clears a hide icon left by a recycled row. The hide click listener below is
                // still attached but does nothing for this account.
                holder.iv_hiden.setImageResource(android.R.color.transparent);
	    	}
	    	else {
	    		holder.iv_delete.setVisibility(View.VISIBLE);
	    		holder.iv_edit.setVisibility(View.VISIBLE);
	    		holder.iv_delete.setEnabled(true);
	    		holder.iv_edit.setEnabled(true);
	    		holder.et_descripcion.setEnabled(true);
				holder.iv_initial.setImageDrawable(TextDrawable.getRandomDrawable());
	    	}

			holder.iv_account_icon.setImageResource(resource);

	    	// Plain star unless this account is the default.
	    	Drawable dDefault = this.context.getResources().getDrawable(R.drawable.star);
	    	 	    	
	    	 if (cuenta.isDefault)
	    	    dDefault = this.context.getResources().getDrawable(R.drawable.selected_star);

            // Only real accounts get a hide icon, which shows whether their id is in the stored
            // hidden list.
            if (cuenta.id != 0) {

                ArrayList<Long> arrayList = tinyDB.getListLong("hidenAccounts");
                Drawable hidenIcon = this.context.getResources().getDrawable(R.drawable.ic_visibility);
                if (arrayList.contains(cuenta.id)) {
                    hidenIcon = this.context.getResources().getDrawable(R.drawable.ic_visibility_off);
                }
                holder.iv_hiden.setImageDrawable(hidenIcon);
            }
	    	 
	    	holder.iv_default.setImageDrawable(dDefault);
			// A String tag can never equal the Long id tag that getDesc searches for, so the star
			// is never mistaken for the name field.
			holder.iv_default.setTag(cuenta.id + "_def");
			// The lambda captures this position's account; the listener is replaced on each bind,
			// so a recycled row acts on its current account.
			holder.iv_default.setOnClickListener(v ->
				onDefaultListener.onDefaultClick(cuenta)
			);

            double balanceValue = cuenta.getBalance();
            int colorRes = R.color.verde;
            // Zero counts as negative: a balance of 0 is shown in red, and 12.5 in green.
            if (balanceValue <= 0) {
                colorRes = R.color.rojo;
            }
            holder.tvBalance.setTextColor(this.context.getResources().getColor(colorRes));

            String balance = Utilidades.deleteZero(balanceValue) +  ""+ currency;

            holder.tvBalance.setText(balance);
	    	holder.et_descripcion.setText(cuenta.description);
	    	// Refreshed on each bind so that getDesc finds the EditText now showing this account
	    	// after recycling.
	    	holder.et_descripcion.setTag(cuenta.id);
	    	
	    	
	    	holder.iv_edit.setOnClickListener(v -> {
				if (actionsAdapter != null) {
					// Saves the text currently typed into the field, not the stored description.
					String text = getDesc(cuenta.id, parent);

					// An empty name is not saved and shows an error message instead.
					if (text.length() > 0) {
						cuenta.description = text;
						actionsAdapter.OnSave(cuenta);
					} else {
						messageFactory.getDefaultErrorMessage(R.string.eDesc).show();
					}
				}
			});
	    	
	    	holder.iv_delete.setOnClickListener(v -> {
				if (actionsAdapter != null) {
					actionsAdapter.OnDeleteClick(cuenta);
				}
			});
			holder.iv_hiden.setOnClickListener(v -> {
				if (actionsAdapter != null && cuenta.id != 0) {
                    actionsAdapter.OnSecondaryAction(cuenta);
                    // Redraws the list so the hide icons reflect the change.
                    notifyDataSetChanged();
				}
			});
	    	
	    	return row;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

		}
	
	/**
	 * Searches the list for a view whose tag equals the boxed account id and returns its text when
	 * it is an EditText with a matching tag. It returns "" when no view is found, which the edit
	 * handler treats as an empty name.
	 */
	private String getDesc(long id, ViewGroup listView) {
		Log.d("ID_cuenta", id+"");
		View descView = listView.findViewWithTag(id);
		long idCuenta;
		if (descView != null && descView.getTag() != null) {
			// Unboxing cast; it assumes the tag is a Long, which the tag set in getView provides.
			idCuenta = (long) descView.getTag();

			Log.d("ID_EDITTEXT", id + "");
			if (idCuenta == id && descView instanceof EditText) {
				return ((EditText) descView).getText().toString();
			}
		}
		return "";
	}

	/**
	 * Views of one recycled row, stored as the row's tag.
	 */
	static class CuentaHolder
	{
		EditText et_descripcion;
		ImageView iv_delete;
		ImageView iv_edit;
		ImageView iv_default;
		ImageView iv_account_icon;
		ImageView iv_initial;
		TextView tvBalance;
    	ImageView iv_hiden;
	}

}

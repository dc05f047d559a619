/*
 * Shows Contabilidad entries in a list with date, description and amount, with the amount in red
 * for expenses and green for income. Rows are recycled by keeping their three TextViews in a
 * ContaHolder stored as the row tag. The context has to be an Activity, because the layout
 * inflater is taken from it by a cast.
 */
package presentation.Adapter;

import Objetos.Contabilidad;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zennozo.condralib.R;

import java.util.ArrayList;

public class CustomAdapter extends ArrayAdapter<Contabilidad> {

	int layoutResourceId;
	Context context;
	ArrayList<Contabilidad> data=null;

	public CustomAdapter(Context context, int layoutResourceId, ArrayList<Contabilidad> data){
		super(context, layoutResourceId, data);

		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ContaHolder holder = null;

		if (row == null) {
			// The cast fails with an exception if the adapter was built with a non-Activity
			// context.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);
			TextView can=(TextView)row.findViewById(R.id.lCantidad);


			holder = new ContaHolder();
			holder.lFecha = (TextView) row.findViewById(R.id.lFecha);
			holder.lDescripcion = (TextView)row.findViewById(R.id.lDescripcion);
			holder.lCantidad =can;

			row.setTag(holder);
		}
		else {
			// The recycled row's holder is reused, so all three texts and the colour are reset
			// below for the new entry.
			holder = (ContaHolder) row.getTag();
		}

		Contabilidad conta = data.get(position);
		TextView can=(TextView)row.findViewById(R.id.lCantidad);
		// Expenses are red and income green; the colour is set on every bind so recycled rows do
		// not keep the previous entry's colour.
		if(conta.getIngreso()==false){
			can.setTextColor(context.getResources().getColor(R.color.rojo));
		}
		else{
			can.setTextColor(context.getResources().getColor(R.color.verde));
		}

		holder.lFecha.setText(conta.getFecha());
		holder.lDescripcion.setText(conta.getDescripcion());
		holder.lCantidad.setText(conta.getAmount());

		return row;


	}

	static class ContaHolder {
		TextView lFecha;
		TextView lDescripcion;
		TextView lCantidad;

	}
}

package presentation.view;

import Objetos.Categoria;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zennozo.condralib.R;

import java.util.ArrayList;

import presentation.activities.CategoriasActivity;

import utilidades.Log;
import utilidades.Utilidades;

/**
 * A Spinner that opens a multi-choice dialog of categories instead of its own list. Its adapter
 * holds a single string made of the checked names.
 */
public class MultiSpinner extends Spinner implements
        DialogInterface.OnMultiChoiceClickListener {

    public Activity activity;
    private ArrayList<Categoria> listitems;
    private OnMultiSpinnerClosedListener mOnMultiSpinnerClosedListener;

    public MultiSpinner(Context context) {
        super(context);
    }

    public MultiSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Manejamos el evento de cierre del spinner
     *
     * @param spinnerClosedListener MultiSpinnerClosedListener
     */
    public void setOnMultiSpinnerClosedListener(OnMultiSpinnerClosedListener spinnerClosedListener) {
        mOnMultiSpinnerClosedListener = spinnerClosedListener;
    }

    public ArrayList<Categoria> getListitems() {
        return listitems;
    }

    /**
     * Obtiene el primer elemento de los checked
     *
     * @return Categoria
     */
    public Categoria getSelectedFirstItem() {
        // listitems must be set first. Returns the first checked item in list order. If none is
        // checked, it returns a new Categoria with id 0 and an empty name.
        for (Categoria Categoria : listitems) {
            if (Categoria.checked)
                return Categoria;
        }
        return new Categoria(0, "");
    }

    public void setListitems(ArrayList<Categoria> listitems) {
        this.listitems = listitems;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        // which indexes listitems directly, because the dialog items are built from the same list
        // in the same order.
        listitems.get(which).checked = isChecked;
    }

    @Override
    public boolean performClick() {
        boolean isOpen = false;
        // With no list or an empty list, no dialog is shown and the user is asked to add
        // categories instead. In that case the method returns false.
        if (listitems != null && listitems.size() > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    new ContextThemeWrapper(getContext(), R.style.Darkblue_Dialog));
            builder.setMultiChoiceItems(Utilidades.toArray(listitems.toArray()), Categoria.getChecked(listitems), this);
            builder.setPositiveButton(getContext().getString(R.string.ok),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            //Combrobamos la lista de seleccionados
                            ArrayList<String> List = Categoria.getCheckedNames(listitems);
                            //Le pasamos la lista para dentro del formulario
                            mOnMultiSpinnerClosedListener.onMultiSpinnerClosed(List);
                        }
                    });
            builder.show();
            isOpen = true;
        } else {
            // activity comes from setItems. If only setListitems was used, it is not set here.
            alertCategorias(activity);
        }
        return isOpen;
    }

    /**
     * Este método lanza una ventana de diálogo informando al usuario que tiene que añadir categorías al sistema.
     *
     * @param a Activity
     */
    public static void alertCategorias(final Activity a) {
        // The positive button opens CategoriasActivity. Any exception while starting it is only
        // logged.
        String msg = a.getString(R.string.add_categories_dialog);
        MaterialDialog.Builder md = Dialog.MaterialDialogDefault(a, Utilidades.getString(R.string.info_gen), msg);
        md.callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
                try {
                    final Intent intent = new Intent();
                    intent.setClass(a, CategoriasActivity.class);
                    a.startActivity(intent);
                    a.overridePendingTransition(R.anim.entrar_izquierda, R.anim.salir_derecha);
                } catch (Exception e) {
                    Log.e("EXCEPTION", e.toString());
                }
            }
        });
        md.show();
    }
    //Metodo para inicializar el multispínner

    /**
     * Tendremos que llamar a este método cada vez que queramos cargar la lista de categorias.
     *
     * @param items ArrayList con la lista de categorias
     * @param activity Activity
     */
    public void setItems(ArrayList<Categoria> items, final Activity activity) {
        this.listitems = items;
        this.activity = activity; //Esta activity se usa para abrir la actividad de categorías

        //Obtenemos los nombres de las categorías seleccionadas
        ArrayList<String> List = Categoria.getCheckedNames(items);
        // Null is passed instead of "[]" so that setHolderText shows the no-category text.
        String allText = List.size() > 0 ? List.toString() : null;
        setHolderText(allText);
    }

    public void setHolderText(String allText) {
        String[] allTextArray = new String[1];
        //Si no tenemos categorías ponemos el texto correspondiente
        allTextArray[0] = allText == null ? getContext().getString(R.string.sin_categoria) : allText.replace("[", "").replace("]", "");

        // This is a one-item adapter, so the spinner shows only this summary.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(),
                android.R.layout.simple_spinner_item, allTextArray);
        this.setAdapter(adapter);

    }

    public interface OnMultiSpinnerClosedListener {
        void onMultiSpinnerClosed(ArrayList<String> returnListitems);
    }

}

/*
 * Renders each category as a row with an editable description, an initial icon, a visibility
 * toggle, and edit and delete buttons, reusing rows through a CategoriaHolder kept in the row tag.
 * Edits are read back from the EditText found by the category id tag and saved on the category
 * itself. Delete and visibility clicks only forward to the ActionsAdapter set on the adapter.
 * Hidden categories are those whose ids are in the hidenCategories list stored in TinyDB.
 */
package presentation.Adapter;

import Objetos.Categoria;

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

public class CategoriaAdapter extends ActionsAbstractAdapter<Categoria> {


    Activity context;
    int layoutResourceId;

    public CategoriaAdapter(Activity context, int layoutResourceId,
                            List<Categoria> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
    }

    @Override
    public View getView(final int pos, View convertView, final ViewGroup parent) {
        try {
            View row = convertView;
            final CategoriaHolder categoriaHolder;
            // data is the list shared with ArrayAdapter, so pos indexes the same items getCount
            // reports.
            final Categoria categoria = data.get(pos);

            // Views are looked up only for a fresh row; recycled rows reuse the holder from their
            // tag.
            if (row == null) {
                LayoutInflater inflater = context.getLayoutInflater();
                row = inflater.inflate(layoutResourceId, parent, false);

                categoriaHolder = new CategoriaHolder();

                categoriaHolder.iv_edit = (ImageView) row
                        .findViewById(R.id.iv_edit);
                categoriaHolder.et_descripcion = (EditText) row
                        .findViewById(R.id.et_descripcion);
                // A recycled row may show another category, so this tag is set again on every bind
                // below.
                categoriaHolder.et_descripcion
                        .setTag(categoria.id);

                categoriaHolder.iv_delete = (ImageView) row
                        .findViewById(R.id.iv_delete);

                categoriaHolder.iv_initial = (ImageView) row
                        .findViewById(R.id.iv_initial);

                categoriaHolder.iv_hiden = (ImageView) row.findViewById(R.id.iv_hiden);

                categoriaHolder.tvCatBalance = (TextView) row.findViewById(R.id.tvCatBalance);

                // This tag is set only when the row is inflated. The delete handler uses the
                // captured categoria, not the tag, and the suffix keeps getDesc from finding it.
                categoriaHolder.iv_delete.setTag(categoria.id + "_del");
                row.setTag(categoriaHolder);
            } else {
                categoriaHolder = (CategoriaHolder) row.getTag();
            }

            Drawable categoryIcon = TextDrawable.getRandomDrawable(categoria.description);
            // When no icon is produced, a recycled row keeps the icon from its earlier category.
            if (categoryIcon != null)
                categoriaHolder.iv_initial.setImageDrawable(categoryIcon);


            //hiden icon management
            ArrayList<Long> hidenCategories = tinyDB.getListLong("hidenCategories");
            Drawable iconVisibility = context.getResources().getDrawable(R.drawable.ic_visibility);
            if (hidenCategories.contains(categoria.id))
                iconVisibility = context.getResources().getDrawable(R.drawable.ic_visibility_off);
            categoriaHolder.iv_hiden.setImageDrawable(iconVisibility);
            categoriaHolder.et_descripcion.setText(categoria.description);
            categoriaHolder.et_descripcion.setTag(categoria.id);
            // Listeners are reattached on each bind so they act on the category now shown in the
            // row.
            categoriaHolder.iv_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String desc = getDesc(categoria.id, parent);
                    // An empty or unfound description shows an error and saves nothing.
                    if (desc.length() > 0) {
                        categoria.description = desc;
                        categoria.setModificationUpdate(true);
                        categoria.saveCategoria(context);
                        System.out.println("SAVE: " + categoria.description);
                        messageFactory.getDefaultMessage(R.string.dataOK).show();
                        notifyDataSetChanged();

                        // setActionsAdapter must have been called before any click, since OnSave,
                        // OnDeleteClick and OnSecondaryAction are invoked on actionsAdapter
                        // directly.
                        Utilidades.hideKeyboard(context);
                        //event save triggered
                        actionsAdapter.OnSave(categoria);
                    } else
                        messageFactory.getDefaultErrorMessage(R.string.eDesc).show();
                }
            });

            categoriaHolder.iv_delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    //on delete click triggered
                    actionsAdapter.OnDeleteClick(categoria);
                }
            });

            //secondary action iv_hiden
            categoriaHolder.iv_hiden.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //secondary action triggered
                    actionsAdapter.OnSecondaryAction(categoria);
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
     * findViewWithTag matches by equals, so id 7 finds the view tagged with Long 7 and not the
     * delete icon tagged "7_del". Only an EditText among the parent's attached rows qualifies;
     * otherwise the empty string is returned.
     */
    private String getDesc(long id, ViewGroup parent) {
        Log.d("ID_cuenta", id + "");
        View et_desc = parent.findViewWithTag(id);
        long idCategoria = 0;
        if (et_desc != null && et_desc.getTag() != null) {
            idCategoria = (Long) et_desc.getTag();
            Log.d("ID_EDITTEXT", id + "");
            if (idCategoria == id && et_desc instanceof EditText)
                return ((EditText) et_desc).getText().toString();
        }
        return "";
    }

    static class CategoriaHolder {
        EditText et_descripcion;
        ImageView iv_edit;
        ImageView iv_delete;
        ImageView iv_initial;
        ImageView iv_hiden;
        public TextView tvCatBalance;
    }

}

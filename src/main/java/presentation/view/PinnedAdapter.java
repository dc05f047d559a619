/*
 * Feeds a pinned-section list with favorites grouped by category. The constructor groups each
 * favorite's expense under a category id in a map. It then adds one header item per category,
 * followed by that category's expense items. Headers have type 1 and are the rows the list pins;
 * items have type 0 and carry the expense id, which getView stores as the row tag.
 */
package presentation.view;

import Objetos.Categoria;
import Objetos.Contabilidad;
import Objetos.Favorite;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zennozo.condralib.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import presentation.view.colorGenerator.ColorGenerator;

import utilidades.Log;

public class PinnedAdapter extends ArrayAdapter<PinnedSectionListView.PinnedItem> implements PinnedSectionListView.PinnedSectionListAdapter {

    private static final String LOG_TAG = PinnedAdapter.class.getSimpleName();
    /**
     * Keyed by category id. HashMap order is unspecified, so sections are not added in any sorted
     * order.
     */
    HashMap<Long, ArrayList<Contabilidad>> hashMap = new HashMap<>();

    public PinnedAdapter(Context context, int resource, List<Favorite> arrT) {
        super(context, resource, android.R.id.text1);
        long time = System.currentTimeMillis();
        // An empty favorites list leaves the adapter empty. Both logs report milliseconds since
        // the constructor began, so the second figure includes the first.
        if (!arrT.isEmpty()) {
            generateDataset(arrT);
            Log.d(LOG_TAG, (System.currentTimeMillis() - time) + " generateDataset");
            addItems();
            Log.d(LOG_TAG, (System.currentTimeMillis() - time) + " addItems");
        }
    }

    private void generateDataset(List<Favorite> arrT) {
        hashMap.clear();
        for (int i = 0; i < arrT.size(); i++) {
            Favorite favorite = arrT.get(i);
            Contabilidad contabilidad = favorite.getAssociatedExpense();
            long idCategory = Categoria.getCategoria(contabilidad.getCategory().getId()).id;
            // Expenses whose lookup yields the same category id share one list; the first expense
            // for an id creates that list.
            if (hashMap.containsKey(idCategory)) {
                hashMap.get(idCategory).add(contabilidad);
            } else {
                hashMap.put(idCategory, new ArrayList<Contabilidad>());
                hashMap.get(idCategory).add(contabilidad);
            }
        }
    }

    private void addItems() {
        for (Map.Entry<Long, ArrayList<Contabilidad>> entry : hashMap.entrySet()) {
            long key = entry.getKey();
            ArrayList<Contabilidad> data = entry.getValue();
            // Key 0 gets a placeholder category labelled with the no-category string instead of a
            // lookup.
            Categoria categoria = new Categoria(0, getContext().getString(R.string.sin_categoria));
            if (key != 0) {
                categoria = Categoria.getCategoria(key);
            }
            // Tipo 1: sección
            PinnedSectionListView.PinnedItem section = new PinnedSectionListView.PinnedItem(1, categoria.description);
            section.text = categoria.description;
            add(section);
            //Añadimos cada uno de los favoritos
            for (Contabilidad contabilidad : data) {
                // Tipo 0: elemento
                PinnedSectionListView.PinnedItem item = new PinnedSectionListView.PinnedItem(0, contabilidad.getDescripcion());
                // Items keep the expense id here rather than a row index, so the tag set in
                // getView identifies the expense.
                item.listPosition = contabilidad.getIdContabilidad();
                add(item);
            }
        }
    }

    public void generateDataset(char from, char to, boolean clear) {
        if (clear) {
            clear();
        }

        // Labels always start at 'A' whatever from is, and only the span matters. For example,
        // from 'A' to 'C' gives three sections labelled A, B and C.
        final int sectionsNumber = to - from + 1;
        int sectionPosition = 0, listPosition = 0;
        for (char i = 0; i < sectionsNumber; i++) {
            PinnedSectionListView.PinnedItem section = new PinnedSectionListView.PinnedItem(1, String.valueOf((char) ('A' + i)));
            section.sectionPosition = sectionPosition;
            section.listPosition = listPosition++;
            add(section);

            // The item count is |cos(2π/3 · sections / (i+1)) · 25|, truncated. With three
            // sections, i=0 gives 25, i=1 gives 25 and i=2 gives 12.
            final int itemsNumber = (int) Math.abs((Math.cos(2f * Math.PI / 3f * sectionsNumber / (i + 1f)) * 25f));
            for (int j = 0; j < itemsNumber; j++) {
                PinnedSectionListView.PinnedItem item = new PinnedSectionListView.PinnedItem(0, section.text.toUpperCase(Locale.ENGLISH) + " - " + j);
                item.sectionPosition = sectionPosition;
                item.listPosition = listPosition++;
                add(item);
            }

            sectionPosition++;
        }
    }

    /**
     * The two view types match the type values 0 and 1 used for items and headers. ListView
     * recycles rows only within a type, so header styling stays on header rows.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).type;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast requires the row layout's root to be a TextView. Every row is set to dark gray,
        // and headers then override the color, background, gravity, typeface and size.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setTextColor(Color.DKGRAY);
        PinnedSectionListView.PinnedItem item = getItem(position);
        view.setTag(item.listPosition);
        if (item.type == 1) {
            setAttributes(item, view);
        }
        return view;
    }

    private void setAttributes(PinnedSectionListView.PinnedItem item, TextView view) {
        //Obtenemos el color a partir del texto de la sección
        ColorGenerator generator = ColorGenerator.DEFAULT;
        int color = generator.getColor(item.text);
        view.setTextColor(getContext().getResources().getColor(R.color.white));
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(color);
        //Le aplicamos la fuente en negrita
        Typeface tp = Typeface.createFromAsset(getContext().getAssets(), getContext().getString(R.string.font_bold));
        view.setTypeface(tp);
        //Le aplicamos el tamaño
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.summary_fontsize) * 4 / 3);
    }
}

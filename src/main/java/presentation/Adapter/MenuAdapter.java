/*
 * Renders the side menu from a mixed list of section and entry items, inflating a separate layout
 * for each kind.
 */
package presentation.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zennozo.condralib.R;

import java.util.List;

import presentation.Adapter.item.EntryItem;
import presentation.Adapter.item.Item;
import presentation.Adapter.item.SectionItem;

/**
 * Side-menu rows: section headers are not selectable, entries show their icon and title.
 */
public class MenuAdapter extends ArrayAdapter<Item> {

    public MenuAdapter(Context context, List<Item> items) {
        super(context, 0, items);
    }

    @Override
    public int getViewTypeCount() {
        // Two view types give ListView two recycle pools, so a section row is never handed an
        // entry's view.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).isSection() ? 1 : 0;
    }

    @Override
    public boolean isEnabled(int position) {
        return !getItem(position).isSection();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Item item = getItem(position);
        if (convertView == null) {
            // convertView only comes from the pool for this item's type, so it is inflated once
            // per kind and then reused.
            convertView = LayoutInflater.from(getContext()).inflate(
                    item.isSection() ? R.layout.item_menu_section : R.layout.item_menu_entry, parent, false);
        }
        // Both layouts must have a TextView as their root, or this cast fails.
        TextView tv = (TextView) convertView;
        if (item.isSection()) {
            tv.setText(((SectionItem) item).getTitle());
        } else {
            EntryItem entry = (EntryItem) item;
            tv.setText(entry.title);
            // Puts the entry's icon resource on the left; the zeros leave top, right and bottom
            // empty.
            tv.setCompoundDrawablesWithIntrinsicBounds(entry.image, 0, 0, 0);
        }
        return convertView;
    }
}

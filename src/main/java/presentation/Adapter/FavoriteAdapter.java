/*
 * Binds each favorite in the inherited data list to a row with its description and date, and turns
 * a tap on the row's delete icon into an OnDeleteClick call on the inherited actionsAdapter,
 * passing the favorite itself. Rows are recycled through a holder stored in the row tag.
 */
package presentation.Adapter;

import Objetos.Favorite;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zennozo.condralib.R;

import java.util.List;

import presentation.view.TintableImageView;

public class FavoriteAdapter extends ActionsAbstractAdapter<Favorite> {
    Activity context;
    int layoutResourceId;

    /**
     * Holds the favorite rather than a position, so the delete action targets the item shown when
     * the listener was set.
     */
    class DeleteClickListener implements View.OnClickListener {
        private final Favorite favorite;

        DeleteClickListener(Favorite favorite) {
            this.favorite = favorite;
        }

        public void onClick(View v) {
            FavoriteAdapter.this.actionsAdapter.OnDeleteClick(this.favorite);
        }
    }

    static class FavoriteHolder {
        TintableImageView iv_delete;
        TextView tv_date_fav;
        TextView tv_descripcion;

        FavoriteHolder() {
        }
    }

    public FavoriteAdapter(Activity context, int layoutResourceId, List<Favorite> favorites) {
        super(context, layoutResourceId, favorites);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        try {
            FavoriteHolder holder;
            // Read before inflation so that a newly created row can be tagged with this favorite's
            // id.
            Favorite favorite = this.data.get(position);
            if (row == null) {
                row = this.context.getLayoutInflater().inflate(this.layoutResourceId, parent, false);
                holder = new FavoriteHolder();
                holder.tv_descripcion = (TextView) row.findViewById(R.id.tv_descripcion);
                holder.tv_date_fav = (TextView) row.findViewById(R.id.tv_date_fav);
                holder.tv_descripcion.setTag(Long.valueOf(favorite.id));
                holder.iv_delete = (TintableImageView) row.findViewById(R.id.iv_delete);
                holder.iv_delete.setTag(Long.valueOf(favorite.id));
                row.setTag(holder);
            } else {
                holder = (FavoriteHolder) row.getTag();
            }
            holder.tv_descripcion.setText(favorite.description);
            holder.tv_date_fav.setText(favorite.date);
            // Retags on each bind so a recycled row's description carries the id of the favorite now
            // shown.
            holder.tv_descripcion.setTag(Long.valueOf(favorite.id));
            // Replaced on each bind so a recycled row deletes the favorite it now shows.
            holder.iv_delete.setOnClickListener(new DeleteClickListener(favorite));
            return row;
        } catch (Exception e) {
            while (true) {
                e.printStackTrace();
                try {
                    return null;
                } catch (Exception e2) {
                    e = e2;
                }
            }
        }
    }
}

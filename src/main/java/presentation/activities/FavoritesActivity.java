package presentation.activities;

import Objetos.Favorite;

import android.os.Bundle;

import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.zennozo.condralib.R;

import presentation.Adapter.FavoriteAdapter;
import presentation.activities.base.BaseListActivity;

import utilidades.Analytics;
import utilidades.Datos;

/**
 * The favourite entries, each with a delete button. Favourites are added from the new-entry tab,
 * so this list has no add button.
 */
public class FavoritesActivity extends BaseListActivity<Favorite> {

    /**
     * 0: the content is set here, with the list only.
     */
    @Override
    protected int onCreateViewId() {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favorites);
        list = (ObservableListView) findViewById(R.id.list);
        addToolBar(R.drawable.favorite);
        Analytics.sendView(this, Analytics.SCREENS.FAVORITES);
        arrT = Favorite.getAll();
        adapter = new FavoriteAdapter(this, R.layout.item_favorite, arrT);
        adapter.setActionsAdapter(this);
        list.setAdapter(adapter);
    }

    @Override
    protected void onDeleteAccepted() {
    }

    @Override
    public String getBannerId() {
        return Datos.FAVORITE_BANNER_ID;
    }

    @Override
    public String getInterstitialId() {
        return Datos.FAVORITE_INTERSTICIAL_ID;
    }
}

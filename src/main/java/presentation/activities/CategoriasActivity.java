/*
 * Activity for the category list: setData takes the list delivered to it as a ListView, drops
 * entries with id 0 and binds the rest to a CategoriaAdapter whose actions call back into this
 * activity. Saving a row and confirming a deletion both end in presenter.onSave.
 */
package presentation.activities;

import Objetos.Categoria;

import android.os.Bundle;

import com.zennozo.condralib.R;

import java.util.List;

import presentation.Adapter.CategoriaAdapter;
import presentation.activities.base.BaseListActivity;
import presentation.model.UserViewModel;
import presentation.presenters.base.Presenter;
import presentation.presenters.main.CategoryPresenter;
import presentation.presenters.main.ListView;

import utilidades.Analytics;
import utilidades.TinyDB;

public class CategoriasActivity
        extends BaseListActivity<Categoria>
        implements
        BaseListActivity.Actions,
        ListView<Categoria>
{
	// region variables
    private UserViewModel user;
    CategoryPresenter presenter = new CategoryPresenter();
    // endregion

    //region HOOKS
    @Override
    protected int onCreateViewId() {
        return R.layout.categorias;
    }

    @Override
    protected void onDeleteAccepted() {
        // A confirmed deletion is persisted through the same presenter call as a save.
        presenter.onSave();
    }

    //endregion

    //region Overrides
    @Override
    public Presenter getPresenter() {
        return presenter;
    }

    //endregion

    //region inherited
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Analytics.sendView(this, "CATEGORIAS");
        addToolBar(R.drawable.category);

        super.setOnActionListener(this);
	}

    //endregion

    @Override
    public void setData(UserViewModel user, List<Categoria> result, int dateFormat) {
        this.user = user;
        arrT = result;
        // Any exception while filtering is only printed, and the list is still bound as it stands.
        try {
            // arrT is the same list object as result, so removals change the caller's list.
            // remove(i--) steps back so the element shifted into slot i is checked too: for ids
            // [0,0,5], removing at 0 returns i to 0, the second 0 is removed, leaving [5].
            for (int i = 0; i < arrT.size(); i++)
            {
                if(arrT.get(i).id == 0)
                    arrT.remove(i--);
            }
        }
        catch (Exception ex){ex.printStackTrace();}

        //generar el adaptador
        adapter = new CategoriaAdapter(this, R.layout.item_categorias, arrT);
        //enlazar el adaptador con list
        list.setAdapter(adapter);
        adapter.setActionsAdapter(this);
    }



    @Override
    public void onDefaultSaved(Categoria object) {

    }
    @Override
    public void addItem() {
        // A blank Categoria is appended only when adapterItemIsEmpty() is false; otherwise the
        // elemento_sin_guardar message is shown.
        if (!adapterItemIsEmpty())
        {
            Categoria cat = new Categoria();
            super.addItemToList(cat);
        }
        else
            showMessage(getString(R.string.elemento_sin_guardar));
    }

    @Override
    public void OnDeleteClick(Categoria object) {

        super.OnDeleteClick(object);
    }
    @Override
    public void OnSave(Categoria object) {
        // The base class handles the object first, then the presenter saves.
        super.OnSave(object);
        presenter.onSave();
    }

    @Override
    public String getBannerId() {
        return "ca-app-pub-0000000000000000/0000000001";
    }

    @Override
    public String getInterstitialId() {
        return "ca-app-pub-0000000000000000/0000000002";
    }

    @Override
    public void OnSecondaryAction(Categoria object) {
        TinyDB mTinyDB = new TinyDB(this);
        // Appends this category's id to the long list stored under the hidenCategories key.
        mTinyDB.putLongToList("hidenCategories", object.id);
    }
}

/*
 * Base list screen for BaseObject items whose rows are edited in place. The subclass gives the
 * layout id, fills adapter and calls setOnActionListener. The add button asks that listener for a
 * new item, and the subclass then passes the item to addItemToList. That method scrolls to the new
 * item, focuses its row and opens the keyboard. The add button stays hidden until OnSave, and
 * scrolling shows or hides it afterwards. Deleting asks for confirmation, removes the item and
 * then calls onDeleteAccepted.
 */
package presentation.activities.base;

import Objetos.BaseObject;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zennozo.condralib.R;
import com.gc.materialdesign.views.ButtonFloat;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;

import java.util.List;

import presentation.Adapter.ActionsAbstractAdapter;
import presentation.Adapter.ActionsAdapter;
import presentation.view.Dialog;

public abstract class BaseListActivity <T extends BaseObject> extends BaseActivity implements View.OnClickListener, ActionsAdapter<T>, ObservableScrollViewCallbacks {
    /**
     * Set by the subclass; addItemToList, adapterItemIsEmpty and OnDeleteClick all read it.
     */
    protected ActionsAbstractAdapter<T> adapter;
    protected List<T> arrT;

    //Bindings
    @BindView(R.id.list) public ObservableListView list;
    @BindView(R.id.addButton) public ButtonFloat addButton;
    /**
     * Must be set before the add button is clicked, because onClick calls it without a null check.
     */
    private Actions actionsListener;
    /**
     * Returning 0 skips setContentView and binding, so list and addButton stay null.
     */
    protected abstract int onCreateViewId();

    /* Interfaces */
    public void setOnActionListener(Actions actionsListener){
        this.actionsListener = actionsListener;
    }

    //Callbacks
    public interface Actions{
        void addItem();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        int layoutId = onCreateViewId();

        if (layoutId != 0){
            setContentView(layoutId);
            ButterKnife.bind(this);
            addButton.setOnClickListener(this);
        }

    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // addButton is non-null only when binding ran, which also bound list.
        if(addButton!=null) {
            list.setScrollViewCallbacks(this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The up arrow enabled by BaseActivity.addToolBar behaves like the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.entrar_derecha, R.anim.salir_izquierda);
    }

    /**
     * Called after the user confirms a deletion and the item has left the adapter.
     */
    protected abstract void onDeleteAccepted();

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.addButton:
                actionsListener.addItem();

                break;
            default:
        }
    }

    //region list
    public void addItemToList(final T item) {
        // Read before the add. If, say, 3 rows exist and all 3 have child views, the list will not
        // need to scroll, so focus can be given at once; otherwise focus waits until the scroll
        // settles.
        boolean allItemsVisible = (list.getChildCount() == adapter.getCount());

        // The item is initialised before it reaches the adapter.
        item.initialize();
        adapter.add(item);
        // Hidden while the new row is edited; OnSave shows it again.
        addButton.hide();
        list.smoothScrollToPosition(adapter.getCount());
        if (allItemsVisible) {
            focusCreatedItem(item);
        } else {
            // This listener replaces any earlier one and removes itself once the scroll to the new
            // item stops, so later scrolls leave the focus alone.
            list.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (scrollState==OnScrollListener.SCROLL_STATE_IDLE) {
                        list.setOnScrollListener(null);
                        focusCreatedItem(item);
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            });
        }

    }

    /**
     * Waits 200 ms so the row can be laid out, then looks for a row view tagged with the item's
     * id. If one is found, it gets focus and the soft keyboard; otherwise nothing happens.
     */
    private void focusCreatedItem(final BaseObject item) {

        int DURATION = 200;
        list.postDelayed(new Runnable() {
            @Override
            public void run() {
                View view = list.findViewWithTag(item.id);
                if (view!=null) {
                    view.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }, DURATION);
    }

    /**
     * True as soon as one item has an empty description; an empty adapter gives false.
     */
    protected boolean adapterItemIsEmpty() {
        boolean item_is_empty = false;
        for (int i = 0; i < adapter.getCount(); i++) {
            //Si hay algun item vacio
            if (adapter.getItem(i).description.length()==0) {
                item_is_empty = true;
                break;
            }
        }
        return item_is_empty;
    }
    //endregion

    @Override
    public void OnDeleteClick(final T object) {
        // Nothing changes unless the user presses the positive button.
        MaterialDialog.Builder md = Dialog.MaterialDialogDefault(this, getString(R.string.delete), getString(R.string.esta_seguro));

        md.callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(com.afollestad.materialdialogs.MaterialDialog dialog) {
                super.onPositive(dialog);
                // The object removes itself first, then it is removed from the adapter, and only
                // then does the subclass hear of it.
                object.remove();
                adapter.remove(object);
                onDeleteAccepted();
            }
        });
        md.show();
    }

    @Override
    public void OnSecondaryAction(T object) {

    }

    @Override
    public void OnSave(T object) {
        // Brings back the button hidden by addItemToList.
        addButton.show();
    }

    //region ScrollableActions
    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        // Null when no layout was bound. Scrolling down shows the button, scrolling up hides it,
        // and any other state leaves it as it is; the isShow checks skip calls that would not
        // change it.
        if (addButton!=null) {
            if (scrollState == ScrollState.DOWN) {
                if (!addButton.isShow()) {
                    addButton.show();
                }
            } else if (scrollState == ScrollState.UP) {
                if (addButton.isShow()) {
                    addButton.hide();
                }
            }
        }

    }
    //endregion

}

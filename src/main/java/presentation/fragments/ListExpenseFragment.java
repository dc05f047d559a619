/*
 * Shows the expense and income list in a Fragment. It reads the filter SQL from the main
 * activity's filter drawer, then adds the search text, deleted=0 and an order clause. The
 * resulting cursor goes into a ContaCursorAdapter, and three sums fill the expense, income and
 * balance texts. setPreference must run before queryList(String), because it sets the filterView
 * field that the latter reads. Taps, the context menu and the empty-list button open an entry on
 * the main activity's first pager page. Deletes mark rows as deleted and reload the list, and
 * swipe-to-refresh runs the send interactor and reloads when it ends.
 */
package presentation.fragments;

import Objetos.Contabilidad;
import Objetos.Cuenta;
import Objetos.Currency;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zennozo.condralib.R;
import com.gc.materialdesign.views.Button;

import data.store.remote.exceptions.BaseException;
import data.store.remote.exceptions.TokenExpiredException;

import domain.BaseInteractor;
import domain.SendDataInteractor;

import java.util.ArrayList;

import presentation.Adapter.ContaCursorAdapter;
import presentation.activities.MainActivity;
import presentation.activities.SplashActivity;
import presentation.view.Dialog;
import presentation.view.FilterView;

import utilidades.Analytics;
import utilidades.AppCondra;
import utilidades.Datos;
import utilidades.Log;
import utilidades.Sql;
import utilidades.Utilidades;
import utilidades.message.Message;
import utilidades.message.MessageFactory;
import utilidades.message.MessageParams;

public class ListExpenseFragment extends BaseFragment implements View.OnClickListener, SearchView.OnQueryTextListener {
    public static final String BB = "com.zennozo.condrapro.ListaGastoV2";
    /**
     * getOrderBy compares Datos.status with asc and desc (1 and 2). It compares Datos.order with
     * DATE, AMOUNT and DESC (-1, -2 and -3). Datos sets the first status and order with literal
     * numbers, so these values must not change.
     */
    public static final int none = 0, asc = 1, desc = 2, DATE = -1, AMOUNT = -2, DESC = -3;
    private static final String LOG_TAG = ListExpenseFragment.class.getSimpleName();
    @BindView(R.id.ll_search_parent)
    LinearLayout llSearchParent;
    @BindView(R.id.list)
    ListView list;
    @BindView(R.id.tvCuenta)
    TextView tvCuenta;
    @BindView(R.id.txtBen)
    TextView txtBen;
    @BindView(R.id.txtGas)
    TextView txtGas;
    @BindView(R.id.tvTotalBalance)
    TextView tvTotalBalance;
    @BindView(R.id.llListInfo)
    LinearLayout llListInfo;
    @BindView(R.id.tvListInfo)
    TextView tvListInfo;
    @BindView(R.id.btListInfo)
    Button btListInfo;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Read from the "num" argument in onCreate, and 1 when the fragment has no arguments.
     */
    int mNum;
    /**
     * Current search text, set on each change in the search view; queryList(String) adds it as a
     * LIKE filter while it is not empty.
     */
    String txtBusq = "";
    String f1 = "";
    final int vano = 0, vmes = 1, vfecha = 5, vsemana = 2, vhoy = 3, vtodo = 4, vcat = 6;
    String f2 = "";
    SendDataInteractor sendDataInteractor = SendDataInteractor.instance();
    private SearchView mSearchView;
    private ContaCursorAdapter adapter;
    private Contabilidad conta;
    /**
     * Rows from the last bulk delete, kept so the snackbar's undo can restore them; each new bulk
     * delete clears it first.
     */
    private ArrayList<Contabilidad> arrConta = new ArrayList<>();
    private Object[] aCat;
    /**
     * Open cursor that backs the list adapter; each queryList(String) call replaces it.
     */
    private Cursor cursor;
    /**
     * Set by setPreference from the main activity's filter drawer; queryList(String) reads the
     * selected account from it.
     */
    private FilterView filterView;
    private MainActivity mainActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Without this the fragment's onCreateOptionsMenu is not called, so the search, filter and
        // delete items would not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNum = getArguments() != null ? getArguments().getInt("num") : 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        long ini = System.currentTimeMillis();
        View v = inflater.inflate(R.layout.fragment_list_conta, container, false);
        mainActivity = ((MainActivity) getActivity());
        ButterKnife.bind(this, v);

        try {
            // A failure here is only printed, and the inflated view is still returned, so the
            // fragment shows even if wiring the list fails.
            cargarElementos(v);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.w(Datos.APP_NAME, System.currentTimeMillis() - ini + "ms onCreateView ListaGasto");
        return v;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        Context context = AppCondra.getInstance().getApplicationContext();

// Place the search action
        try {

            inflater.inflate(R.menu.lista, menu);

            final MenuItem searchItem = menu.findItem(R.id.action_search);
            MenuItemCompat.setShowAsAction(searchItem, MenuItem.SHOW_AS_ACTION_IF_ROOM);
            mSearchView = new SearchView(getActivity());
            // The SearchView is built in code and set as the item's action view, so this fragment
            // is both its query listener and its click listener.
            MenuItemCompat.setActionView(searchItem, mSearchView);
            mSearchView.setOnQueryTextListener(this);
            mSearchView.setOnSearchClickListener(this);
            mSearchView.setQueryHint(context.getString(R.string.search));


        } catch (Exception e) {
            e.printStackTrace();
        }

// Place the filter button
        MenuItem filter = menu.add(context.getString(R.string.filtro)).setIcon(R.drawable.ic_action_filter_list);

        MenuItemCompat.setShowAsAction(filter, MenuItem.SHOW_AS_ACTION_IF_ROOM);

// Add the "delete current entries" item
        MenuItem deleteEntries = menu.add(context.getString(R.string.delete_current_entries));

        MenuItemCompat.setShowAsAction(deleteEntries, MenuItem.SHOW_AS_ACTION_NEVER);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            // Items are matched by title, not id, since the two items added in code have none. Any
            // exception is swallowed, and every item is reported as handled by returning true.
            String nomItem = item.getTitle().toString().toLowerCase();

            if (nomItem.equals(getString(R.string.delete_current_entries).toLowerCase()))
                showDeleteEntriesConfirmationDialog();

            if (nomItem.equals(getString(R.string.filtro).toLowerCase())) {
                ((MainActivity) getActivity()).toggleFilterDrawer();
            }
        } catch (Exception e) {

        }

        return true;
    }

    private void showDeleteEntriesConfirmationDialog() {
        // The first dialog shows how many rows are listed now (adapter.getCount()), so the adapter
        // must already exist from a queryList call. A second confirmation is needed before
        // anything is deleted.
        MaterialDialog.Builder md = Dialog.MaterialDialogDefault(getActivity(),
                getString(R.string.esta_seguro),
                String.format(getString(R.string.confirmation_delete_current_items), "" + adapter.getCount()));
        md.callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
                MaterialDialog.Builder md = Dialog.MaterialDialogDefault(getActivity(),
                        getString(R.string.delete),
                        getString(R.string.esta_seguro));
                md.callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        addCurrentItemsToArray();
                        showDeletionMessage();
                    }
                });
                md.show();
            }
        });
        md.show();
    }

    private void showDeletionMessage() {
        Message message;
        MessageParams messageParams = new MessageParams();
        messageParams.message(Utilidades.capitalize(getString(R.string.deleted)))
                .type(Message.Types.SNACKBAR)
                .duration(Message.Duration.LONG)
                .messageType(Message.MessageTypes.SUCCESS)
                .buttonText(getString(R.string.undo));

        // The snackbar's undo button calls setDeleteFromList(false), which restores the rows kept
        // in arrConta.
        message = new MessageFactory(mainActivity).getMessage(messageParams);
        message.setButtonListener(new Message.ButtonListener() {
            @Override
            public void onButtonClick(View view) {
                setDeleteFromList(false);
            }
        });
        message.init();
        message.show();
    }

    private void addCurrentItemsToArray() {
        // Each shown row is marked deleted (borrado 1) and saved, not removed. The reload then
        // drops it through the deleted=0 clause, and arrConta keeps it for undo. With 3 rows
        // shown, all 3 are saved as deleted and the list reloads empty.
        arrConta.clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            Contabilidad currentConta = Contabilidad.cursorToConta((Cursor) adapter.getItem(i));
            currentConta.setBorrado(1);
            arrConta.add(currentConta);
            currentConta.save();
        }
        adapter.notifyDataSetChanged();
        queryList();
    }

    private void setDeleteFromList(boolean delete) {
        // Writes the same deleted flag to every row of the last bulk delete; passing false undoes
        // it and the reload shows them again.
        for (int i = 0; i < arrConta.size(); i++) {
            Contabilidad currentConta = arrConta.get(i);
            currentConta.setBorrado(delete ? 1 : 0);
            currentConta.save();
        }
        adapter.notifyDataSetChanged();
        queryList();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    public void cargarLista() {
        setPreference();

        // list is null until the views are bound. post defers the scroll until after the new
        // adapter has been laid out, so getLastVisiblePosition reads the refreshed list.
        if (null != list)
            list.post(() -> {
                int lastVisiblePosition = list.getLastVisiblePosition();
                Log.i("lastVisiblePosition", "" + lastVisiblePosition);
                list.smoothScrollToPosition(lastVisiblePosition);
            });
        setAccountText();
    }

    public void setPreference() {
        // Runs the start-up load and applies the filter drawer, then loads the list with the
        // drawer's SQL. Any failure is only printed.
        try {
            SplashActivity.cargaInicial(false);
            // Stores the drawer in the field, which queryList(String) needs before it runs.
            filterView = ((MainActivity) getActivity()).getFilterDrawer();
            filterView.ok();
            queryList(filterView.getQuery());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cargarElementos(View v) {
        // Needed for the long-press menu built in onCreateContextMenu.
        registerForContextMenu(list);

        list.setItemsCanFocus(false);
        list.setOnItemClickListener(clickList);

        swipeRefreshLayout.setOnRefreshListener(() -> {
            refreshItems();
        });
        // Pull-to-refresh is only enabled when the main activity has a user whose getUser() is not
        // null.
        swipeRefreshLayout.setEnabled(mainActivity.user != null && mainActivity.user.getUser() != null);
    }

    @Override
    public void onClick(View v) {
        // When the search view opens, the last search text is put back and submitted; setting the
        // query also triggers onQueryTextChange, which reloads the list.
        if (v == mSearchView)
            ((SearchView) v).setQuery(txtBusq, true);
    }

    AdapterView.OnItemClickListener clickList = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The adapter item at a position is its cursor moved to that row, which is converted
            // into a Contabilidad before it is opened.
            Cursor cursor = (Cursor) list.getAdapter().getItem(position);
            conta = Contabilidad.cursorToConta(cursor);
            cargarConta();

        }
    };

    private void cargarConta() {
        // Builds a fresh Contabilidad from the row's id instead of reusing the cursor copy, then
        // turns the pager to page 0 with animation and loads that id in the main activity.
        MainActivity.conta = new Contabilidad(conta.getIdContabilidad(), mainActivity);
        MainActivity.mViewPager.setCurrentItem(0, true);
        mainActivity.cargarContabilidad(conta.getIdContabilidad());
    }

    @Override
    public void onResume() {
        long ini = System.currentTimeMillis();
        // Each resume reloads the list and account label, so changes made on other pages show up;
        // the elapsed time is logged.
        super.onResume();
        Analytics.sendView(getActivity(), "LISTA");
        try {
            setPreference();
            setAccountText();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i(Datos.APP_NAME, (System.currentTimeMillis() - ini) + "ms onResume ListaGasto");
    }

    public void setAccountText() {
        // Shows the account from the user's default-account preference.
        long defaultAccount = mainActivity.user.getPreference().getDefaultAccount();
        setAccountText(defaultAccount);
    }

    private void setAccountText(long idAccount) {
        // Skipped while the views are unbound. An id of -1 hides the label; an id with no matching
        // account leaves the label as it was.
        if (null != tvCuenta)
            if (idAccount != -1) {
                Cuenta cuenta = Cuenta.getCuenta(idAccount);
                if (null != cuenta) {
                    String desc = Utilidades.getString(R.string.account) + ": " + cuenta.description;
                    tvCuenta.setVisibility(View.VISIBLE);
                    tvCuenta.setText(desc);
                }
            } else {
                tvCuenta.setVisibility(View.GONE);
            }
    }

    public void queryList() {
        FilterView filterView = mainActivity.getFilterDrawer();
        queryList(filterView.getQuery());
    }

    public void queryList(String sql) {
        // Reads the field filterView, so setPreference must have run first; the label follows the
        // filter's account rather than the default account.
        setAccountText(filterView.getSelectedAccount().id);

        SQLiteDatabase db = null;
        Cursor cTotal = null;
        double e, i, t;
        // The id is aliased to _id because a CursorAdapter needs a column with that name.
        String columnas = " id _id,date,description,type,amount,id_category,id_account,repetition,currency ";

        // Quotes in the search text are doubled so they stay inside the SQL literal
        if (!txtBusq.equals("")) sql += " and description like '%" + txtBusq.replace("'", "''") + "%'";

        // The search clause is added to sql before this line, so the totals queries below use the
        // same filter and search as the list.
        String sqlLista = "select " + columnas + " from expense where _id>0 " + sql;

        try {
            db = Sql.conn();

            String order = getOrderBy();
            String borrados = " and deleted=0 ";
            String sqlQ = (sqlLista + borrados + order);
            // The list cursor is kept in the field for the adapter, and the finally block does not
            // close it; the previous one is closed once the new one is open.
            cursor = db.rawQuery(sqlQ, null);
            Log.i("SQL_QUERY", sqlQ);
            // The old adapter is detached from its cursor before the new adapter takes the new
            // one.
            if (adapter != null) adapter.changeCursor(null);
            adapter = new ContaCursorAdapter(mainActivity, cursor, R.layout.item_conta);


            Currency currency = mainActivity.user.getPreference().getCurrency();
            adapter.setDefaultCurrency(currency);

            adapter.notifyDataSetChanged();
            list.setAdapter(adapter);
            // The sums stay 0 when no rows match, so the texts below still get written.
            e = i = t = 0;

            if (cursor.getCount() > 0) {
                hideListInfo();
                // One row with three columns: e sums type 0, i sums type 1, and t is types 1 and 3
                // minus types 0 and 2; coalesce gives 0 when nothing matches. For example, type 0
                // rows of 30, type 1 of 100, type 2 of 5 and type 3 of 10 give e=30, i=100,
                // t=110-35=75.
                String sqlTotal = "select" +
                        "(" +
                        "SELECT coalesce(sum(amount),0)  from expense where id>0  " + borrados + sql + "  and type=0" +
                        ") e," +
                        "(" +
                        "select" +
                        "(" +
                        "SELECT coalesce(sum(amount),0) " +
                        " from expense " +
                        " where id>0  " + borrados + sql + "  and type=1" +
                        ")" +
                        ") i," +
                        "(" +
                        "select" +
                        "(" +
                        "SELECT coalesce(sum(amount),0) " +
                        " from expense " +
                        " where id>0 " + borrados + sql + "  and (type=1 or type=3)" +
                        ")" +
                        ") " +
                        "-" +
                        "(" +
                        "select" +
                        "(" +
                        "SELECT coalesce(sum(amount),0) " +
                        " from expense " +
                        " where id>0  " + borrados + sql + " and (type=0 or type=2)" +
                        ")" +
                        ") t";


                cTotal = db.rawQuery(sqlTotal, null);
                cTotal.moveToFirst();

                do {
                    e = cTotal.getDouble(cTotal.getColumnIndex("e"));
                    i = cTotal.getDouble(cTotal.getColumnIndex("i"));
                    t = cTotal.getDouble(cTotal.getColumnIndex("t"));

                } while (cTotal.moveToNext());
            } else {
                showListInfo();
            }

            if (null != (txtGas)) {
                // Each amount is shown through Utilidades.deleteZero followed by the user's
                // currency.
                String gasto = Utilidades.deleteZero(e) + "" + currency;
                String benef = Utilidades.deleteZero(i) + "" + currency;
                String total = Utilidades.deleteZero(t) + "" + currency;
                txtGas.setText(gasto);
                txtBen.setText(benef);
                tvTotalBalance.setText(total);
            }


        } catch (Exception ee) {
            // Errors are logged and sent to Analytics; the finally block closes the totals cursor
            // and the connection, but not the list cursor.
            Log.e("callBuscarConta", "" + ee);
            ee.printStackTrace();
            Analytics.sendException(mainActivity, ee.toString(), ee);

        } finally {
            if (null != cTotal) cTotal.close();
            if (db != null) db.close();
        }


    }

    private void showListInfo() {
        llListInfo.setVisibility(View.VISIBLE);
        list.setVisibility(View.GONE);

        // No description at all offers to add the first entry (tag true); otherwise the filter is
        // hiding every row, so the button opens the filter (tag false).
        if (Contabilidad.getAllDescription().isEmpty()) {
            tvListInfo.setText(getString(R.string.list_no_data));
            btListInfo.setText(getString(R.string.list_add_data));
            btListInfo.setTag(true);
        } else {
            tvListInfo.setText(getString(R.string.list_no_data_filter));
            btListInfo.setText(getString(R.string.list_open_filter));
            btListInfo.setTag(false);
        }
    }

    @OnClick(R.id.btListInfo)
    public void onListInfoClicked(View view) {

        // The tag set in showListInfo picks the action.
        if ((boolean) btListInfo.getTag()) {

            // A new entry is made with the id from Sql.buscarHueco(); opening it is posted 100 ms
            // later on a Handler, not run at once.
            conta = new Contabilidad(Sql.buscarHueco());
            Runnable dirtyHack = new Runnable() {
                @Override
                public void run() {
                    cargarConta();
                }
            };
            Handler h = new Handler();
            h.postDelayed(dirtyHack, 100);

        } else {
            mainActivity.toggleFilterDrawer();
        }
    }

    private void hideListInfo() {
        llListInfo.setVisibility(View.GONE);
        list.setVisibility(View.VISIBLE);
    }

    /**
     * The default order is date desc. Status 1 or 2 selects asc or desc, and order -1, -2 or -3
     * selects date, amount or description. Date is always descending whatever the status. _id desc
     * breaks ties. For example, status=1 with order=-2 gives " order by amount asc,_id desc ".
     */
    private String getOrderBy() {
        String field = "date", orden = "desc", order = " order by ";
        orden = (Datos.status == desc) ? "desc" : orden;
        orden = (Datos.status == asc) ? "asc" : orden;
        field = (Datos.order == DATE) ? "date" : field;
        field = (Datos.order == DESC) ? "description" : field;
        field = (Datos.order == AMOUNT) ? "amount" : field;
        orden = field.equals("date") ? "desc" : orden;

        return order + field + " " + orden + ",_id desc ";

    }

    private void dialogBorrarConta() {
        MaterialDialog.Builder md = Dialog.MaterialDialogDefault(getActivity(),
                getString(R.string.delete), getString(R.string.conDel));
        md.callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
                // The entry is marked as a modification before del(false); the result of del picks
                // the success or error message.
                conta.setModificationUpdate(true);
                boolean borrado = conta.del(false);
                Analytics.sendEvent("Menu", "borrar");
                String msg;
                if (borrado)
                    msg = Utilidades.capitalize(getString(R.string.deleted));
                else msg = getString(R.string.eDel);
                showMessage(msg);

                // Reloads the list at once, then starts a sync whose end reloads it again.
                queryList();
                refreshItems();

            }
        });
        md.show();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The pressed row's background is set to white before the menu shows.
        v.setBackgroundResource(R.color.white);

        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = mainActivity.getMenuInflater();
        menu.setHeaderTitle(getString(R.string.list));
        inflater.inflate(R.menu.deuda, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // The long-pressed row is read through the menu info's position, like a tap.
        Cursor cursor = (Cursor) list.getAdapter().getItem(info.position);
        conta = Contabilidad.cursorToConta(cursor);

        int itemId = item.getItemId();
        if (itemId == R.id.menuMod) {
            conta = Contabilidad.cursorToConta(cursor);
            cargarConta();
            Analytics.sendEvent("ContextMenu", "Modificar");
            return true;
        } else if (itemId == R.id.menuBorrar) {
            Analytics.sendEvent("ContextMenu", "Borrar");
            dialogBorrarConta();
            return true;
        } else if (itemId == R.id.menuDesc) {
            Analytics.sendEvent("ContextMenu", "Descripcion");
            // Shows the full description of the row in a message.
            showMessage(conta.getDescripcion());
            return true;
        }
        // Ids not handled here go to the superclass.
        return super.onContextItemSelected(item);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // Each change in the text reloads the list; returning false leaves the SearchView's
        // default handling in place.
        txtBusq = query;
        queryList();
        return false;
    }

    void refreshItems() {
        // Both outcomes reload the list and stop the spinner; an expired token also asks the main
        // activity to log in again.
        sendDataInteractor.callback(new BaseInteractor.Callback() {
            @Override
            public void onSuccess(Object result) {
                onItemsLoadComplete();
            }

            @Override
            public void onError(BaseException exception) {
                onItemsLoadComplete();
                if (exception instanceof TokenExpiredException)
                    mainActivity.relogin();
            }
        }).run();

    }

    void onItemsLoadComplete() {
        // Reloads with the drawer's current query and hides the pull-to-refresh indicator.
        queryList();
        swipeRefreshLayout.setRefreshing(false);
    }
}

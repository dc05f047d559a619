/*
 * Lists the stored debts from the SQLite table, filtered by radio buttons or a search box, and
 * shows income, expense and balance totals below the list. Views are bound in onCreateView, then
 * cargarElementos wires the radio buttons and loads every debt; each later filter change goes
 * through mostrarDeuda, which rebuilds arrT from a query built by genWhere and then recomputes
 * totals from arrT. arrT is shared by the list adapter, the item click and context menu handlers,
 * and calcularTotal, so it must be refilled before any of them read it. Selecting a debt writes it
 * into DebtActivity's static deuda and switches the host's pager to its first page.
 */
package presentation.fragments;

import Objetos.Currency;
import Objetos.Debt;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zennozo.condralib.R;

import java.util.ArrayList;

import presentation.Adapter.DeudaAdapter;
import presentation.activities.DebtActivity;

import utilidades.Log;
import utilidades.Sql;
import utilidades.Utilidades;

public class ListDebtFragment extends Fragment implements View.OnClickListener, SearchView.OnQueryTextListener {


    private static final String LOG_TAG = NewExpenseFragment.class.getSimpleName();
    @BindView(R.id.listDeudas) ListView mListDeudas;
    @BindView(R.id.rbPaid) RadioButton mRbPaid;
    @BindView(R.id.radioGroup1) RadioGroup mRadioGroup1;
    @BindView(R.id.rbCred) RadioButton mRbCred;
    @BindView(R.id.rbDeb) RadioButton mRbDeb;
    @BindView(R.id.TextView06) TextView mTvTotalLabel;
    @BindView(R.id.txtBen) TextView txtBen;
    @BindView(R.id.txtGas) TextView txtGas;
    @BindView(R.id.tvTotalBalance) TextView tvTotalBalance;
    @BindView(R.id.rbAll) RadioButton mRbAll;
    private DebtActivity activity;
    private int mNum;
    /**
     * Rows currently shown, in list order; positions and context-menu ids index into it.
     */
    ArrayList<Debt> arrT = new ArrayList<>();
    private SearchView mSearchView;
    /**
     * Last search text, read only when mostrarDeuda runs with filter 2.
     */
    String txtBusq = "";


    AdapterView.OnItemClickListener clickList = (parent, view, position, id) -> {
        // The picked row is read and then replaced by a new Debt built from just its id before the
        // activity loads it on page 0.
        DebtActivity.deuda = arrT.get(position);
        DebtActivity.deuda = new Debt(DebtActivity.deuda.getIddeuda());
        DebtActivity.mViewPager.setCurrentItem(0, true);
        activity.loadDebt();

    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Defaults to 1 when the fragment was created without arguments.
        mNum = getArguments() != null ? getArguments().getInt("num") : 1;
        setHasOptionsMenu(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_list_debt, container, false);
        // The host must be a DebtActivity, since its user preferences and loadDebt are used later.
        activity = (DebtActivity) getActivity();
        // Binding must precede cargarElementos, which uses the bound views immediately.
        ButterKnife.bind(this, v);
        //Cargar Los elementos

        cargarElementos();

        Utilidades.ocultarTeclado(activity, false);

        return v;
    }

    @SuppressWarnings("ResourceType")
    private void cargarElementos(){

        // Long-pressing a row then opens the context menu handled in onContextItemSelected.
        registerForContextMenu(mListDeudas);

        mRbAll.setOnClickListener(this);
        mRbCred.setOnClickListener(this);
        mRbDeb.setOnClickListener(this);
        mRbPaid.setOnClickListener(this);

        // Filter -1 adds no extra condition, so the initial list holds every non-deleted debt.
        mostrarDeuda(-1);
        calcularTotal();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // Uses the adapter row id as the index into arrT.
        DebtActivity.deuda = arrT.get((int)info.id);
        boolean procesado = false;
        int itemId = item.getItemId();
        if (itemId == R.id.menuBorrar) {
            procesado = true;
        } else if (itemId == R.id.menuDesc) {
            Toast.makeText(getActivity(), DebtActivity.deuda.getDescripcion(), Toast.LENGTH_LONG).show();
            procesado = true;
        }
        // Unhandled items fall through to the default handling.
        return procesado ? procesado : super.onContextItemSelected(item);
    }

    public boolean mostrarDeuda(int filtro) {
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            // Cleared first so a failed query leaves no stale rows mixed with new ones.
            arrT.clear();
            db = Sql.conn();
            // For filter 2 the clause holds two placeholders, matched by the two-element args
            // array; other filters need none, so args is null.
            String aux = genWhere(filtro);
            // The search text is bound as arguments of the "like" placeholders
            String[] args = filtro == 2 ? new String[]{"%" + txtBusq + "%", "%" + txtBusq + "%"} : null;
            // Deleted rows and the row with id 0 are always excluded; newest expiration date comes
            // first, ties broken by higher id.
            String sqlLista = "select * from "+Debt.tableName+" where deleted=0 and id<>0 "+ aux + " order by expiration_date desc,id desc";
            c = db.rawQuery(sqlLista, args);

            Log.i("SQL_QUERY",sqlLista);

            // An empty result makes moveToFirst fail, so the count check stops the loop from
            // reading a missing row.
            c.moveToFirst();
            if (c.getCount() > 0)
                do {
                    long id = c.getLong(c.getColumnIndex("id"));
                    // Only the id is read from the cursor; the Debt is built from that id.
                    Debt deuda =new Debt(id);
                    arrT.add(deuda);

                } while (c.moveToNext());

            // The adapter also receives the user's currency for formatting each row.
            DeudaAdapter adapter = new DeudaAdapter(getActivity(), R.layout.item_deuda,
                    arrT,activity.user.getPreference().getCurrency());
            mListDeudas.setAdapter(adapter);
            mListDeudas.setOnItemClickListener(clickList);
            calcularTotal();

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }finally {
            // Cursor and connection are closed on both success and exception.
            if(null!=c)c.close();
            if(null!=db)db.close();

        }
        return false;
    }

    public void filter() {
        int opcion = mRadioGroup1.getCheckedRadioButtonId();

       // Maps the checked button to a filter code: credits 1, debts 0, all -1, paid 3; with no
       // button checked the list is left as it is.
       if( opcion==R.id.rbCred ) {
            mostrarDeuda(1);
        } else if (opcion==R.id.rbDeb) {
            mostrarDeuda(0);
        } else if (opcion==R.id.rbAll) {
            mostrarDeuda(-1);
        }else if(opcion==R.id.rbPaid){
           mostrarDeuda(3);
       }
       calcularTotal();
    }

    private void calcularTotal(){
        // Sums arrT split by the income flag; e.g. income rows 100 and 20 with an expense row 30
        // give bene 120, gasto 30, total 90.
        double gasto = 0, bene = 0, total = 0;

        for (int i = 0; i < arrT.size(); i++) {
            Debt deuda = arrT.get(i);
            double can = deuda.getCantidad();
            if (deuda.getIngreso())
                bene = bene + can;
            else
                gasto = gasto + can;

        }
        total = bene - gasto;

        Currency simbolo = activity.user.getPreference().getCurrency();


        // Each label is the number passed through deleteZero followed by the currency's string
        // form.
        String gastoStr = Utilidades.deleteZero(gasto)+""+simbolo;
        txtGas.setText(gastoStr);

        String beneFicioStr = Utilidades.deleteZero(bene)+""+simbolo;
        txtBen.setText(beneFicioStr);

        String totalStr = Utilidades.deleteZero(total)+""+simbolo;
        tvTotalBalance.setText(totalStr);
    }

    private String genWhere(int filtro) {
        String aux = "";

        // Filters 0 and 1 pick unpaid debts of that type, e.g. filtro 1 gives " and payed=0 and
        // type=1".
        if (filtro != -1 && filtro != 2)
            aux = " and payed=0 and type=" + filtro;

        if (filtro == 2) {
            aux = "and (debtor like ? or  description like ?)";

        }

        // Runs last, so for 3 it overwrites the unpaid-type clause set above with paid debts of
        // any type.
        if (filtro == 3)
            aux = " and payed=1";


        return aux;
    }

    public void filter(View v) {
        // A null txtGas means the views were never bound or loaded, so the elements are loaded
        // first.
        if (txtGas == null)
            cargarElementos();
        filter();

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        try {
            inflater.inflate(R.menu.lista, menu);
            super.onCreateOptionsMenu(menu, inflater);
            MenuItem searchItem = menu.findItem(R.id.action_search);
            // The search view is created here and set as the action view of the inflated search
            // item; any exception in this setup is caught and dropped.
            mSearchView = new SearchView(getActivity());
            MenuItemCompat.setShowAsAction(searchItem, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
            MenuItemCompat.setActionView(searchItem, mSearchView);
            // Every text change re-queries the list through onQueryTextChange.
            mSearchView.setOnQueryTextListener(this);
            mSearchView.setQueryHint(getString(R.string.search));

        } catch (Exception ex) {

        }
    }

    @Override
    public void onClick(View v) {
        filter(v);
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Returning false leaves submission to the SearchView's default handling.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // Stored before the query because mostrarDeuda builds its like patterns from txtBusq, e.g.
        // "ab" becomes "%ab%".
        txtBusq = s;
        mostrarDeuda(2);
        return false;
    }



}

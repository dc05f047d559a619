/*
 * Builds a summary screen with a row for each account from Cuenta.getCuentas(false) and its
 * balance, and an overall expense, income and net total. Below that it shows the same three
 * figures for each period row in SummaryItems. Each time the page resumes or becomes visible,
 * reload rebuilds both lists from scratch and calls setTotal once per figure set, with a SQL
 * filter fragment. Amounts pass through Utilidades.deleteZero, followed by the currency preference
 * of the user held by the hosting MainActivity.
 */
package presentation.fragments;

import Objetos.Cuenta;
import Objetos.Currency;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zennozo.condralib.R;

import java.util.List;

import presentation.activities.MainActivity;

import utilidades.Analytics;
import utilidades.DateUtils;
import utilidades.Datos;
import utilidades.Sql;
import utilidades.Utilidades;

public class SummaryFragment extends Fragment implements View.OnClickListener {
    private static final String LOG_TAG = SummaryFragment.class.getSimpleName();

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them after a
     * configuration change or a process restart.
     */
    public SummaryFragment() {
    }

    int mNum;

    private MainActivity activity;

    @BindView(R.id.ll_accounts)
    LinearLayout llAccounts;
    @BindView(R.id.ll_summary_items)
    LinearLayout llSummaryItems;
    @BindView(R.id.tvEBalance)
    TextView tvEBalance;
    @BindView(R.id.tvIBalance)
    TextView tvIBalance;
    @BindView(R.id.tvTBalance)
    TextView tvTBalance;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to 1 when the fragment was created without an arguments bundle.
        mNum = getArguments() != null ? getArguments().getInt("num") : 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_summary, container, false);
        // The cast throws if the host is not a MainActivity. The stored reference supplies the
        // inflater service and the currency preference used by the reload methods.
        activity = (MainActivity) getActivity();
        ButterKnife.bind(this, v);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.sendView(getActivity(), "RESUMEN");
        reload();
    }

    /**
     * The pager keeps this page resumed beside the List tab, so it reloads each time it is shown.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isResumed guards against a visibility hint that arrives before onCreateView has bound
        // the views; in that case onResume does the reload instead.
        if (isVisibleToUser && isResumed()) {
            reload();
        }
    }

    private void reload() {
        // Exceptions from either step are absorbed here, so a failed rebuild leaves the screen
        // partly filled rather than propagating out of onResume or setUserVisibleHint.
        try {
            setCurrentAccount();
            setData();
        } catch (Exception exc) {
        }
    }

    private void setCurrentAccount() {
        try {
            // Removing all views. To make sure we have updated values always.
            llAccounts.removeAllViews();

            LayoutInflater vi = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            List<Cuenta> arrCuentas = Cuenta.getCuentas(false);

            int numMostrar = arrCuentas.size();

            for (int i = 0; i < numMostrar; i++) {
                // Inflating with a null parent means the row layout's own root layout parameters
                // are ignored, and addView gives the row the container's defaults.
                View v = vi.inflate(R.layout.item_cuentas_simple, null);
                final Cuenta cuenta = arrCuentas.get(i);
                final TextView tvAccountName = (TextView) v.findViewById(R.id.tvAccountName);
                final TextView tvTAccount = (TextView) v.findViewById(R.id.tvTAccount);
                if (tvAccountName != null) {
                    tvAccountName.setText(cuenta.toString());
                }
                if (tvTAccount != null) {
                    double total = cuenta.getBalance();
                    tvTAccount.setText(Utilidades.deleteZero(total) + activity.user.getPreference().getCurrency());
                }

                llAccounts.addView(v);

            }

        } catch (Exception exc) {
            // An exception ends the loop, so accounts after the failing one are not shown, while
            // the rows already added stay.
            exc.printStackTrace();
        }

    }

    private void setData() {
        String sqlBalance = "";
        // The empty filter adds no condition, so the top totals cover every row that setTotal's
        // base condition accepts, with no date limit.
        setTotal(tvIBalance, tvEBalance, tvTBalance, sqlBalance);
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        llSummaryItems.removeAllViews();
        // TITLES and each row's SQLS are read with the same index, so their entries must stay in
        // the same order and SQLS must be at least as long as TITLES.
        for (int i = 0; i < SummaryItems.TITLES.length; i++) {
            String title = Utilidades.getString(SummaryItems.TITLES[i]);
            View v = layoutInflater.inflate(R.layout.view_summary_item, null);
            SummaryItems summaryItems = new SummaryItems(v);
            summaryItems.title.setText(title);
            setTotal(summaryItems.income, summaryItems.expense, summaryItems.total, summaryItems.SQLS[i]);
            llSummaryItems.addView(v);
        }
    }


    static class SummaryItems {
        @BindView(R.id.tv_summary_title)
        TextView title;
        @BindView(R.id.tv_summary_income)
        TextView income;
        @BindView(R.id.tv_summary_expense)
        TextView expense;
        @BindView(R.id.tv_summary_total)
        TextView total;

        SummaryItems(View view) {
            ButterKnife.bind(this, view);
        }

        /**
         * These filters are built with each row, from the device date at that moment. Each begins
         * with " and" because setTotal appends it after its own WHERE conditions.
         */
        public String sqlToday = " and date='" + DateUtils.dcToSql(DateUtils.getDateTime()) + "'";

        /**
         * Only the first and last entries of daysOfWeek are used, as the inclusive BETWEEN bounds
         * of the week filter.
         */
        public String[] dow = Utilidades.daysOfWeek();
        public String firstDayOfWeek = dow[0];
        public String lastDayOfWeek = dow[dow.length - 1];
        public String sqlWeek = " and date  BETWEEN '" + firstDayOfWeek + "' and '" + lastDayOfWeek + "' ";

        /**
         * valor must match the text that SQLite's strftime produces for the pattern below, a
         * two-digit month, a space and a four-digit year, or the month row matches nothing.
         */
        public String mesActual = DateUtils.toMes(DateUtils.getDateTime(Datos.DATE_FORMAT));
        public String valor = DateUtils.toMesNum(mesActual);
        public static String format = "%m %Y";
        public String sqlMonth = " and strftime('" + format + "',date)='" + valor + "'";


        public String valorA = DateUtils.toAno(DateUtils.getDateTime(Datos.DATE_FORMAT));
        public static String formatA = "%Y";
        public String sqlYear = " and strftime('" + formatA + "',date)='" + valorA + "'";

        public static int[] TITLES = {R.string.today, R.string.esta_semana, R.string.este_mes, R.string.este_ano};
        /**
         * Java initialises these instance fields in declaration order before the constructor body
         * runs, so all four filters exist by the time ButterKnife.bind is called.
         */
        public String[] SQLS = {sqlToday, sqlWeek, sqlMonth, sqlYear};
    }

    private void setTotal(TextView ben, TextView gas, TextView tot, String sql) {
        SQLiteDatabase db = null;
        Cursor cTotal = null;
        // The selected state is set before the query, so it is applied even when the query fails
        // and the texts keep their old values.
        ben.setSelected(true);
        gas.setSelected(true);
        tot.setSelected(true);
        try {
            db = Sql.conn();
            double gasto;
            double beneficio;
            double total;
            String borrados = " id>0  and deleted=0 ";
            // Each subquery sums amount with coalesce, so no matching rows gives 0 rather than
            // NULL. e sums type 0 and i sums type 1, while t is types 1 and 3 minus types 0 and 2.
            // For rows of type 0 at 30, type 1 at 100, type 2 at 20 and type 3 at 5, e is 30, i is
            // 100 and t is 105 minus 50, which is 55.
            String sqlTotal = "select"
                    + "(SELECT coalesce(sum(amount),0)  from expense  where "
                    + borrados
                    + sql
                    + " and type=0"
                    + ") e,"
                    + "(select"
                    + "(SELECT coalesce(sum(amount),0)  from expense  where "
                    + borrados
                    + sql
                    + " and type=1"
                    + ")) i,"

                    + "(select"
                    + "(SELECT coalesce(sum(amount),0)  from expense  where "
                    + borrados
                    + sql
                    + " and (type=1"
                    + " or type=3"
                    + ")))"

                    + " -(select"
                    + "(SELECT coalesce(sum(amount),0)  from expense  where "
                    + borrados
                    + sql
                    + "  and (type=0"
                    + " or type=2"
                    + ")))"
                    + " t";
            cTotal = db.rawQuery(sqlTotal, null);
            // A select with no FROM clause returns exactly one row, so this loop reads it once.
            cTotal.moveToFirst();
            do {
                gasto = cTotal.getDouble(cTotal.getColumnIndex("e"));
                beneficio = cTotal.getDouble(cTotal.getColumnIndex("i"));
                total = cTotal.getDouble(cTotal.getColumnIndex("t"));

            } while (cTotal.moveToNext());
            Currency currency = activity.user.getPreference().getCurrency();
            String gastoStr = Utilidades.deleteZero(gasto) + currency;
            String beneficioStr = Utilidades.deleteZero(beneficio) + currency;
            String totalFormatStr = Utilidades.deleteZero(total) + currency;
            gas.setText(gastoStr);
            ben.setText(beneficioStr);
            tot.setText(totalFormatStr);
            tot.setText(totalFormatStr);


        } catch (Exception exc) {

            exc.printStackTrace();
        } finally {
            if (db != null)
                db.close();
            if (cTotal != null)
                cTotal.close();
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fechaEditConta) {
        }
    }
}

/*
 * Shows a filter panel and turns its selections into a SQL condition made of leading " and ..."
 * clauses, which callers add to a query on dated rows. addFilters must run first: it inflates the
 * layout, binds the views and fills the category, account, month and year spinners. On OK, ok()
 * chooses a date mode from whichever of spFiltro, spMonth or spYear is visible. filter() then
 * resets query to a date clause, generateQuery() appends the category, account, type and
 * repetition clauses, and the result goes to the OnFilter listener. filterNow() builds the same
 * string without telling the listener.
 */
package presentation.view;

import Objetos.Categoria;
import Objetos.Cuenta;
import Objetos.Usuario;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zennozo.condralib.R;
import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.gc.materialdesign.views.ButtonFlat;

import java.util.Calendar;
import java.util.List;

import org.joda.time.DateTime;

import presentation.model.UserViewModel;

import utilidades.DateUtils;
import utilidades.Datos;
import utilidades.Log;
import utilidades.Sql;
import utilidades.Utilidades;

public class FilterView extends LinearLayout {

    /**
     * Row positions of spFiltro, since filter() receives getSelectedItemPosition directly; DATE is
     * the row that reveals the custom date range.
     */
    public static final int ALL = 0;
    public static final int THIS_WEEK = 1;
    public static final int THIS_MONTH = 2;
    public static final int LAST_MONTH = 3;
    public static final int LAST_3_MONTHS = 4;
    public static final int LAST_6_MONTHS = 5;
    public static final int TODAY = 6;
    public static final int THIS_YEAR = 7;
    public static final int DATE = 8;
    /**
     * These are not spFiltro rows: ok() passes them when the month or year spinner is the visible
     * one.
     */
    public static final int SPECIFIC_MONTH = 9;
    public static final int SPECIFIC_YEAR = 10;
    /**
     * Row positions of spFilterOption, each choosing which of spFiltro, spMonth and spYear is
     * shown.
     */
    private static final int INTERVAL = 0;
    private static final int MONTHS = 1;
    private static final int YEARS = 2;
    /**
     * ok() and cancel() call this without a null check, so setOnFilter must come before either
     * button is used.
     */
    private OnFilter onFilter;
    private static final String LOG_TAG = FilterView.class.getSimpleName();
    private int mYear, mDay, mMonth;
    // views
    @BindView(R.id.bAceptar)
    ButtonFlat bAceptar;
    @BindView(R.id.bCancelar)
    ButtonFlat bCancelar;
    @BindView(R.id.spCategory)
    Spinner spCategory;
    @BindView(R.id.tvInitialDate)
    TextView tvInitialDate;
    @BindView(R.id.tvEndDate)
    TextView tvEndDate;
    @BindView(R.id.llDates)
    LinearLayout llDates;
    @BindView(R.id.ivInitialDate)
    TintableImageView ivInitialDate;
    @BindView(R.id.ivEndDate)
    TintableImageView ivEndDate;
    @BindView(R.id.spFiltro)
    Spinner spFiltro;
    @BindView(R.id.spAccount)
    Spinner spAccount;
    @BindView(R.id.spYear)
    Spinner spYear;
    @BindView(R.id.spMonth)
    Spinner spMonth;
    @BindView(R.id.spFilterOption)
    Spinner spFilterOption;
    @BindView(R.id.chkRepetitionOnly)
    CheckBox chkRepetitionOnly;
    @BindView(R.id.llOk)
    LinearLayout llOk;
    @BindView(R.id.llCancel)
    LinearLayout llCancel;
    @BindView(R.id.btnIncome)
    ButtonFlat btnIncome;
    @BindView(R.id.btnExpense)
    ButtonFlat btnExpense;
    @BindView(R.id.llIncome)
    LinearLayout llIncome;
    @BindView(R.id.llExpense)
    LinearLayout llExpense;
    /**
     * The start and end date fields are shown only while spFiltro's DATE row is selected; the
     * month and year spinners share this listener and hide them.
     */
    AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (parent == spFiltro && position == DATE) {
                llDates.setVisibility(VISIBLE);
            } else {
                llDates.setVisibility(View.GONE);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };
    /**
     * Labels loaded by cargarArraysSpinner and used as-is as the data of the year and month
     * adapters.
     */
    private Object[] aAno, aMes;
    private UserViewModel user;
    /**
     * filter() overwrites this and generateQuery() appends to it; it stays null until filter()
     * first runs.
     */
    private String query;
    private FragmentActivity activity;

    public FilterView(Context context) {
        super(context);
    }

    public FilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnFilter(OnFilter onFilter) {
        this.onFilter = onFilter;
    }

    /**
     * Returns the condition from the most recent filter run; call filterNow() or ok() first to
     * refresh it.
     */
    public String getQuery() {
        return query;
    }

    /**
     * The activity and user are stored before inflating because initViews reads user preferences.
     * removeAllViews lets a repeat call replace the old layout instead of stacking a second one.
     */
    public void addFilters(FragmentActivity activity, UserViewModel user) {
        this.activity = activity;
        this.user = user;
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        removeAllViews();
        layoutInflater.inflate(R.layout.view_drawer_filter, this);

        initViews();
    }

    private void initViews() {
        ButterKnife.bind(this);

        // The tags must exist before the clicks below, because setType unboxes them as Booleans.
        // Starting from false, each click flips its tag to true, so income and expense both start
        // selected, with green and red backgrounds.
        btnExpense.setTag(false);
        btnIncome.setTag(false);
        clickIncome();
        clickExpense();

        // The saved default filter preference is used directly as a row position of spFiltro.
        spFiltro.setSelection(user.getPreference().getDefaultFilter());
        spFiltro.setOnItemSelectedListener(spinnerListener);
        cargarCategorias();
        cargarCuentas();
        initDatesSpinner();
    }

    private void initDatesSpinner() {
        // The month and year spinners start hidden, so the panel opens in interval mode with only
        // spFiltro showing.
        spMonth.setVisibility(View.GONE);
        spYear.setVisibility(View.GONE);
        cargarArraysSpinner();
        //Cargo los spinner a partir de los arrays
        cargarSpinners();

        // Shows exactly one of spFiltro, spMonth and spYear for each option. ok() later works out
        // the chosen mode only from which one is visible.
        spFilterOption.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case INTERVAL:
                        spMonth.setVisibility(View.GONE);
                        spYear.setVisibility(View.GONE);
                        spFiltro.setVisibility(View.VISIBLE);
                        break;
                    case MONTHS:
                        spFiltro.setVisibility(View.GONE);
                        spMonth.setVisibility(View.VISIBLE);
                        spYear.setVisibility(View.GONE);
                        break;
                    case YEARS:
                        spMonth.setVisibility(View.GONE);
                        spFiltro.setVisibility(View.GONE);
                        spYear.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    // buttonFlat
    @OnClick(R.id.bAceptar)
    public void ok() {
        // filter() must run before generateQuery, because it resets query and generateQuery only
        // appends to it.
        if (spFiltro.getVisibility() == View.VISIBLE) {
            filter(spFiltro.getSelectedItemPosition());
        } else if (spMonth.getVisibility() == View.VISIBLE) {
            filter(SPECIFIC_MONTH);
        } else {
            filter(SPECIFIC_YEAR);
        }

        generateQuery();
        onFilter.OnFilterOk(query);
    }

    /**
     * Uses spFiltro's row whatever spinner is visible, and notifies no listener; read the result
     * through getQuery().
     */
    public void filterNow() {
        filter(spFiltro.getSelectedItemPosition());
        generateQuery();
    }

    /**
     * This can be the "all" entry with id -1 that cargarCuentas inserts at position 0.
     */
    public Cuenta getSelectedAccount() {
        return ((Cuenta) spAccount.getSelectedItem());
    }

    /**
     * Appends to whatever filter() left in query, so two calls with no filter() between them
     * duplicate the clauses. A category id of 0, which is also used when nothing is selected, adds
     * no category clause.
     */
    public void generateQuery() {
        Categoria cat = (Categoria) spCategory.getSelectedItem();
        long id_cat = 0;
        if (cat != null) {
            id_cat = cat.id;
        }

        if (id_cat != 0) {
            String category = " and id_category=" + id_cat;
            query += category;
        }

        Cuenta acc = (Cuenta) spAccount.getSelectedItem();
        long idAcc = 0;
        if (acc != null) {
            idAcc = acc.id;
        }

        // -1 is the "all accounts" entry, which adds no account clause.
        if (idAcc != -1) {
            String account = " and id_account=" + idAcc;
            query += account;
        }

        // The tags hold the selection state that setType toggles; when both income and expense are
        // selected, no type clause is added.
        boolean clickedIncome = (Boolean) btnIncome.getTag();
        boolean clickedExpense = (Boolean) btnExpense.getTag();
        String type = "";
        if (!clickedIncome) {
            // income not selected: exclude types 1 and 3
            type = " AND (type<>" + 1 + " AND type<>" + 3 + ")";
        } else if (!clickedExpense) {
            // expense not selected: exclude types 0 and 2
            type = " AND (type<>" + 0 + " AND type<>" + 2 + ")";
        }
        if (!type.equals("")) {
            query += type;
        }

        // Keeps only rows whose repetition is non-zero and at most 5.
        if (chkRepetitionOnly.isChecked()) {
            query += " AND repetition<>0 AND repetition<=5";
        }
    }

    // buttonFlat
    @OnClick(R.id.bCancelar)
    void cancel() {
        onFilter.OnFilterCancel();
    }

    /**
     * Each button and its surrounding layout call setType with the same flag, so tapping either
     * one flips the same state.
     */
    @OnClick(R.id.btnExpense)
    void clickBtnExpense() {
        setType(false);
    }

    @OnClick(R.id.btnIncome)
    void clickBtnIncome() {
        setType(true);
    }

    // LinearLayout
    @OnClick(R.id.llExpense)
    void clickExpense() {
        setType(false);
    }

    @OnClick(R.id.llIncome)
    void clickIncome() {
        setType(true);
    }

    // datepicker label
    @OnClick(R.id.tvInitialDate)
    void clickTvInitialDate() {
        // Id 1 writes the start date label; any other id, here 2, writes the end date label.
        cargarDatePicker(1);
    }

    @OnClick(R.id.ivInitialDate)
    void clickIvInitialDate() {
        cargarDatePicker(1);
    }

    @OnClick(R.id.tvEndDate)
    void clickTvEndDate() {
        cargarDatePicker(2);
    }

    @OnClick(R.id.ivEndDate)
    void clickIvEndDate() {
        cargarDatePicker(2);
    }

    /**
     * Flips one side's tag and recolors its row: green for income or red for expense when it
     * becomes selected, the secondary font color when it is deselected. Example: if the income tag
     * is true, clickedIncome is true, so the color becomes the default and the tag becomes false.
     */
    private void setType(boolean income) {
        int color = getResources().getColor(R.color.rojo);
        int defaultColor = getResources().getColor(R.color.font_color_secondary);
        boolean clickedIncome = (Boolean) btnIncome.getTag();
        boolean clickedExpense = (Boolean) btnExpense.getTag();
        if (income) {
            color = getResources().getColor(R.color.verde);
            btnIncome.setTag(!clickedIncome);
            if (clickedIncome) {
                color = defaultColor;
            }
            llIncome.setBackgroundColor(color);
        } else {
            if (clickedExpense) {
                color = defaultColor;
            }
            llExpense.setBackgroundColor(color);
            btnExpense.setTag(!clickedExpense);
        }
    }

    /**
     * Resets query and sets only the date clause for the given position; ALL and unknown positions
     * leave it empty. Date bounds are yyyy-MM-dd text, and the strftime cases compare formatted
     * parts of the date column with the value string.
     */
    public void filter(final int position) {
        query = "";
        int months = 0;
        String valor, format;
        switch (position) {
            case THIS_WEEK: {
                // The first and last strings from Utilidades.daysOfWeek() become the inclusive
                // bounds of the range.
                String[] dow = Utilidades.daysOfWeek();
                String f1 = dow[0];
                String f2 = dow[dow.length - 1];
                query = " and date  BETWEEN '" + f1 + "' and '" + f2 + "' ";
                break;
            }

            case ALL: {

                break;
            }

            case THIS_MONTH:
                // To match, the value must have the same month-and-year form that the '%m %Y'
                // pattern produces.
                valor = DateUtils.getCurrentMonth(user.getPreference().getDateFormat());
                format = "%m %Y";
                query = " and strftime('" + format + "',date)='" + valor + "'";
                break;

            // The "last N months" cases only set months; the range is built after the switch.
            case LAST_MONTH:
                months = 1;
                break;

            case LAST_3_MONTHS:
                months = 3;
                break;

            case LAST_6_MONTHS:
                months = 6;
                break;

            case TODAY:
                query = " and date='" + DateUtils.dcToSql(DateUtils.getDateTime()) + "'";
                break;

            case THIS_YEAR:
                format = "%Y";
                valor = DateUtils.getCurrentYear(user.getPreference().getDateFormat());
                query = " and strftime('" + format + "',date)='" + valor + "'";
                break;

            case DATE:
                // This is null when the views were never bound. Both labels are converted from
                // Datos.DATE_FORMAT to yyyy-MM-dd, and a range is added only when neither label is
                // empty; otherwise query stays empty and no date limit applies.
                if (tvInitialDate != null) {
                    String fechaI = tvInitialDate.getText().toString();
                    String fechaF = tvEndDate.getText().toString();

                    String fechaIFormat = DateUtils.getDate(fechaI, Datos.DATE_FORMAT, "yyyy-MM-dd");
                    String fechaFFormat = DateUtils.getDate(fechaF, Datos.DATE_FORMAT, "yyyy-MM-dd");

                    if (!fechaI.equals("") && !fechaF.equals("")) {
                        query = " and date>='" + fechaIFormat + "' and date<='" + fechaFFormat + "'";
                    }
                }
                break;

            case SPECIFIC_MONTH: {
                // The month label goes through DateUtils.toMesNum to fit '%m %Y', while the year
                // label is compared with '%Y' as it stands.
                valor = DateUtils.toMesNum(spMonth.getSelectedItem().toString());
                format = "%m %Y";
                query = " and strftime('" + format + "',date)='" + valor + "'";
                break;
            }

            case SPECIFIC_YEAR: {
                valor = spYear.getSelectedItem().toString();
                format = "%Y";
                query = " and strftime('" + format + "',date)='" + valor + "'";
                break;
            }
        }

        // The range covers whole calendar months before the current one: now is the last day of
        // the previous month, and then is day 1 of the month that lies months back. Example: with
        // months 3 and today in month M, it runs from day 1 of M-3 to the last day of M-1.
        if (months != 0) {
            DateTime now = new DateTime().withDayOfMonth(1).minusDays(1);
            DateTime then = new DateTime().minusMonths(months).withDayOfMonth(1);
            String thenDate = then.toString("yyyy-MM-dd");
            String nowDate = now.toString("yyyy-MM-dd");
            query = " and date>='" + thenDate + "' and date<='" + nowDate + "'";
        }

        // When the account spinner is not bound, the user's default account limits the rows unless
        // that account is -1.
        if (spAccount == null) {
            long id = user.getPreference().getDefaultAccount();
            if (id != -1) {
                String account = " and id_account=" + id;
                query += account;
            }
        }
    }

    private void cargarCategorias() {
        List<Categoria> arrCat = Categoria.getCategorias();
        ArrayAdapter<Object> adapter = new ArrayAdapter<>(getContext(), R.layout.support_simple_spinner_dropdown_item, arrCat.toArray());
        adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        spCategory.setAdapter(adapter);
    }

    private void cargarCuentas() {
        List<Cuenta> list = Cuenta.getCuentas();
        // The "all" entry with id -1 goes first, so it sits at position 0 and adds no account
        // clause in generateQuery.
        list.add(0, new Cuenta(-1L, Utilidades.getString(R.string.rbgall)));
        ArrayAdapter<Object> adapter = new ArrayAdapter<>(getContext(), R.layout.support_simple_spinner_dropdown_item, list.toArray());
        adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        spAccount.setAdapter(adapter);

        long idAccount = user.getPreference().getDefaultAccount();
        int position = Cuenta.getPosition(list, idAccount);
        spAccount.setSelection(position);
    }

    /**
     * Preselects today's date, read from a string in the user's format, then writes the picked
     * date into the label chosen by id.
     */
    private void cargarDatePicker(final int id) {
        FragmentManager fm = activity.getSupportFragmentManager();
        String date = DateUtils.getDateDefaultFormat(user.getPreference().getDateFormat());
        Log.d(LOG_TAG, "date " + date);
        mYear = DateUtils.strToYear(date);
        mMonth = DateUtils.strToMonth(date);
        mDay = DateUtils.strToDay(date);
        CalendarDatePickerDialogFragment calendarDatePickerDialogFragment = new CalendarDatePickerDialogFragment()
                .setOnDateSetListener(new CalendarDatePickerDialogFragment.OnDateSetListener() {
                    @Override
                    public void onDateSet(CalendarDatePickerDialogFragment dialog, int year, int monthOfYear, int dayOfMonth) {
                        // The picker reports months from zero, hence the + 1 here for Joda's 1 to
                        // 12 and the mMonth - 1 when preselecting.
                        DateTime now = new DateTime(year, monthOfYear + 1, dayOfMonth, 0, 0);
                        String nowDate;
                        // If formatting with the user's pattern throws, the date falls back to
                        // yyyy-MM-dd; an empty result falls back to today in the default format.
                        try {
                            nowDate = now.toString(Usuario.getDefaultDateFormat(user.getPreference().getDateFormat()));
                            Log.d("Calendar picker", year + " " + monthOfYear + " " + dayOfMonth);
                            Log.d("Calendar picker", nowDate);
                        } catch (Exception e) {
                            e.printStackTrace();
                            nowDate = now.toString("yyyy-MM-dd");
                        }

                        if (nowDate.equals("")) {
                            nowDate = DateUtils.getDateDefaultFormat(user.getPreference().getDateFormat());
                        }

                        if (id == 1) {
                            tvInitialDate.setText(nowDate);
                        } else {
                            tvEndDate.setText(nowDate);
                        }
                    }
                });
        calendarDatePickerDialogFragment.setFirstDayOfWeek(Calendar.getInstance().getFirstDayOfWeek());
        calendarDatePickerDialogFragment.setPreselectedDate(mYear, mMonth - 1, mDay);
        calendarDatePickerDialogFragment.show(fm, "");
    }

    /**
     * The second log shows the time since ini, so it covers both loads, not just the month one.
     */
    private void cargarArraysSpinner() {
        long ini = System.currentTimeMillis();
        aAno = Sql.arrFecha(getContext(), getContext().getString(R.string.year), false);
        Log.i("ListaGasto", (System.currentTimeMillis() - ini) + "ms pos arrFechaYear");
        aMes = Sql.arrFecha(getContext(), getContext().getString(R.string.month), false);
        Log.i("ListaGasto", (System.currentTimeMillis() - ini) + "ms pos arrFechaMonth");
    }

    private void cargarSpinners() {
        ArrayAdapter<Object> years = new ArrayAdapter<>(getContext(), R.layout.support_simple_spinner_dropdown_item, aAno);
        ArrayAdapter<Object> months = new ArrayAdapter<>(getContext(), R.layout.support_simple_spinner_dropdown_item, aMes);

        spYear.setOnItemSelectedListener(spinnerListener);
        spMonth.setOnItemSelectedListener(spinnerListener);

        spYear.setAdapter(years);
        spMonth.setAdapter(months);
    }

    /**
     * OnFilterOk receives the built condition: leading " and" clauses, or an empty string when
     * nothing applies.
     */
    public interface OnFilter {
        void OnFilterOk(String query);

        void OnFilterCancel();
    }
}

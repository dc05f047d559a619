/*
 * Android fragment that fills in, saves, deletes and copies a single accounting entry, which is
 * held in the static MainActivity.conta and shared with the activity. onCreateView binds the
 * views, loads that entry into the form (or makes a fresh one) and builds the amount picker, and
 * onResume fills the category and account spinners. Options-menu actions are matched by their
 * lowercased title. Save runs checkFields, copies the widget values into the entry, stores it,
 * resets the form, refreshes the activity's list and starts a sync through SendDataInteractor. The
 * delete, favorite and autofill dialogs read or replace the same shared entry, and the amount can
 * come from a number picker, a calculator activity or description suggestions.
 */
package presentation.fragments;

import Objetos.Categoria;
import Objetos.Contabilidad;
import Objetos.Cuenta;
import Objetos.Currency;
import Objetos.Favorite;
import Objetos.Usuario;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zennozo.condralib.R;
import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.codetroopers.betterpickers.numberpicker.NumberPickerBuilder;
import com.codetroopers.betterpickers.numberpicker.NumberPickerDialogFragment;
import com.gc.materialdesign.views.ButtonFlat;

import data.store.remote.exceptions.BaseException;
import data.store.remote.exceptions.TokenExpiredException;

import domain.BaseInteractor;
import domain.SendDataInteractor;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;

import presentation.activities.MainActivity;
import presentation.calculator2.CalculatorGB;
import presentation.calculator2.CalculatorL;
import presentation.calculator2.Utils;
import presentation.view.Dialog;
import presentation.view.PinnedAdapter;
import presentation.view.PinnedSectionListView;

import utilidades.Analytics;
import utilidades.AppCondra;
import utilidades.DateUtils;
import utilidades.Datos;
import utilidades.Log;
import utilidades.Sql;
import utilidades.Utilidades;

public class NewExpenseFragment extends BaseFragment implements View.OnClickListener,
        CalendarDatePickerDialogFragment.OnDateSetListener {

    public final static String BB = "com.zennozo.condrapro.NuevoGasto";
    private static final String LOG_TAG = NewExpenseFragment.class.getSimpleName();
    @BindView(R.id.fechaTextoEditConta)
    TextView fechaTextoEditConta;
    @BindView(R.id.chkSumTotalNew)
    CheckBox chkSumTotalNew;
    @BindView(R.id.etDescripcion)
    AutoCompleteTextView etDescripcion;
    @BindView(R.id.etCantidad)
    TextView etCantidad;
    @BindView(R.id.btnExpense)
    ButtonFlat btnExpense;
    @BindView(R.id.btnIncome)
    ButtonFlat btnIncome;
    @BindView(R.id.spCategories)
    Spinner spCategories;
    @BindView(R.id.spAccounts)
    Spinner spAccounts;
    @BindView(R.id.spCurrency)
    Spinner spCurrency;
    @BindView(R.id.spRepeat)
    Spinner spRepeat;
    @BindView(R.id.svConta)
    ScrollView svConta;
    @BindView(R.id.btnCalc)
    ImageView btnCalc;
    @BindView(R.id.fechaEditConta)
    ImageView fechaEditConta;
    @BindView(R.id.llExpense)
    LinearLayout llExpense;
    @BindView(R.id.llIncome)
    LinearLayout llIncome;
    @BindView(R.id.vTypeIndicator)
    View vTypeIndicator;
    @BindView(R.id.tvBalance)
    TextView tvBalance;
    @BindView(R.id.textView2)
    TextView tvAmountLabel;
    @BindView(R.id.textView3)
    TextView tvDateLabel;
    @BindView(R.id.TextView01)
    TextView tvCategoryLabel;
    @BindView(R.id.TextView02)
    TextView tvAccountLabel;
    @BindView(R.id.TextView06)
    TextView tvRepeatLabel;
    /**
     * Host activity, set in onCreateView before any helper runs; it supplies the user preferences,
     * list refresh and relogin used below.
     */
    private MainActivity activity;
    int mNum;
    /**
     * Date parts taken from the entry's date string; mMonth is kept 1-based and only turned
     * 0-based when handed to the picker.
     */
    private int mMonth;
    private int mDay;
    private int mYear;
    /**
     * Built once in initAmountBetterPicker; a tap on the amount field calls show() on it, so it
     * must exist before the view can be clicked.
     */
    private NumberPickerBuilder npb = null;
    private SendDataInteractor sendDataInteractor = SendDataInteractor.instance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to 1 when the fragment was created without an arguments bundle.
        mNum = getArguments() != null ? getArguments().getInt("num") : 1;

        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Start time used only for the timing log at the end of this method.
        long ini = System.currentTimeMillis();
        View v = inflater.inflate(R.layout.fragment_new_expense, container, false);
        activity = (MainActivity) getActivity();
        // Binding has to come before the three calls below, because each of them touches the bound
        // views.
        ButterKnife.bind(this, v);
        cargarElementos();
        // This guarantees MainActivity.conta is non-null, which initAmountBetterPicker needs
        // because it reads the entry's currency for the picker label.
        cargarContabilidad();
        initAmountBetterPicker();

        Utilidades.ocultarTeclado(activity, false);
        // Sets the "primeraCarga" flag to true in the "Preference" file; apply() writes it
        // asynchronously.
        SharedPreferences prefs = activity.getSharedPreferences("Preference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("primeraCarga", true);
        editor.apply();
        Log.i("NuevoGasto", (System.currentTimeMillis() - ini) + "ms onCreateView Final");
        return v;

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Uses the application context so the titles resolve the same way that
        // onOptionsItemSelected resolves them with getString.
        Context ctx = AppCondra.getInstance().getApplicationContext();

        // Items get no ids, only titles; onOptionsItemSelected tells them apart purely by title
        // text, so each title string must stay distinct.
        MenuItem save = menu.add(ctx.getString(R.string.save)).setIcon(R.drawable.icon_ok);
        MenuItem delete = menu.add(ctx.getString(R.string.delete)).setIcon(R.drawable.icon_remove);
        MenuItem add_expense = menu.add(ctx.getString(R.string.add_expense)).setIcon(R.drawable.icon_add);
        MenuItem favorite = menu.add(ctx.getString(R.string.favorite)).setIcon(R.drawable.favorite);
        MenuItem autofill = menu.add(ctx.getString(R.string.autofill));

        MenuItemCompat.setShowAsAction(save, MenuItem.SHOW_AS_ACTION_ALWAYS);
        MenuItemCompat.setShowAsAction(delete, MenuItem.SHOW_AS_ACTION_ALWAYS);
        MenuItemCompat.setShowAsAction(add_expense, MenuItem.SHOW_AS_ACTION_ALWAYS);
        MenuItemCompat.setShowAsAction(favorite, MenuItem.SHOW_AS_ACTION_IF_ROOM);
        MenuItemCompat.setShowAsAction(autofill, MenuItem.SHOW_AS_ACTION_NEVER);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            Locale locale = Locale.getDefault();
            // Both the title and every resource string are lowercased with the same default
            // locale, so the match ignores case differences between menu text and resources.
            String nomItem = item.getTitle().toString().toLowerCase(locale);
            if (nomItem.toLowerCase(locale).equals(getString(R.string.add_expense).toLowerCase(locale))) {
                // Dropping the shared entry makes cargarContabilidad build a brand-new one and
                // clear the form.
                MainActivity.conta = null;
                Analytics.sendEvent("OptionMenu_Conta", "add_expense");
                cargarContabilidad();
            }

            if (nomItem.equals(getString(R.string.save).toLowerCase(locale))) {
                saveConta();
            }
            if (nomItem.equals(getString(R.string.delete).toLowerCase(locale))) {
                dialogBorrarConta();
            }
            if (nomItem.equals(getString(R.string.favorite).toLowerCase(locale))) {
                Analytics.sendEvent("OptionMenu_Conta", "favorite");
                dialogFavorite();
            }
            if (nomItem.equals(getString(R.string.autofill).toLowerCase(locale))) {
                Analytics.sendEvent("OptionMenu_Conta", "autofill");
                dialogAutofill();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    private void dialogAutofill() {
        // Favorites are fetched sorted by category, and the pinned adapter groups them into
        // sections.
        List<Favorite> arrT = Favorite.getAll("order by category");
        if (!arrT.isEmpty()) {
            final AlertDialog alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.Darkblue_Dialog))
                    .create();
            View convertView = activity.getLayoutInflater().inflate(R.layout.dialog_fav, null);
            alertDialog.setView(convertView);
            alertDialog.setTitle(R.string.favorites);

            PinnedSectionListView lv = (PinnedSectionListView) convertView.findViewById(android.R.id.list);
            lv.setAdapter(new PinnedAdapter(activity, android.R.layout.simple_list_item_1, arrT));
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView parent, View view, int position, long id) {
                    // The row tag carries the favorite's id as a Long; rows without a tag do
                    // nothing when tapped.
                    if (view.getTag() != null) {
                        Favorite fav = Favorite.get((Long) view.getTag());
                        if (fav != null) {
                            // The entry is rebuilt from the favorite's id and its date is cleared,
                            // so the form shows no date and checkFields will reject a save until a
                            // date is picked.
                            MainActivity.conta = new Contabilidad(fav.id, activity);
                            MainActivity.conta.setFecha("");
                            cargarDatos();
                            // The id is replaced with the current time only after the form has
                            // been filled, so the copy no longer carries the favorite's id.
                            MainActivity.conta.setIdContabilidad(System.currentTimeMillis());
                            alertDialog.dismiss();
                        }
                    }
                }
            });
            alertDialog.show();
        } else {
            showMessage(R.string.no_favorites);
        }
    }

    private void dialogFavorite() {
        // Favorites are keyed by the entry's id; if one already exists for this entry, only a
        // notice is shown.
        Favorite fav = Favorite.get(MainActivity.conta.getIdContabilidad());
        if (fav != null) {
            showMessage(R.string.existFavorites);
        } else {
            MaterialDialog.Builder md = Dialog.MaterialDialogDefault(
                    getActivity(),
                    getString(R.string.infoTi),
                    getString(R.string.conFavorites)
            );
            md.callback(new MaterialDialog.ButtonCallback() {
                @Override
                public void onPositive(MaterialDialog dialog) {
                    super.onPositive(dialog);
                    String msg = getString(R.string.addedFavorites);
                    // An entry with no stored id cannot be linked yet, so saveFavorite is flagged
                    // and saveConta creates the favorite right after the entry is saved.
                    if (!MainActivity.conta.existID()) {
                        msg = getString(R.string.addAfterFavorites);
                        MainActivity.conta.saveFavorite = true;
                    } else {
                        // The lookup is repeated inside the callback so that a favorite added
                        // while the dialog was open is not saved twice.
                        Favorite fav = Favorite.get(MainActivity.conta.getIdContabilidad());
                        if (fav == null)
                            Favorite.save(MainActivity.conta.getIdContabilidad());
                    }

                    showMessage(msg);
                }
            });
            md.show();
        }
    }

    private void dialogBorrarConta() {
        // Entries that were never stored have no id, and for them the delete action does nothing
        // and shows no message.
        if (MainActivity.conta.existID()) {
            MaterialDialog.Builder md = Dialog.MaterialDialogDefault(
                    getActivity(),
                    getString(R.string.delete),
                    getString(R.string.conDel)
            );
            md.callback(new MaterialDialog.ButtonCallback() {
                @Override
                public void onPositive(MaterialDialog dialog) {
                    super.onPositive(dialog);
                    // The modification flag is set before del(false) is called; del's boolean
                    // result decides which message appears.
                    MainActivity.conta.setModificationUpdate(true);
                    boolean borrado = MainActivity.conta.del(false);
                    Analytics.sendEvent("Menu", "borrar");
                    String msg = "";
                    if (borrado) {
                        msg = getString(R.string.deleted);
                        broadCastRecargarLista();

                    } else {
                        msg = getString(R.string.eDel);
                    }
                    showMessage(msg);
                    // Whether or not the delete succeeded, the form is reset to a new entry and a
                    // sync is started.
                    MainActivity.conta = new Contabilidad(Sql.buscarHueco(), activity);
                    cargarDatos();
                    sendData();
                }
            });
            md.show();
        }

    }

    /**
     * Either shows the existing shared entry or creates a new one and resets each widget to its
     * first choice, with the type set to expense; both paths end by reloading the currency
     * spinner.
     */
    public void cargarContabilidad() {
        if (MainActivity.conta != null) {
            cargarDatos();
        } else {
            MainActivity.conta = new Contabilidad(Sql.buscarHueco(), activity);
            etDescripcion.setText("");
            spCategories.setSelection(0);
            etCantidad.setText(MainActivity.conta.getAmount());
            setType(false);
            spAccounts.setSelection(0);
            spRepeat.setSelection(0);
            chkSumTotalNew.setChecked(false);
            fechaTextoEditConta.setText(MainActivity.conta.getFecha());
        }

        loadCurrency();
    }

    /**
     * Lists every currency and preselects the one getCurrency picks, at the position returned by
     * Usuario.getCurrencyPosition.
     */
    public void loadCurrency() {
        List<Currency> arr = Currency.getAllCurrencies();
        Currency currency = getCurrency();
        int positionCurrency = Usuario.getCurrencyPosition(arr, currency);
        ArrayAdapter<Object> adapterCu = new ArrayAdapter<Object>(getActivity(), R.layout.support_simple_spinner_dropdown_item,
                arr.toArray());
        spCurrency.setAdapter(adapterCu);
        spCurrency.setSelection(positionCurrency);
    }

    /**
     * Order of precedence: the entry's own currency symbol, then the user's preferred currency,
     * then the default currency when the preference is null or has an empty symbol. With no user,
     * the result is a Currency built from the entry's empty value.
     */
    private Currency getCurrency() {
        Currency currency;
        if (MainActivity.conta.getCurrency() != null && !MainActivity.conta.getCurrency().isEmpty()) {
            currency = Currency.getCurrencyBySymbol(MainActivity.conta.getCurrency());
        } else {
            currency = new Currency(MainActivity.conta.getCurrency());
            if (activity.user != null) {
                currency = activity.user.getPreference().getCurrency();
                if (currency == null || currency.getSymbol().isEmpty()) {
                    currency = Currency.getDefaultCurrency();
                }
            }
        }
        return currency;
    }

    /**
     * Colours the chosen side and the labels, and records the type in the two button tags. getType
     * reads the btnIncome tag, so this method has to run before any save. An expense uses red for
     * both the background and the label text; an income uses green with the normal font colour.
     */
    private void setType(boolean income) {
        int color = getResources().getColor(R.color.rojo);
        int fontColor = getResources().getColor(R.color.rojo);
        int defaultColor = getResources().getColor(R.color.font_color_secondary);
        if (income) {
            color = getResources().getColor(R.color.verde);
            fontColor = getResources().getColor(R.color.font_color);

            llExpense.setBackgroundColor(defaultColor);
            llIncome.setBackgroundColor(color);

            btnExpense.setTag(false);
            btnIncome.setTag(true);

        } else {
            llIncome.setBackgroundColor(defaultColor);
            llExpense.setBackgroundColor(color);

            btnExpense.setTag(true);
            btnIncome.setTag(false);
        }

        vTypeIndicator.setBackgroundColor(color);

        tvBalance.setTextColor(fontColor);
        tvAmountLabel.setTextColor(fontColor);
        tvDateLabel.setTextColor(fontColor);

        tvCategoryLabel.setTextColor(fontColor);
        tvAccountLabel.setTextColor(fontColor);
        tvRepeatLabel.setTextColor(fontColor);
    }

    private boolean getType() {
        // Unboxes the tag that setType stored; it would fail if setType had never run on this
        // view.
        return (boolean) btnIncome.getTag();
    }

    /**
     * Both the flat buttons and the layouts around them switch the type, so a tap anywhere in
     * either area counts.
     */
    @OnClick(R.id.btnExpense)
    void clickBtnExpense() {
        setType(false);
    }

    @OnClick(R.id.btnIncome)
    void clickBtnIncome() {
        setType(true);
    }

    @OnClick(R.id.llExpense)
    void clickExpense() {
        setType(false);
    }

    @OnClick(R.id.llIncome)
    void clickIncome() {
        setType(true);
    }

    private void cargarCategorias() {
        // The categories and accounts are loaded with the same false flag, and the list order
        // fixes the spinner positions that getIndex results refer to.
        List<Categoria> list = Categoria.getCategorias(false);

        ArrayAdapter<Object> adapter = new ArrayAdapter<Object>(activity, R.layout.support_simple_spinner_dropdown_item, list.toArray());
        adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        spCategories.setAdapter(adapter);
    }

    private void cargarCuentas() {
        List<Cuenta> list = Cuenta.getCuentas(false);
        ArrayAdapter<Object> adapter = new ArrayAdapter<Object>(activity, R.layout.support_simple_spinner_dropdown_item, list.toArray());
        adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);

        spAccounts.setAdapter(adapter);
    }

    private void cargarDatos() {
        fechaTextoEditConta.setText(MainActivity.conta.getFecha());
        etDescripcion.setText(MainActivity.conta.getDescripcion());
        // A zero amount is shown as "0" rather than passed to deleteZero; the
        // description-suggestion listener treats "0" as an empty amount.
        if (MainActivity.conta.getCantidad() != 0) {
            etCantidad.setText(Utilidades.deleteZero(MainActivity.conta.getCantidad()));
        } else {
            etCantidad.setText("0");
        }
        setType(MainActivity.conta.getIngreso());

        if (MainActivity.conta != null) {

            spAccounts.setSelection(Cuenta.getIndex(MainActivity.conta.id_cuenta));
            spCategories.setSelection(Categoria.getIndex(MainActivity.conta.id_categoria));

            // The repeat spinner position is the repetition value itself (0 when the entry does
            // not repeat); saveConta writes the position back, so the spinner order must match the
            // repetition codes.
            int i = !MainActivity.conta.isRepeating() ? 0 : (int) MainActivity.conta.getRepetition();
            spRepeat.setSelection(i);
            // The checkbox mirrors ingresoInt: saveConta stores -1 when it is unchecked and 2 or 3
            // when it is checked.
            chkSumTotalNew.setChecked(MainActivity.conta.ingresoInt != -1 ? true : false);
        }
        // Moves focus to the date label so that no text field takes focus after loading.
        tvDateLabel.setSelected(true);
        tvDateLabel.setFocusableInTouchMode(true);
        tvDateLabel.requestFocus();
    }

    @Override
    public void onResume() {
        long ini = System.currentTimeMillis();
        super.onResume();
        Analytics.sendView(getActivity(), "NUEVOGASTO");
        // The spinner adapters are rebuilt on each resume, so categories or accounts edited
        // elsewhere show up when the user returns.
        cargarCategorias(); // cargar las categorías
        cargarCuentas();
        changeDateFormat();
        Log.i(Datos.APP_NAME, (System.currentTimeMillis() - ini) + "ms onResume NuevoGasto");
    }

    /**
     * Redisplays the entry's date text on resume when there is one.
     */
    private void changeDateFormat() {
        if (MainActivity.conta != null && MainActivity.conta.getFecha() != null) {
            fechaTextoEditConta.setText(MainActivity.conta.getFecha());
        }
    }

    public void cargarElementos() {
        fechaTextoEditConta.setOnClickListener(this);
        fechaEditConta.setOnClickListener(this);

        btnCalc.setOnClickListener(this);

        // Suggestions come from every stored description, shown with the hint layout.
        Object[] favorites = Contabilidad.getAllDescription().toArray();
        ArrayAdapter adapter = new ArrayAdapter(getActivity(), R.layout.view_hint_textview, favorites);
        etDescripcion.setAdapter(adapter);
        etDescripcion.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    //It is the first time any amount is inserted? A new form shows "0".
                    String amount = etCantidad.getText().toString();
                    if(amount.isEmpty() || amount.equals("0")) {
                        // The chosen suggestion is cast to Favorite to read its amount; any cast
                        // or lookup error is only printed.
                        Favorite favorite = (Favorite) ((ListView) parent).getAdapter().getItem(position);
                        etCantidad.setText(Utilidades.deleteZero(favorite.amount));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        etCantidad.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Both the calendar icon and the date text open the date picker.
        if (id == R.id.fechaEditConta || id == R.id.fechaTextoEditConta) {
            cargarDatePicker();

        } else if (id == R.id.spAccounts) {
            CharSequence[] items = null;
            new AlertDialog.Builder(activity).setSingleChoiceItems(items, 0, null)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                            int selectedPosition = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                            Log.i(Datos.APP_NAME, "pos: " + selectedPosition);
                        }
                    })
                    .show();
        } else if (id == R.id.btnCalc) {
            launchCalculator();
        } else if (id == R.id.etCantidad) {
            // Opens the number picker, whose handler writes the chosen value back into the amount
            // field.
            etCantidad.getText().toString();
            npb.show();
        }
    }

    private void launchCalculator() {
        Intent intent;
        // Lollipop and newer get one calculator activity, older versions the other; both share
        // request code 2.
        if (Utils.hasLollipop()) {// API 21
            intent = new Intent(getActivity(), CalculatorL.class);
        } else {
            intent = new Intent(getActivity(), CalculatorGB.class);
        }
        startActivityForResult(intent, 2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(LOG_TAG, "resultCode " + resultCode);
        // Only a successful result for request code 2 is used; its "amount" extra is shown as
        // given, and checkFields parses it later.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            String amount = data.getStringExtra("amount");
            Log.d(LOG_TAG, "Amount " + amount);
            etCantidad.setText(amount);
        }
    }

    private void cargarDatePicker() {
        FragmentManager fm = getFragmentManager();

        // The picker needs the entry's current date, split into parts; for example, a March date
        // gives mMonth 3, which is passed as 2 because the picker counts months from 0.
        mYear = DateUtils.strToYear(MainActivity.conta.getFecha());
        mMonth = DateUtils.strToMonth(MainActivity.conta.getFecha());
        mDay = DateUtils.strToDay(MainActivity.conta.getFecha());

        final CalendarDatePickerDialogFragment calendarDatePickerDialogFragment = new CalendarDatePickerDialogFragment().setOnDateSetListener(this)
                .setFirstDayOfWeek(Calendar.getInstance().getFirstDayOfWeek())
                .setPreselectedDate(mYear, mMonth - 1, mDay);
        calendarDatePickerDialogFragment.show(fm, "");
    }

    @Override
    public void onDateSet(CalendarDatePickerDialogFragment dialog, int year, int monthOfYear, int dayOfMonth) {
        // The picker's month is 0-based and Joda's is 1-based, so January arrives as 0 and becomes
        // month 1.
        DateTime now = new DateTime(year, monthOfYear + 1, dayOfMonth, 0, 0);
        String nowDate = "";
        try {
            // The date is formatted with the user's date-format preference; if that fails (for
            // example, no user), it falls back to the yyyy-MM-dd pattern.
            nowDate = now.toString(Usuario.getDefaultDateFormat(activity.user.getPreference().getDateFormat()));
            Log.d("Calendar picker", year + " " + monthOfYear + " " + dayOfMonth);
            Log.d("Calendar picker", nowDate);
        } catch (Exception e) {
            e.printStackTrace();
            nowDate = now.toString("yyyy-MM-dd");
        }

        // An empty result is replaced by a default date string in the user's format.
        if (nowDate.equals("")) {
            nowDate = DateUtils.getDateDefaultFormat(activity.user.getPreference().getDateFormat());
        }
        fechaTextoEditConta.setText(nowDate);
        // The date goes both into the field, which checkFields reads, and into the entry, which
        // cargarDatePicker reads the next time it opens.
        MainActivity.conta.setFecha(nowDate);

    }

    private void initAmountBetterPicker() {
        // The sign toggle is hidden so only positive amounts are entered; whether the row is an
        // expense or an income comes from the type buttons.
        npb = new NumberPickerBuilder().setFragmentManager(getFragmentManager())
                .setStyleResId(R.style.BetterPickersDialogFragment_Light);
        npb.setPlusMinusVisibility(View.GONE);
        // The picker label shows the currency chosen when the view was created; it is not updated
        // if the currency spinner changes later.
        npb.setLabelText(getCurrency().toString());
        npb.addNumberPickerDialogHandler(new NumberPickerDialogFragment.NumberPickerDialogHandlerV2() {
            @Override
            public void onDialogNumberSet(int reference, BigInteger number, double decimal,
                                          boolean isNegative, BigDecimal fullNumber) {
                // The full decimal value is used and passed through deleteZero before it is shown.
                etCantidad.setText(Utilidades.deleteZero(fullNumber));
            }
        });
    }

    private void saveConta() {

        // checkFields has already copied the description, amount and date into the entry; the
        // remaining fields are copied here only when it passes.
        if (checkFields()) {
            long id_cuenta = ((Cuenta) spAccounts.getSelectedItem()).id;
            long id_category = ((Categoria) spCategories.getSelectedItem()).id;

            // With "sum total" checked, ingresoInt encodes the type (3 for income, 2 for expense)
            // and setIngreso is not called; unchecked, the type goes through setIngreso and
            // ingresoInt is set to -1.
            if (chkSumTotalNew.isChecked()) {
                if (getType()) { // Ingreso
                    MainActivity.conta.ingresoInt = 3;
                } else { //Gasto
                    MainActivity.conta.ingresoInt = 2;
                }
            } else {
                MainActivity.conta.setIngreso(getType());
                MainActivity.conta.ingresoInt = -1;
            }

            MainActivity.conta.id_categoria = id_category;
            MainActivity.conta.id_cuenta = id_cuenta;
            Currency currency = (Currency) spCurrency.getSelectedItem();
            // A currency equal to the user's preferred one is stored as null, so the entry keeps
            // no currency and getCurrency falls back to the preference.
            if (activity.user.getPreference().getCurrency().equals(currency)) {
                currency = null;
            }
            MainActivity.conta.setCurrency(currency != null ? currency.toString() : null);
            MainActivity.conta.setRepetition(spRepeat.getSelectedItemPosition());
            // The order matters: the favorite and the repeating copy are created from the
            // just-saved entry before the shared reference is cleared and the form reset.
            MainActivity.conta.save();
            if (MainActivity.conta.saveFavorite) {
                Favorite.save(MainActivity.conta.getIdContabilidad());
            }
            MainActivity.conta.createRepeatingEntry();

            MainActivity.conta = null;
            cargarContabilidad();

            // Ocultar teclado
            Utilidades.showVK(activity, false);
            // After the reset, the activity's list is refreshed and changes are pushed to the
            // remote store.
            broadCastRecargarLista();
            sendData();
        }

    }

    private void sendData() {
        // A success needs no action here; an expired token triggers the activity's relogin, and
        // other errors are ignored.
        sendDataInteractor.callback(new BaseInteractor.Callback() {
            @Override
            public void onSuccess(Object result) {

            }

            @Override
            public void onError(BaseException exception) {
                if (exception instanceof TokenExpiredException) {
                    activity.relogin();
                }
            }
        }).run();
    }

    /**
     * Asks the host activity to reload its list of entries.
     */
    public void broadCastRecargarLista() {
        activity.updateList();
    }

    /**
     * Comprobar que se hayan introducido datos validos
     */
    private boolean checkFields() {
        String msg = "";
        boolean error = false;

        String cantidad = etCantidad.getText().toString();
        String desc = etDescripcion.getText().toString();
        String fecha = fechaTextoEditConta.getText().toString();

        MainActivity.conta.setDescripcion(desc);

        if (cantidad.equals("")) {
            error = true;

            if (msg.length() > 0) {
                msg += "\n";
            }

            msg += getString(R.string.eAmount);
        } else {
            try {
                // Parsed with US number rules, so "1,234.5" becomes 1234.5, and a result of 0 (for
                // example from "0.00") is rejected as an empty amount.
                String cantidadString = NumberFormat.getInstance(Locale.US).parse(cantidad).toString();
                double cantidadD = Double.parseDouble(cantidadString);

                if (cantidadD == 0) {
                    error = true;

                    if (msg.length() > 0) {
                        msg += "\n";
                    }

                    msg += getString(R.string.eAmount);
                } else {
                    MainActivity.conta.setCantidad(cantidadD);
                }
            } catch (Exception e) {
                Log.d("parseError", e.toString());
                // Unparseable text is an error too, but this path adds its message without the
                // newline separator used in the other branches.
                error = true;
                msg += getString(R.string.eAmount);
            }
        }

        if (fecha.equals("")) {
            error = true;

            if (msg.length() > 0) {
                msg += "\n";
            }
            msg += getString(R.string.eDate) + "\n";
        } else {
            // The date is stored exactly as displayed, in the user's format, with no further
            // parsing.
            MainActivity.conta.setFecha(fecha);
        }

        if (!error) {
            msg += getString(R.string.dataOK);
        }


        showMessage(msg);
        return !error;
    }
}

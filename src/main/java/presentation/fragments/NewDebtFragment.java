/*
 * Form for creating, editing and deleting one debt, kept in the static field DebtActivity.deuda
 * that this fragment shares with its host activity. cargarDatos copies that debt into the bound
 * views, and checkFields copies the views back into it before saveDeuda saves it. After a save or
 * delete, the debt is replaced by a blank one at a free id, the form is reloaded, and a sync runs
 * through SendDataInteractor. An optional reminder is set with AlarmManager: the trigger time in
 * seconds is stored in deuda.alarma and also serves as the PendingIntent request code, so that
 * cancelAlarm can later match the same alarm. The options menu items have no ids, so clicks on
 * them are routed by their titles.
 */
package presentation.fragments;

import Objetos.Debt;
import Objetos.Favorite;
import Objetos.Usuario;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zennozo.condralib.R;
import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.codetroopers.betterpickers.numberpicker.NumberPickerBuilder;
import com.codetroopers.betterpickers.radialtimepicker.RadialTimePickerDialogFragment;
import com.gc.materialdesign.views.ButtonFlat;

import data.store.remote.exceptions.BaseException;
import data.store.remote.exceptions.TokenExpiredException;

import domain.BaseInteractor;
import domain.SendDataInteractor;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.DateTime;

import presentation.activities.DebtActivity;
import presentation.alarm.AlarmReceiver;
import presentation.calculator2.CalculatorGB;
import presentation.calculator2.CalculatorL;
import presentation.calculator2.Utils;
import presentation.view.Dialog;
import presentation.view.TintableImageView;

import utilidades.Analytics;
import utilidades.AppCondra;
import utilidades.DateUtils;
import utilidades.Log;
import utilidades.Sql;
import utilidades.Utilidades;

/**
 * Implements View.OnClickListener for the date, alarm, amount and calculator views, and
 * OnTimeSetListener for the radial time picker that sets the reminder time.
 */
public class NewDebtFragment extends BaseFragment implements View.OnClickListener, RadialTimePickerDialogFragment.OnTimeSetListener {
    private static final String LOG_TAG = NewExpenseFragment.class.getSimpleName();
    private static final int DIALOG_CONTA_DATE = 1;
    private static final int DIALOG_DEBT_DATE = 2;
    private static final String FRAG_TAG_TIME_PICKER = "timePickerDialogFragment";
    /**
     * Static, so the last picked time is shared by every instance of this fragment and survives
     * recreating the view; setAlarm reads it, and cargarDatos overwrites it when the loaded debt
     * already has a scheduled alarm.
     */
    protected static int minute = 0;
    protected static int hourOfDay = 0;
    int mNum;

    @BindView(R.id.btnCalc)
    ImageView btnCalc;
    @BindView(R.id.btnExpense)
    ButtonFlat btnExpense;
    @BindView(R.id.btnIncome)
    ButtonFlat btnIncome;

    @BindView(R.id.cbAdd)
    CheckBox cbAdd;
    /**
     * Non-null while the alarm confirmation is pending; onTimeSet checks it so a second
     * confirmation is not opened on top of the first, and either button sets it back to null.
     */
    private MaterialDialog dialog;
    @BindView(R.id.llExpense)
    LinearLayout llExpense;
    @BindView(R.id.llIncome)
    LinearLayout llIncome;
    @BindView(R.id.descConta)
    AutoCompleteTextView mDescConta;
    @BindView(R.id.ivFechaEEditDeuda)
    TintableImageView mFechaEEditDeuda;
    @BindView(R.id.tvFechaETextoEditDeuda)
    TextView mFechaETextoEditDeuda;
    @BindView(R.id.ivFechaEditConta)
    TintableImageView mFechaEditConta;
    @BindView(R.id.tvFechaTextoEditConta)
    TextView mFechaTextoEditConta;
    @BindView(R.id.iv_alarm)
    TintableImageView mIvAlarm;
    @BindView(R.id.cbAlarm)
    CheckBox mCbAlarm;
    /**
     * onTimeSet opens the confirmation only while this is false, and clears it after every pick.
     */
    private boolean noShowDialog;
    /**
     * Assigned in onCreateView by casting getActivity(), so this fragment only works inside a
     * DebtActivity; cargarContabilidad and the pickers read activity.user preferences through it.
     */
    private DebtActivity activity;

    @BindView(R.id.txtCantidad)
    TextView mTxtCantidad;
    @BindView(R.id.txtDeudor)
    AutoCompleteTextView mTxtDeudor;
    private NumberPickerBuilder npb;
    private int mDay;
    private int mMonth;
    private int mYear;
    @BindView(R.id.tv_currency)
    TextView tvCurrency;
    /**
     * One shared interactor instance; sendData gives it a fresh callback before each run.
     */
    private SendDataInteractor sendDataInteractor = SendDataInteractor.instance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to 1 when the fragment was created without arguments.
        mNum = getArguments() != null ? getArguments().getInt("num") : 1;
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected below would never be
        // called.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_new_debt, container, false);
        // activity must be assigned and the views bound before the next calls, because
        // cargarContabilidad and initAmountBetterPicker read activity.user and write into the
        // bound views.
        activity = (DebtActivity) getActivity();
        ButterKnife.bind(this, v);
        cargarContabilidad();
        initAmountBetterPicker();
        cargarElementos();
        Utilidades.ocultarTeclado(activity, false);

        return v;
    }


    private void cargarElementos() {
        mTxtCantidad.setOnClickListener(this);
        mFechaEEditDeuda.setOnClickListener(this);
        mFechaEditConta.setOnClickListener(this);
        mFechaTextoEditConta.setOnClickListener(this);
        mFechaETextoEditDeuda.setOnClickListener(this);
        mIvAlarm.setOnClickListener(this);
        btnCalc.setOnClickListener(this);


        // Suggestions for the debtor field; the item listener below casts each entry to Favorite,
        // so the list is expected to hold Favorite objects, and a failed cast is only printed.
        Object[] favorites = Debt.getAllDescription().toArray();
        ArrayAdapter adapter = new ArrayAdapter(getActivity(), R.layout.view_hint_textview, favorites);
        mTxtDeudor.setAdapter(adapter);
        // Picking a known debtor pre-fills the amount when none was entered yet
        mTxtDeudor.setOnItemClickListener((parent, view, position, id) -> {
            try {
                if (mTxtCantidad.getText().toString().isEmpty()) {
                    // parent is the dropdown list, whose adapter returns the same objects that
                    // were given to the ArrayAdapter above.
                    Favorite favorite = (Favorite) ((ListView) parent).getAdapter().getItem(position);
                    mTxtCantidad.setText(Utilidades.deleteZero(favorite.amount));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Edits the debt already in DebtActivity.deuda if there is one; otherwise it creates a blank
     * debt at the id returned by Sql.buscarHueco and marks it as an expense.
     */
    private void cargarContabilidad() {
        tvCurrency.setText(activity.user.getPreference().getCurrency().toString());
        if (DebtActivity.deuda != null) {
            cargarDatos();
        } else {
            DebtActivity.deuda = new Debt(Sql.buscarHueco());
            cargarDatos();
            // Runs after cargarDatos, so it overrides the type that cargarDatos took from the
            // blank debt.
            setType(false);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initAmountBetterPicker() {
        // Amount picker shown when the amount field is clicked; the label is the user's currency.
        npb = new NumberPickerBuilder().
                setFragmentManager(getFragmentManager()).
                setStyleResId(R.style.BetterPickersDialogFragment_Light);

        // Hiding the sign button means the picker only produces non-negative amounts.
        npb.setPlusMinusVisibility(View.GONE);

        npb.setLabelText(activity.user.getPreference().getCurrency().toString());
        npb.addNumberPickerDialogHandler((reference, number, decimal, isNegative, fullNumber) -> {
            String text = "Number: " + number
                    + "\nDecimal: " + decimal
                    + "\nIs negative: " + isNegative
                    + "\nFull number: " + fullNumber;

            Log.d("Picker", text);

            // Only fullNumber is used, passed through Utilidades.deleteZero; the other values are
            // only logged.
            mTxtCantidad.setText("" + Utilidades.deleteZero(fullNumber));
        });
    }

    /**
     * Does nothing for a debt without an id (existID false), so a new unsaved debt can't be
     * deleted.
     */
    private void dialogBorrarConta() {
        if (DebtActivity.deuda.existID()) {
            MaterialDialog.Builder md = Dialog.MaterialDialogDefault(getActivity(), getString(R.string.delete), getString(R.string.conDel));
            md.callback(new MaterialDialog.ButtonCallback() {
                @Override
                public void onPositive(MaterialDialog dialog) {
                    super.onPositive(dialog);
                    // The modification flag is set before del() so that the deletion is recorded
                    // as a change.
                    DebtActivity.deuda.setModificationUpdate(true);
                    boolean borrado = DebtActivity.deuda.del();
                    String msg;
                    if (borrado) {
                        // Must run while deuda still points at the deleted debt, since cancelAlarm
                        // takes the request code from deuda.alarma.
                        cancelAlarm();
                        msg = getString(R.string.deleted);
                        sendData();
                    } else {
                        msg = getString(R.string.ePw);
                    }
                    showMessage(msg);
                    // Whether or not the delete worked, the form is reset to a new blank debt.
                    DebtActivity.deuda = new Debt(Sql.buscarHueco());
                    DebtActivity.justSaved = true;
                    cargarDatos();
                }
            });
            md.show();
        }
    }

    private void sendData() {
        // The activity's list is refreshed before the sync starts; a successful sync needs nothing
        // more, an expired token sends the user to log in again, and any other error is ignored.
        activity.updateList();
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
     * Each field that passes its check is written into DebtActivity.deuda at once, even when
     * another field fails, so a rejected save can leave the static debt partly updated; the result
     * is true only when there are no errors.
     */
    private boolean checkFields() {

        String cantidad = mTxtCantidad.getText().toString();
        String desc = mDescConta.getText().toString();
        String fecha = mFechaTextoEditConta.getText().toString();
        String fechaE = mFechaETextoEditDeuda.getText().toString();
        String deudor = mTxtDeudor.getText().toString();
        ArrayList<String> msg = new ArrayList<>();

        if (desc.equals("")) {
            msg.add(getString(R.string.eDesc) + "\n");
        } else {
            DebtActivity.deuda.setDescripcion(desc);
        }
        if (deudor.equals("")) {
            msg.add(getString(R.string.eDeudor) + "\n");
        } else {
            DebtActivity.deuda.setDeudor(deudor);
        }
        // Empty, unparsable and zero amounts all add the same eAmount message; for example "0.0"
        // parses to 0 and is rejected.
        if (cantidad.equals(""))
            msg.add(getString(R.string.eAmount) + "\n");
        else {
            double cantidadD;
            try {
                cantidadD = Double.parseDouble(cantidad);
                if (cantidadD == 0) {
                    msg.add(getString(R.string.eAmount) + "\n");
                } else {
                    DebtActivity.deuda.setCantidad(cantidadD);
                }
            } catch (Exception e) {
                Log.e("parseError", e.toString());
                msg.add(getString(R.string.eAmount) + "\n");
            }
        }
        if (fecha.equals("")) {
            msg.add(getString(R.string.eDate) + "\n");
        } else {
            DebtActivity.deuda.setFecha(fecha);
        }
        if (fechaE.equals("")) {
            msg.add(getString(R.string.eDateE) + "\n");
        } else {
            DebtActivity.deuda.setFechaE(fechaE);
        }

        String singleMsg;
        singleMsg = "";
        boolean resul;
        // Messages are joined in order and only the last one loses its newline: two errors "A\n"
        // and "B\n" give "A\nB".
        if (!msg.isEmpty()) {
            for (int i = 0; i < msg.size(); i++) {
                String currentMsg = msg.get(i);
                if (i == msg.size() - 1) {
                    currentMsg = currentMsg.replace("\n", "");
                }
                singleMsg += currentMsg;

            }
            showMessage(singleMsg);
            resul = false;
        } else {

            // On success a confirmation message is shown as well.
            singleMsg = getString(R.string.dataOK);
            showMessage(singleMsg);
            resul = true;
        }
        return resul;
    }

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

    /**
     * Reads the Boolean tag that setType stores on btnIncome; cargarDatos always calls setType, so
     * the tag is set once the form has loaded.
     */
    private boolean getType() {
        return (boolean) btnIncome.getTag();
    }

    /**
     * Income colours its panel green and expense colours its panel red, and the other panel gets
     * the secondary font colour; the button tags hold the selection that getType reads later.
     */
    private void setType(boolean income) {
        int color = getResources().getColor(R.color.rojo);
        int defaultColor = getResources().getColor(R.color.font_color_secondary);
        if (income) {
            color = getResources().getColor(R.color.verde);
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
        // The checkbox label includes text taken from the debt, so it is rebuilt on every type
        // change.
        updateCheck();
    }

    /**
     * A settled debt (getSaldada() != 0) is never saved from here; an error is shown instead.
     */
    private void saveDeuda() {
        if (DebtActivity.deuda.getSaldada() == 0) {
            if (checkFields()) {
                // checkFields has already copied the text fields into the debt, so only the type,
                // the alarm and the add-as-expense flag remain to be set before save.
                DebtActivity.deuda.setIngreso(getType());
                // alarma is 0 when off, 1 when switched on without a schedule, and the trigger
                // time in seconds once scheduled. Any positive value reschedules here, before save,
                // so the saved debt keeps the new request code.
                if (DebtActivity.deuda.alarma > 0) {
                    setAlarm();
                }
                DebtActivity.deuda.setAddAsExpense(cbAdd.isChecked());
                DebtActivity.deuda.save(getActivity());
                // The extra entry is written only after the debt itself has been saved.
                if (DebtActivity.deuda.isAddAsExpense()) {
                    DebtActivity.deuda.saveAsEntry();
                }
                // After a save, the form switches to a new blank debt before the sync, and focus
                // goes to the debtor field ready for the next entry.
                DebtActivity.justSaved = true;
                DebtActivity.deuda = new Debt(Sql.buscarHueco());
                cargarDatos();
                sendData();
                mTxtDeudor.requestFocus();
            }
        } else {
            String msg = getString(R.string.no_save_saldada);
            showError(msg);
        }
    }

    /**
     * Fills the form from DebtActivity.deuda and re-registers the alarm checkbox listener; it is
     * called on first load and after every save or delete.
     */
    public void cargarDatos() {
        mFechaTextoEditConta.setText(DebtActivity.deuda.getFecha());
        mDescConta.setText(DebtActivity.deuda.getDescripcion());
        // A zero amount is shown as an empty field, which is also what lets the debtor suggestion
        // pre-fill the amount.
        mTxtCantidad.setText(DebtActivity.deuda.getCantidad() != 0 ? "" + DebtActivity.deuda.getCantidad() : "");
        mFechaETextoEditDeuda.setText(DebtActivity.deuda.getFechaE());
        mTxtDeudor.setText(DebtActivity.deuda.getDeudor());
        updateCheck();
        setType(DebtActivity.deuda.getIngreso());
        if (DebtActivity.deuda.alarma > 0) {
            if (DebtActivity.deuda.alarma > 1) {
                // A scheduled alarm keeps its time (and request code) unless a new one is picked.
                // Read before setChecked, whose listener from an earlier load resets alarma to 1.
                Calendar at = Calendar.getInstance();
                at.setTimeInMillis(DebtActivity.deuda.alarma * 1000L);
                hourOfDay = at.get(Calendar.HOUR_OF_DAY);
                minute = at.get(Calendar.MINUTE);
            }
            mIvAlarm.setImageDrawable(getResources().getDrawable(R.drawable.alarm));
            mCbAlarm.setChecked(true);

        } else {
            mIvAlarm.setImageDrawable(getResources().getDrawable(R.drawable.alarm_mute));
            mCbAlarm.setChecked(false);
        }
        // Registered after this load's setChecked, so that call goes to the listener of the
        // previous load; the checkbox only sets alarma to 1 (on) or 0 (off), and the real schedule
        // is made in saveDeuda.
        mCbAlarm.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                DebtActivity.deuda.alarma = 1;
                mIvAlarm.setImageDrawable(getResources().getDrawable(R.drawable.alarm));
            } else {
                DebtActivity.deuda.alarma = 0;
                mIvAlarm.setImageDrawable(getResources().getDrawable(R.drawable.alarm_mute));
            }
        });
    }

    private void updateCheck() {
        // The label is the add_expense string, a space, then deuda.getStringgreso(true).
        String textoCB = DebtActivity.deuda.getStringgreso(true);
        String text = getString(R.string.add_expense) + " " + textoCB;
        cbAdd.setText(text);
    }

    @Override
    public void onClick(View v) {
        // Both the icon and the text of each date open the same picker; the alarm icon opens the
        // time picker only while the alarm is enabled (alarma > 0).
        switch (v.getId()) {
            case R.id.ivFechaEditConta:
            case R.id.tvFechaTextoEditConta:
                cargarDatePicker(DIALOG_CONTA_DATE);
                break;
            case R.id.ivFechaEEditDeuda:
            case R.id.tvFechaETextoEditDeuda:
                cargarDatePicker(DIALOG_DEBT_DATE);
                break;
            case R.id.iv_alarm:
                if (DebtActivity.deuda.alarma > 0)
                    openTimePickerDialog();
                break;
            case R.id.txtCantidad:
                npb.show();
                break;
            case R.id.btnCalc:
                launchCalculator();
                break;
        }
    }

    /**
     * The picker starts at the current time, not at the stored hourOfDay and minute, and always
     * uses 24-hour format.
     */
    private void openTimePickerDialog() {
        DateTime now = DateTime.now();
        RadialTimePickerDialogFragment rtpd = new RadialTimePickerDialogFragment()
                .setOnTimeSetListener(this)
                .setStartTime(now.getHourOfDay(), now.getMinuteOfHour())
                .setForced24hFormat();
        rtpd.show(getActivity().getSupportFragmentManager(), FRAG_TAG_TIME_PICKER);
    }

    /**
     * The picker is preselected from the date stored in the debt, not from the text view, so a
     * date picked but not yet saved is not shown as the preselection.
     */
    private void cargarDatePicker(int id) {

        FragmentManager fm = getFragmentManager();
        String fecha;
        // DIALOG_CONTA_DATE edits fecha; any other id edits fechaE.
        if (id == DIALOG_CONTA_DATE) {
            fecha = DebtActivity.deuda.getFecha();
        } else {
            fecha = DebtActivity.deuda.getFechaE();
        }
        Log.d(LOG_TAG, "fecha " + fecha);
        mYear = DateUtils.strToYear(fecha);
        mMonth = DateUtils.strToMonth(fecha);
        mDay = DateUtils.strToDay(fecha);
        CalendarDatePickerDialogFragment datePickerF = new CalendarDatePickerDialogFragment()
                .setOnDateSetListener((dialog, year, monthOfYear, dayOfMonth) -> {
                    // The picker reports months from 0 and Joda DateTime counts them from 1, so
                    // picking March gives monthOfYear 2 and DateTime month 3; setPreselectedDate
                    // below subtracts 1 for the same reason.
                    DateTime now = new DateTime(year, monthOfYear + 1, dayOfMonth, 0, 0);
                    String nowDate;
                    try {
                        nowDate = now.toString(Usuario.getDefaultDateFormat(activity.user.getPreference().getDateFormat()));
                        Log.d("Calendar picker", year + " " + monthOfYear + " " + dayOfMonth);
                        Log.d("Calendar picker", nowDate);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // If the user's date format fails, the date falls back to ISO order; an
                        // empty result is replaced by the default date for the user's format.
                        nowDate = now.toString("yyyy-MM-dd");
                    }
                    if (nowDate.equals("")) {
                        nowDate = DateUtils.getDateDefaultFormat(activity.user.getPreference().getDateFormat());
                    }
                    // Only the text view changes here; the debt gets the new date from checkFields
                    // when it is saved.
                    if (id == DIALOG_CONTA_DATE) {
                        mFechaTextoEditConta.setText(nowDate);

                    } else {
                        mFechaETextoEditDeuda.setText(nowDate);

                    }
                })
                .setFirstDayOfWeek(Calendar.getInstance().getFirstDayOfWeek())
                .setPreselectedDate(mYear, mMonth - 1, mDay);

        datePickerF.show(fm, "");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean resPadre;
        switch (id) {
            case android.R.id.home:
                getActivity().onBackPressed();
                resPadre = true;
                break;
            default:
                // The menu items are added without ids, so they are matched by title in lower
                // case; the titles must match the strings used in onCreateOptionsMenu.
                String nomItem = item.getTitle().toString().toLowerCase();
                Locale locale = Locale.getDefault();
                if (nomItem.toLowerCase(locale).equals(getString(R.string.add_expense).toLowerCase(locale))) {
                    // Clearing the static debt makes cargarContabilidad start a new blank one.
                    DebtActivity.deuda = null;
                    Analytics.sendEvent("OptionMenu_Conta", "add_expense");
                    cargarContabilidad();
                }
                if (nomItem.equals(getString(R.string.save).toLowerCase(locale))) {
                    saveDeuda();
                }
                if (nomItem.equals(getString(R.string.delete).toLowerCase(locale))) {
                    dialogBorrarConta();
                }
                // Every non-home item also goes to super after being handled here.
                resPadre = super.onOptionsItemSelected(item);
                break;
        }
        return resPadre;
    }

    private void launchCalculator() {

        Intent intent;
        if (Utils.hasLollipop()) {
            intent = new Intent(getActivity(), CalculatorL.class);
        } else {
            intent = new Intent(getActivity(), CalculatorGB.class);
        }
        // Request code 2 is checked in onActivityResult; CalculatorL is used on Lollipop and
        // later, CalculatorGB on older versions.
        startActivityForResult(intent, 2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(LOG_TAG, "resultCode " + resultCode);
        // 2 is the request code used by launchCalculator.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            // The "amount" extra is put into the field as it is; checkFields parses it when the
            // debt is saved.
            String amount = data.getStringExtra("amount");

            Log.d(LOG_TAG, "Amount " + amount);
            mTxtCantidad.setText(amount);
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The titles come from the application context, and onOptionsItemSelected compares them
        // with getString from the fragment.
        Context ctx = AppCondra.getInstance().getApplicationContext();
        MenuItem save = menu.add(ctx.getString(R.string.save)).setIcon(R.drawable.icon_ok);
        MenuItem delete = menu.add(ctx.getString(R.string.delete)).setIcon(R.drawable.icon_remove);
        MenuItem add_expense = menu.add(ctx.getString(R.string.add_expense)).setIcon(R.drawable.icon_add);
        MenuItemCompat.setShowAsAction(save, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        MenuItemCompat.setShowAsAction(delete, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        MenuItemCompat.setShowAsAction(add_expense, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);

    }


    /**
     * Shows the due date text and the picked time with each part padded to two digits, so 9 and 5
     * show as "09:05"; confirming only turns the alarm on or off, and the schedule is made at
     * save.
     */
    private void alarmDialog() {
        String min = minute < 10 ? "0" : "";
        String h = hourOfDay < 10 ? "0" : "";
        String msg = getString(R.string.set_alarm_confirmation) + "\n'" + mFechaETextoEditDeuda.getText().toString() + " " + h + hourOfDay + ":" + min + minute + "'";
        MaterialDialog.Builder md = Dialog.MaterialDialogDefault(getActivity(), R.string.alarm, msg);
        md.callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog cDialog) {
                super.onPositive(cDialog);
                // An alarm switched off since the time was picked is cancelled and the checkbox
                // cleared; otherwise alarma is set to 1, meaning on but not yet scheduled.
                if (DebtActivity.deuda.alarma == 0) {
                    mIvAlarm.setImageDrawable(getResources().getDrawable(R.drawable.alarm_mute));
                    cancelAlarm();
                    mCbAlarm.setChecked(false);
                } else {
                    mIvAlarm.setImageDrawable(getResources().getDrawable(R.drawable.alarm));
                    DebtActivity.deuda.alarma = 1;
                    mCbAlarm.setChecked(true);
                }
                dialog.dismiss();
                dialog = null;
                showMessage(getString(R.string.set_alarm));
            }

            @Override
            public void onNegative(MaterialDialog cDialog) {
                super.onNegative(cDialog);
                dialog.dismiss();
                dialog = null;
            }
        });

        // Storing the built dialog makes this.dialog non-null, which keeps onTimeSet from opening
        // another confirmation until a button is pressed.
        dialog = md.build();
        md.show();
    }

    /**
     * The trigger date comes from the debt's due date (fechaE) and the time from the static
     * hourOfDay and minute; it is called from saveDeuda before the debt is saved, so the saved
     * debt keeps the new alarma.
     */
    private void setAlarm() {
        Calendar cal = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
        int d = Integer.parseInt(DateUtils.getDate(DebtActivity.deuda.getFechaE(), "d"));
        int m = Integer.parseInt(DateUtils.getDate(DebtActivity.deuda.getFechaE(), "MM"));

        int year = Integer.parseInt(DateUtils.toAno(DebtActivity.deuda.getFechaE()));
        cal.set(Calendar.DAY_OF_MONTH, d);
        // Calendar months start at 0, so a due month of 3 is stored as 2.
        cal.set(Calendar.MONTH, m - 1);
        cal.set(Calendar.YEAR, year);
        // hourOfDay and minute are static and start at 0: the time last picked, or the one of the
        // loaded debt's scheduled alarm (cargarDatos). If no time was ever picked, the alarm fires
        // at 00:00:01 of the due date, and a new debt gets the time picked for an earlier one.
        cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.SECOND, 1);

        Log.v("getTime", cal.getTime().toString());
        // The trigger time in seconds stays positive and doubles as the PendingIntent request code
        DebtActivity.deuda.alarma = (int) (cal.getTimeInMillis() / 1000);
        Intent intent = new Intent(getActivity(),
                AlarmReceiver.class);
        // The receiver gets the debt id as an extra.
        intent.putExtra("id", DebtActivity.deuda.getIddeuda());
        // Extras are not part of PendingIntent matching, so cancelAlarm can match this alarm with
        // a plain intent as long as the request code is the same.
        PendingIntent pendingIntent = PendingIntent
                .getBroadcast(getActivity(), DebtActivity.deuda.alarma, intent, 0);
        Log.v("ID", "" + DebtActivity.deuda.getIddeuda());
        AlarmManager am = (AlarmManager) getActivity().getSystemService(
                Context.ALARM_SERVICE);
        // RTC_WAKEUP fires at wall-clock time and wakes the device.
        am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);

    }

    /**
     * Matches the scheduled alarm by using deuda.alarma as the request code, then sets alarma to
     * 0; any exception, for example with no activity attached, is printed and ignored.
     */
    private void cancelAlarm() {
        try {

            Intent intent = new Intent(getActivity().getBaseContext(),
                    AlarmReceiver.class);

            PendingIntent pendingIntent = PendingIntent.getBroadcast(
                    getActivity().getBaseContext(),
                    DebtActivity.deuda.alarma, intent, 0);

            AlarmManager alarmManager = (AlarmManager) getActivity()
                    .getSystemService(Context.ALARM_SERVICE);

            alarmManager.cancel(pendingIntent);


            DebtActivity.deuda.alarma = 0;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTimeSet(RadialTimePickerDialogFragment dialog, int CHour, int cMinute) {
        hourOfDay = CHour;
        minute = cMinute;
        if (this.dialog == null && !noShowDialog) {
            alarmDialog();
        }
        noShowDialog = false;

    }
}

/*
 * Shows the user's accounts (Cuenta) with a coloured total balance, and offers dialogs to transfer
 * money between accounts and to turn a category into an account. The presenter delivers rows
 * through setData, which builds the CuentaAdapter, hooks the default-account toggle and computes
 * the total. A default-account toggle runs setDefaultAccount, then presenter.saveDefaultAccount,
 * then onDefaultSaved, with the adapter's bAdapterRunning flag blocking overlapping requests. The
 * transfer dialog binds a TransferView over the dialog's decor view and wires the pickers and
 * buttons. Accepting a transfer calls Cuenta.transfer and refreshes the rows and the total.
 * Favourite origin and target ids stored in PreferenceManager preselect the spinners the next time
 * the dialog opens.
 */
package presentation.activities;

import Objetos.Categoria;
import Objetos.Cuenta;
import Objetos.Usuario;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zennozo.condralib.R;
import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.codetroopers.betterpickers.numberpicker.NumberPickerBuilder;
import com.gc.materialdesign.views.ButtonFlat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.joda.time.DateTime;

import presentation.Adapter.CuentaAdapter;
import presentation.activities.base.BaseListActivity;
import presentation.model.UserViewModel;
import presentation.presenters.main.AccountPresenter;
import presentation.presenters.main.ListView;
import presentation.view.MultiSpinner;
import presentation.view.TintableImageView;

import utilidades.Analytics;
import utilidades.DateUtils;
import utilidades.Datos;
import utilidades.Log;
import utilidades.PreferenceManager;
import utilidades.TinyDB;
import utilidades.Utilidades;

public class CuentasActivity extends BaseListActivity<Cuenta> implements View.OnClickListener, BaseListActivity.Actions, ListView<Cuenta> {

    /**
     * The presenter loads and reloads the list. getPresenter hands this instance to the base
     * class.
     */
    AccountPresenter presenter = new AccountPresenter();
    /**
     * Height of the transfer dialog's extra-data panel, recorded on its first layout in
     * showTransfer. It is overwritten each time that dialog opens.
     */
    int mHeight = 0;
    @BindView(R.id.tvTotalBalance)
    TextView tvTotalBalance;
    /**
     * Set by setData and null before that. setTotal, showTransfer and both pickers read its
     * currency and date format, so they need setData to have run first.
     */
    private UserViewModel user;
    /**
     * Date preselected in the date picker, taken from today's date string each time
     * cargarDatePicker runs. The picker receives mMonth - 1.
     */
    private int mYear;
    private int mMonth;
    private int mDay;

    @Override
    public AccountPresenter getPresenter() {
        return presenter;
    }

    @Override
    protected int onCreateViewId() {
        return R.layout.cuentas;
    }

    @Override
    protected void onDeleteAccepted() {
        presenter.onSave();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.sendView(this, "CUENTAS");
        addToolBar(R.drawable.bank);
        // Registers this activity for row actions such as OnSave and OnSecondaryAction.
        super.setOnActionListener(this);
    }

    /**
     * While a save is pending, bAdapterRunning is true and further taps are ignored until
     * onDefaultSaved clears it. The loop flips the row whose id matches and clears every other
     * row, so at most one account stays default. Example: A is default and B is tapped, so A
     * becomes false and B becomes true; tapping B again leaves no default. The adapter's own row
     * object replaces the argument, so the presenter saves the instance the list shows.
     */
    final void setDefaultAccount(Cuenta cuenta) {
        if (!((CuentaAdapter)adapter).bAdapterRunning)
        {
            ((CuentaAdapter)adapter).bAdapterRunning = true;
            long id = cuenta.id;
            for(Cuenta cuentaT : adapter.getData()) {
                if (id == cuentaT.id) {
                    cuentaT.isDefault = !cuentaT.isDefault;
                    cuenta = cuentaT;
                } else {
                    cuentaT.isDefault = false;
                }
            }
            presenter.saveDefaultAccount(cuenta);
        }
    }

    @Override
    public void onDefaultSaved(Cuenta cuenta) {
        adapter.notifyDataSetChanged();
        ((CuentaAdapter)adapter).bAdapterRunning = false;
        showMessage(cuenta.description + " " + Utilidades.getString(R.string.saved));
    }

    @Override
    public void setData(UserViewModel user, List<Cuenta> arrT, int calc) {
        this.user = user;
        this.arrT = arrT;
        adapter = new CuentaAdapter(this, R.layout.item_cuentas, this.arrT, user.getPreference().getCurrency());
        list.setAdapter(adapter);
        adapter.setActionsAdapter(this);
        ((CuentaAdapter)adapter).setOnDefaultListener((Cuenta cuenta) -> setDefaultAccount(cuenta));
        setTotal();
    }

    /**
     * Adds up the adapter's rows, rounding each balance with Utilidades.round before adding. It
     * does nothing while no adapter exists. The colour is green only for a positive total; zero or
     * negative shows red. Example: rows 10.0 and -10.0 give 0, which shows red.
     */
    private void setTotal() {
        double total = 0.0;
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                Cuenta item = adapter.getItem(i);
                total += Utilidades.round(item.getBalance());
            }
            String balance = Utilidades.deleteZero(total) + user.getPreference().getCurrency();
            tvTotalBalance.setText(balance);
            int color = R.color.verde;
            if (total <= 0) {
                color = R.color.rojo;
            }
            tvTotalBalance.setTextColor(getResources().getColor(color));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Handled ids other than home fall through to the base class after acting. Id 3 is the
        // transfer item added in onCreateOptionsMenu.
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case 1:
                mostrarCategorias();
                break;
            case 2:
                addItem();
                break;
            case 3:
                showTransfer();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showTransfer() {
        List<Cuenta> arrAccounts = Cuenta.getCuentas(false);
        // A transfer needs at least two accounts; with zero or one, only the no_accounts message
        // appears.
        if (!arrAccounts.isEmpty() && arrAccounts.size() > 1) {
            final Dialog dialog = new Dialog(this, R.style.Darkblue_Dialog);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(R.layout.dialog_transfer);
            dialog.setTitle(R.string.convert_category);
            TransferView transfer = new TransferView(dialog.getWindow().getDecorView());
            // Measure the extra data panel once laid out, then hide it
            transfer.llExtraData.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The panel starts visible so that it gets a measured height. The listener
                    // removes itself so this runs once, then hides the panel until the user opens
                    // it.
                    mHeight = transfer.llExtraData.getHeight();
                    transfer.llExtraData.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    transfer.llExtraData.setVisibility(View.GONE);
                }

            });
            // Gives the dialog's first focus to the income container rather than to an input
            // field.
            transfer.llIncome.setSelected(true);
            transfer.llIncome.setFocusableInTouchMode(true);
            transfer.llIncome.requestFocus();

            transfer.tvCurrency.setText(user.getPreference().getCurrency().toString());
            String fecha = DateUtils.getDateTime(Datos.DATE_FORMAT);
            transfer.tvTransferDate.setText(fecha);
            setClicks(transfer);
            transfer.tvTitle.setText(R.string.transfer);
            transfer.msgDialog.setText(R.string.account_transfer_explicacion);
            if (transfer.llTransfer != null)
                transfer.llTransfer.setVisibility(View.VISIBLE);

            // Both spinners share one adapter over the same array, so a position means the same
            // account in each.
            Object[] accounts = arrAccounts.toArray();
            ArrayAdapter<Object> aAC = new ArrayAdapter<>(this, R.layout.support_simple_spinner_dropdown_item, accounts);
            transfer.spOrigin.setAdapter(aAC);
            if (transfer.spAccountTransfer != null)
                transfer.spAccountTransfer.setAdapter(aAC);
            // With no stored favourite (-1), origin selects position 1 and target position 0, so
            // with accounts [A, B] the origin is B and the target is A. Otherwise
            // Cuenta.getPosition maps the stored id to its position in arrAccounts.
            transfer.spOrigin.setSelection(PreferenceManager.retrieve("transferOrigin", -1L) == -1 ? 1 : Cuenta.getPosition(arrAccounts, PreferenceManager.retrieve("transferOrigin", -1L)));
            transfer.spAccountTransfer.setSelection(PreferenceManager.retrieve("transferTarget", -1L) == -1 ? 0 : Cuenta.getPosition(arrAccounts, PreferenceManager.retrieve("transferTarget", -1L)));


            ArrayList<Categoria> arrCat = Categoria.getCategorias(false);
            // A category with id 0 is put at position 0, so the category spinner starts on "no
            // category" and that object is passed to transfer when nothing else is picked.
            arrCat.add(0, new Categoria(Long.valueOf("0"), getString(R.string.sin_categoria)));
            ArrayAdapter<Object> cats = new ArrayAdapter<>(this, R.layout.support_simple_spinner_dropdown_item, arrCat.toArray());
            transfer.spCat2.setAdapter(cats);
            transfer.bCancelar.setOnClickListener(v -> {
                transfer.llTransfer.setVisibility(View.GONE);
                dialog.dismiss();
            });
            // Nothing happens when both spinners point at the same account id or the amount is
            // empty. If parsing or the transfer throws, the trace is printed and the dialog stays
            // open.
            transfer.bAceptar.setOnClickListener(v -> {
                Cuenta cuentaOrigen = (Cuenta) transfer.spOrigin.getSelectedItem();
                Cuenta cuentaDestino = (Cuenta) transfer.spAccountTransfer.getSelectedItem();
                Categoria category = (Categoria) transfer.spCat2.getSelectedItem();

                if (cuentaOrigen.id != cuentaDestino.id) {
                    String am = transfer.etCantidad.getText().toString();
                    if (am.length() > 0) {
                        try {
                            double amount = Double.parseDouble(am);
                            String desc = transfer.etDescripcion.getText().toString();
                            String date = transfer.tvTransferDate.getText().toString();

                            cuentaOrigen.transfer(cuentaDestino, amount, transfer.chkSumTotal.isChecked(), category, desc, date);
                            // The rows and the total read the balances again.
                            adapter.notifyDataSetChanged();
                            setTotal();
                            transfer.llTransfer.setVisibility(View.GONE);
                            dialog.dismiss();
                            final String msg = Utilidades.getString(R.string.transfer) + " " + Utilidades.getString(R.string.saved);
                            messageFactory.getDefaultMessage(msg).show();
                        } catch (final Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            // Stores the selected origin id, which showTransfer reads back to preselect the origin
            // spinner.
            transfer.ivTransferFavoriteOrigin.setOnClickListener(v -> {
                PreferenceManager.persist("transferOrigin", ((Cuenta) transfer.spOrigin.getSelectedItem()).id);
                messageFactory.getDefaultMessage(R.string.addedFavorites).show();
            });

            transfer.ivTransferFavoriteTarget.setOnClickListener(v -> {
                PreferenceManager.persist("transferTarget", ((Cuenta) transfer.spAccountTransfer.getSelectedItem()).id);
                messageFactory.getDefaultMessage(R.string.addedFavorites).show();
            });

            dialog.show();
        } else {
            messageFactory.getDefaultMessage(R.string.no_accounts).show();
        }
    }

    /**
     * The amount is entered through a number picker on tap. The date icon and the date text share
     * one listener. The arrow shows or hides the extra-data panel measured in showTransfer.
     */
    private void setClicks(final TransferView transfer) {
        transfer.etCantidad.setOnClickListener(v -> initAmountBetterPicker(transfer.etCantidad).show());

        View.OnClickListener cargarDatePickerListener = v -> cargarDatePicker(transfer.tvTransferDate);
        transfer.ivTransferDate.setOnClickListener(cargarDatePickerListener);
        transfer.tvTransferDate.setOnClickListener(cargarDatePickerListener);
        transfer.ivShowExtraData.setOnClickListener(v -> {
            if (transfer.llExtraData.getVisibility() != View.VISIBLE) {
                transfer.llExtraData.setVisibility(View.VISIBLE);
            } else {
                transfer.llExtraData.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Builds, but does not show, a picker whose handler writes fullNumber, passed through
     * Utilidades.deleteZero, into the given amount field. The sign toggle is hidden and the
     * currency appears as the label.
     */
    private NumberPickerBuilder initAmountBetterPicker(final TextView etCantidad) {
        final NumberPickerBuilder npb = new NumberPickerBuilder().setFragmentManager(getSupportFragmentManager()).setStyleResId(R.style.BetterPickersDialogFragment_Light);
        npb.setPlusMinusVisibility(View.GONE);
        npb.setLabelText(user.getPreference().getCurrency().toString());
        npb.addNumberPickerDialogHandler((reference, number, decimal, isNegative, fullNumber) -> {
            String text = "Number: " + number + "\n" +
                    "Decimal: " + decimal + "\n" +
                    "Is negative: " + isNegative + "\n" +
                    "Full number: " + fullNumber;
            Log.d("Picker", text);
            etCantidad.setText("" + Utilidades.deleteZero(fullNumber));
        });
        return npb;
    }

    /**
     * Opens a calendar preselected with today's date. The chosen date is written into the given
     * field in the user's date format, falling back to yyyy-MM-dd if formatting throws, and to
     * DateUtils' default if the result is empty.
     */
    private void cargarDatePicker(final TextView tvTransferDate) {
        FragmentManager fm = getSupportFragmentManager();
        String fecha = DateUtils.getDateTime(Datos.DATE_FORMAT);
        mYear = DateUtils.strToYear(fecha);
        mMonth = DateUtils.strToMonth(fecha);
        mDay = DateUtils.strToDay(fecha);
        new CalendarDatePickerDialogFragment()
                .setOnDateSetListener((dialog, year, monthOfYear, dayOfMonth) -> {
                    // The picker's month is zero-based while Joda's is one-based. Example: picking
                    // March gives monthOfYear 2, which becomes DateTime month 3.
                    DateTime now = new DateTime(year, monthOfYear + 1, dayOfMonth, 0, 0);
                    String nowDate = "";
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

                    tvTransferDate.setText(nowDate);
                })
                .setFirstDayOfWeek(Calendar.getInstance().getFirstDayOfWeek())
                .setPreselectedDate(mYear, mMonth - 1, mDay)
                .show(fm, "");
    }

    @Override
    public void OnSave(Cuenta cuenta) {
        super.OnSave(cuenta);
        Log.v("cuenta.descripcion", cuenta.description);
        cuenta.setModificationUpdate(true);
        cuenta.saveCuenta(context());
        Utilidades.hideKeyboard(this);
        showMessage(getString(R.string.dataOK));
        presenter.onSave();
    }

    /**
     * Reuses the transfer layout, filling only its origin spinner with categories. OK leads to a
     * confirmation in confirmar. With no categories, MultiSpinner.alertCategorias is shown instead
     * of the dialog.
     */
    private void mostrarCategorias() {
        ArrayList<Categoria> arrCat = Categoria.getCategorias(false);

        if (!arrCat.isEmpty()) {
            ArrayAdapter<Object> aAC = new ArrayAdapter<>(this, R.layout.support_simple_spinner_dropdown_item, arrCat.toArray());
            final Dialog dialog = new Dialog(this, R.style.Darkblue_Dialog);
            dialog.setContentView(R.layout.dialog_transfer);
            dialog.setTitle(R.string.convert_category);
            final Spinner spcat = (Spinner) dialog.findViewById(R.id.spOrigin);
            spcat.setAdapter(aAC);
            ((TextView) dialog.findViewById(R.id.tvTitle)).setText(R.string.convert_category_to_account);
            ((TextView) dialog.findViewById(R.id.msgDialog)).setText(R.string.convert_category_explicacion);

            Button cancel = (Button) dialog.findViewById(R.id.bCancelar);
            Button ok = (Button) dialog.findViewById(R.id.bAceptar);

            cancel.setOnClickListener(v -> dialog.dismiss());

            ok.setOnClickListener(v -> {
                Categoria categoria = (Categoria) spcat.getSelectedItem();
                confirmar(this, categoria, dialog);

            });

            dialog.show();
        } else MultiSpinner.alertCategorias(this);
    }

    /**
     * On OK, converts the category with toCuenta and closes both this alert and the selection
     * dialog. Cancel closes only the alert, so the user can pick another category.
     */
    public void confirmar(final Activity activity, final Categoria categoria, final Dialog customDialog) {
        AlertDialog dialogInfo = new AlertDialog.Builder(activity).create();
        dialogInfo.setTitle(activity.getString(R.string.info_gen));
        dialogInfo.setMessage(activity.getString(R.string.esta_seguro));
        dialogInfo.setIcon(android.R.drawable.ic_dialog_info);
        dialogInfo.setButton(AlertDialog.BUTTON_POSITIVE, activity.getString(android.R.string.ok), (dialog, which) -> {
            categoria.toCuenta();
            dialog.dismiss();
            customDialog.dismiss();
        });
        dialogInfo.setButton(AlertDialog.BUTTON_NEGATIVE, activity.getString(android.R.string.cancel), (dialog, which) -> dialog.dismiss());
        dialogInfo.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the transfer item with id 3, the id that onOptionsItemSelected maps to
        // showTransfer.
        MenuItemCompat.setShowAsAction(menu.add(0, 3, 3, getString(R.string.transfer)).setIcon(R.drawable.transfer), MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void addItem() {
        if (!adapterItemIsEmpty()) {
            Cuenta cuenta = new Cuenta();
            super.addItemToList(cuenta);
        } else
            showMessage(getString(R.string.elemento_sin_guardar));
    }

    @Override
    public String getBannerId() {
        return "ca-app-pub-XXXXXXXXXXXXXXXX/BANNER_AD_UNIT_ID";
    }

    @Override
    public String getInterstitialId() {
        return "ca-app-pub-XXXXXXXXXXXXXXXX/INTERSTITIAL_AD_UNIT_ID";
    }

    @Override
    public void OnSecondaryAction(Cuenta cuenta) {
        TinyDB tinyDB = new TinyDB(this);
        tinyDB.putLongToList("hidenAccounts", cuenta.id);
    }

    /**
     * Holds the views of dialog_transfer. Its fields are filled by the generated binding class
     * when the constructor calls ButterKnife.bind, so the given root must contain every bound id
     * or binding throws.
     */
    static class TransferView {
        @BindView(R.id.bAceptar)
        ButtonFlat bAceptar;
        @BindView(R.id.bCancelar)
        ButtonFlat bCancelar;
        @BindView(R.id.btnCalc)
        TintableImageView btnCalc;
        @BindView(R.id.chkSumTotal)
        CheckBox chkSumTotal;
        @BindView(R.id.et_cantidad)
        TextView etCantidad;
        @BindView(R.id.et_descripcion)
        EditText etDescripcion;
        @BindView(R.id.iv_show_extra_data)
        TintableImageView ivShowExtraData;
        @BindView(R.id.iv_transfer_date)
        TintableImageView ivTransferDate;
        @BindView(R.id.ivTransferFavoriteOrigin)
        ImageView ivTransferFavoriteOrigin;
        @BindView(R.id.ivTransferFavoriteTarget)
        ImageView ivTransferFavoriteTarget;
        @BindView(R.id.llExpense)
        LinearLayout llExpense;
        @BindView(R.id.llExtraData)
        LinearLayout llExtraData;
        @BindView(R.id.llIncome)
        LinearLayout llIncome;
        @BindView(R.id.llTransfer)
        LinearLayout llTransfer;
        @BindView(R.id.msgDialog)
        TextView msgDialog;
        @BindView(R.id.spAccountTransfer)
        Spinner spAccountTransfer;
        @BindView(R.id.spCat2)
        Spinner spCat2;
        @BindView(R.id.spOrigin)
        Spinner spOrigin;
        @BindView(R.id.tv_currency)
        TextView tvCurrency;
        @BindView(R.id.tvTitle)
        TextView tvTitle;
        @BindView(R.id.tv_transfer_date)
        TextView tvTransferDate;

        TransferView(View view) {
            ButterKnife.bind(this, view);
        }
    }
}

/*
 * Shows and edits the user's preferences through five checkboxes, four spinners and a
 * password-change form. setData fills the controls from a UserViewModel and only then attaches
 * listeners. After that, each checkbox change and each user-driven spinner change reads all
 * controls back into a PreferenceViewModel and passes it to the presenter to save. Currency
 * changes go through a separate save flag. Choosing a date format also rewrites Datos.DATE_FORMAT
 * and the date strings held by DebtActivity.deuda and MainActivity.conta. When the screen is
 * destroyed, the reminder alarm call runs.
 */
package presentation.activities;

import Objetos.Cuenta;
import Objetos.Currency;
import Objetos.Usuario;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zennozo.condralib.R;

import domain.model.Login;

import java.util.List;

import presentation.activities.base.BaseActivity;
import presentation.alarm.AlarmProvider;
import presentation.model.PreferenceViewModel;
import presentation.model.UserViewModel;
import presentation.presenters.main.PreferencePresenter;
import presentation.presenters.main.PreferenceView;

import utilidades.Analytics;
import utilidades.DateUtils;
import utilidades.Datos;
import utilidades.Utilidades;

public class PreferenciasActivity extends BaseActivity implements PreferenceView {
    private static final String LOG_TAG = PreferenciasActivity.class.getSimpleName();
    @BindView(R.id.chkUseReminder)
    CheckBox chkUseReminder;
    @BindView(R.id.chkLastDatabase)
    CheckBox chkLastDatabase;
    @BindView(R.id.chkNotifyRepetition)
    CheckBox chkNotifyRepetition;
    @BindView(R.id.spLista)
    Spinner spLista;
    @BindView(R.id.spCurrency)
    Spinner spCurrency;
    @BindView(R.id.spDateFormat)
    Spinner spDateFormat;
    @BindView(R.id.spAccountsPrefs)
    Spinner spAccountsPrefs;
    @BindView(R.id.llChangePasswordOk)
    LinearLayout btOk;
    @BindView(R.id.etPassword)
    EditText etPassword;
    @BindView(R.id.etNewPassword)
    EditText etNewPassword;
    @BindView(R.id.etPasswordConfirm)
    EditText etPasswordConfirm;
    @BindView(R.id.llPasswordFeatures)
    LinearLayout llPasswordFeatures;
    @BindView(R.id.TextView03)
    TextView tvDefaultAccount;
    @BindView(R.id.chkLogin)
    CheckBox chkLogin;
    @BindView(R.id.chkNotifyUpdate)
    CheckBox chkNotifyUpdate;
    @BindView(R.id.llNotificationChecks)
    LinearLayout llNotificationChecks;
    @BindView(R.id.iv_show_notifications)
    ImageView ivShowNotifications;

    /**
     * Starts false and becomes true on the first touch or key event; spinner listeners check it so
     * selections made while loading values (setAdapter, setSelection) do not trigger a save.
     */
    private boolean userIsInteracting;

    /**
     * Handed to the base class through getPresenter; it receives saves and password changes and
     * calls back through PreferenceView.
     */
    PreferencePresenter presenter = new PreferencePresenter();

    @Override
    public PreferencePresenter getPresenter() {
        return presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(Utilidades.getString(R.string.tools));
        setContentView(R.layout.preferencias);

        Analytics.sendView(this, "PREFERENCIAS");

        ButterKnife.bind(this);
        Utilidades.ocultarTeclado(this, false);

        addToolBar(R.drawable.tools);
    }

    @Override
    public String getBannerId() {
        return null;
    }

    @Override
    public String getInterstitialId() {
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Placed after the screen closes so the alarm call sees the reminder setting as last saved
        // here.
        AlarmProvider.createReminderAlarmIfEnabled();
    }

    @OnClick(R.id.llChangePasswordOk)
    public void onOkClick(View v) {
        // The presenter receives all three raw strings and decides whether the change is valid; on
        // success it can clear them through cleanPasswordFields.
        String currentPassword = etPassword.getText().toString();
        String newPassword = etNewPassword.getText().toString();
        String confirmationPassword = etPasswordConfirm.getText().toString();
        // Passing false builds the current preference without saving it, but it still applies the
        // selected date format globally.
        PreferenceViewModel preference = savePreference(false);
        presenter.onPasswordChange(preference, currentPassword, newPassword, confirmationPassword);
    }

    @Override
    public void setData(UserViewModel result) {
        cargarElementos(result);
    }

    /**
     * Reads every control into a new PreferenceViewModel and saves it only when save is true. The
     * account spinner must already have an adapter and a selected item, because its selection is
     * cast to Cuenta and its id is read.
     */
    public PreferenceViewModel savePreference(boolean save) {
        PreferenceViewModel preference = new PreferenceViewModel();

        preference.setUseReminderEnabled(chkUseReminder.isChecked());
        preference.setShowLastDatabaseUpdateEnabled(chkLastDatabase.isChecked());
        preference.setNotifyRecurringEnabled(chkNotifyRepetition.isChecked());
        preference.setLoginEnabled(chkLogin.isChecked());
        preference.setUpdateNotificationEnabled(chkNotifyUpdate.isChecked());

        int op = spLista.getSelectedItemPosition();

        // Stores the list filter as the spinner position, not as a value, so it matches the order
        // of entries in spLista.
        preference.setDefaultFilter(op);
        Currency currency = (Currency) spCurrency.getSelectedItem();
        preference.setCurrency(currency);

        int dateFormat = spDateFormat.getSelectedItemPosition();
        preference.setDateFormat(dateFormat);

        // Runs before DATE_FORMAT is overwritten because the existing date strings must be parsed
        // with the old format and written with the new one.
        reformatCurrentDates(Datos.DATE_FORMAT, Datos.dateFormats[dateFormat].toString());

        Datos.DATE_FORMAT = Datos.dateFormats[dateFormat].toString();

        Cuenta account = (Cuenta) spAccountsPrefs.getSelectedItem();

        // Position 0 is the "all" entry built in cargarElementos with id -1, so choosing it stores
        // -1.
        preference.setDefaultAccount(account.id);

        if (save) {
            presenter.save(preference, false);
        }
        return preference;
    }

    /**
     * Same snapshot as other saves, but presenter.save gets true as its second argument, which
     * separates currency changes from the false used elsewhere.
     */
    public void saveCurrency() {
        PreferenceViewModel preference = savePreference(false);
        presenter.save(preference, true);
    }

    @Override
    public void cleanPasswordFields() {
        etPassword.setText("");
        etNewPassword.setText("");
        etPasswordConfirm.setText("");
    }

    /**
     * No-argument form used by the checkbox and spinner listeners; it always saves.
     */
    private void savePreference() {
        savePreference(true);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        userIsInteracting = true;
    }

    /**
     * Fills every control from the user's stored preference before attaching its listener, then
     * builds the account, date-format and currency spinner adapters.
     */
    public void cargarElementos(UserViewModel user) {
        PreferenceViewModel preference = user.getPreference();

        chkLastDatabase.setText(Utilidades.getString(R.string.show) + " "
                + Utilidades.getString(R.string.ultima_mod).replace(":", ""));
        tvDefaultAccount.setText(Utilidades.getString(R.string.defecto) + " " + Utilidades.getString(R.string.account));

        // These are set before their listeners are attached, so loading the stored values does not
        // fire them (a save before the spinners have adapters would fail).
        chkLogin.setChecked(preference.isLoginEnabled());
        chkNotifyUpdate.setChecked(preference.isUpdateNotificationEnabled());
        chkUseReminder.setChecked(preference.isUseReminderEnabled());
        chkLastDatabase.setChecked(preference.isShowLastDatabaseUpdateEnabled());
        chkNotifyRepetition.setChecked(preference.isNotifyRecurringEnabled());
        chkLogin.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Logging in is required for this option; a logged-out user gets the signup dialog and
            // the box is reset to unchecked.
            if (!user.isLogged()) {
                Utilidades.showSignupDialog(this);
                chkLogin.setChecked(false);
            } else {
                savePreference();
            }
        });

        chkNotifyUpdate.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (user.isLogged()) {
                savePreference();
            } else {
                Utilidades.showSignupDialog(this);
                chkNotifyUpdate.setChecked(false);
            }
        });

        // The password-change section is hidden for logged-out users and for users whose login
        // type is GOOGLE.
        if (!user.isLogged() || user.getLoginType() == Login.TYPE.GOOGLE) {
            llPasswordFeatures.setVisibility(View.GONE);
        }

        chkUseReminder.setOnCheckedChangeListener((buttonView, isChecked) -> savePreference());

        chkLastDatabase.setOnCheckedChangeListener((buttonView, isChecked) -> savePreference());

        chkNotifyRepetition.setOnCheckedChangeListener((buttonView, isChecked) -> savePreference());

        // Selected before the listener is set, and the listener also checks userIsInteracting, so
        // restoring the stored filter does not save.
        spLista.setSelection(preference.getDefaultFilter());
        spLista.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                if (userIsInteracting) {
                    savePreference();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        List<Cuenta> arrCuentas = Cuenta.getCuentas();
        // Puts an "all" entry with id -1 at position 0, so getPosition looks up the stored account
        // id in this extended list.
        arrCuentas.add(0, new Cuenta(-1, Utilidades.getString(R.string.rbgall)));
        long idAccount = preference.getDefaultAccount();
        int position = Cuenta.getPosition(arrCuentas, idAccount);
        ArrayAdapter<Object> adapter = new ArrayAdapter<>(this, R.layout.support_simple_spinner_dropdown_item, arrCuentas.toArray());
        spAccountsPrefs.setAdapter(adapter);
        spAccountsPrefs.setSelection(position);
        spAccountsPrefs.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                if (userIsInteracting) {
                    savePreference();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // The spinner shows Datos.nowFormats, but savePreference indexes Datos.dateFormats with
        // the same position, so both arrays must have the same order and length.
        ArrayAdapter<Object> adapterDateFormat = new ArrayAdapter<>(
                this,
                R.layout.support_simple_spinner_dropdown_item,
                Datos.nowFormats);
        spDateFormat.setAdapter(adapterDateFormat);
        spDateFormat.setSelection(preference.getDateFormat());
        spDateFormat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                if (userIsInteracting) {
                    savePreference();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        List<Currency> arr = Currency.getAllCurrencies();
        // If the stored currency is missing from the list, it is appended so it can still be
        // shown. For example, five currencies with no match give -1, so the currency goes to index
        // 5 and positionCurrency becomes 5.
        int positionCurrency = Usuario.getCurrencyPosition(arr, preference.getCurrency());
        if (positionCurrency == -1) {
            arr.add(preference.getCurrency());
            positionCurrency = arr.size() - 1;
        }
        spCurrency.setSelection(position);

        ArrayAdapter<Object> adapterCu = new ArrayAdapter<>(this, R.layout.support_simple_spinner_dropdown_item, arr.toArray());
        spCurrency.setAdapter(adapterCu);
        spCurrency.setSelection(positionCurrency);
        spCurrency.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                if (userIsInteracting) {
                    PreferenciasActivity.this.saveCurrency();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // Each tap flips the notification checkbox group between visible and gone.
        ivShowNotifications.setOnClickListener(view -> {
            llNotificationChecks.setVisibility(llNotificationChecks.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        });
    }

    /**
     * Converts the dates held by the static DebtActivity.deuda and MainActivity.conta objects from
     * oldFormat to newFormat. Both of the debt's dates are converted, but the account date is
     * converted only when it is not null.
     */
    private void reformatCurrentDates(String oldFormat, String newFormat) {
        if (DebtActivity.deuda != null) {
            String dateE = DebtActivity.deuda.getFechaE();
            String newDateE = DateUtils.getDate(dateE, oldFormat, newFormat);

            String date = DebtActivity.deuda.getFecha();
            String newDate = DateUtils.getDate(date, oldFormat, newFormat);

            DebtActivity.deuda.setFechaE(newDateE);
            DebtActivity.deuda.setFecha(newDate);
        }

        if (MainActivity.conta != null) {
            if (MainActivity.conta.getFecha() != null) {
                String date = DateUtils.getDate(MainActivity.conta.getFecha(), oldFormat, newFormat);
                MainActivity.conta.setFecha(date);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean dev;

        switch (item.getItemId()) {
            // The toolbar home button behaves like back and reports the event as handled; other
            // items go to the base class.
            case android.R.id.home:
                onBackPressed();
                dev = true;
                break;
            default:
                dev = super.onOptionsItemSelected(item);
                break;
        }

        return dev;
    }
}

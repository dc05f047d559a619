/*
 * Exercises the list screens the drawer opens, each built directly with Robolectric over databases
 * that prepareDatabases loads before every test. Category, account and note screens share one row
 * pattern, an EditText with a tick to save it and a bin to delete it, so addEditDelete,
 * renameAfterScrolling and addRow take the view ids and a supplier that reads the stored rows
 * back. lastRow forces a fixed 480 by 800 layout so the ListView has child rows to look into; row,
 * type and names build on it to find, edit and compare rows. The debt screen is a two-page pager,
 * a form at position 0 and the list at 1, found by page; its test adds, edits, pays and deletes
 * one debt while checking the cash account's balance. The hidden-account test goes on to the main
 * screen through MainScreenTest's helpers.
 */
package app;

import static app.ScreenSteps.confirm;
import static app.ScreenSteps.toolbarItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.codetroopers.betterpickers.radialtimepicker.RadialTimePickerDialogFragment;
import com.zennozo.condralib.R;

import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import Objetos.BaseObject;
import Objetos.Categoria;
import Objetos.Contabilidad;
import Objetos.Cuenta;
import Objetos.Debt;
import Objetos.Note;
import data.store.LocalStore;
import presentation.activities.CategoriasActivity;
import presentation.activities.CuentasActivity;
import presentation.activities.DebtActivity;
import presentation.activities.MainActivity;
import presentation.activities.NotesActivity;
import presentation.activities.SplashActivity;
import presentation.fragments.NewDebtFragment;
import utilidades.Datos;
import utilidades.Sql;

/** The list screens the drawer opens: categories, accounts, notes and debts. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    /**
     * Runs before every test so each starts from the app's initial data.
     */
    @Before
    public void prepareDatabases() {
        SplashActivity.cargaInicial(true);
    }

    /**
     * Runs the add, rename and delete round trip on all three screens; the notes test then adds a
     * row with id 0 straight through SQL.
     */
    @Test
    public void categoriesAccountsNotesAddEditDelete() {
        addEditDelete(CategoriasActivity.class, R.id.et_descripcion, R.id.iv_edit, R.id.iv_delete, () -> Categoria.getCategorias(true));
        addEditDelete(CuentasActivity.class, R.id.et_descripcionCu, R.id.iv_editCu, R.id.iv_deleteCu, () -> Cuenta.getCuentas(true));
        addEditDelete(NotesActivity.class, R.id.et_descripcion, R.id.iv_edit, R.id.iv_delete, Note::getAll);

        // a stored note with id 0 (as a downloaded database may hold) is left out of the list,
        // and the note before it stays
        new Note(1, "A").add();
        try (SQLiteDatabase db = Sql.conn()) {
            // Bypasses the model classes, as only raw SQL can store a note with id 0.
            db.execSQL("insert into note (id, description, deleted) values (0, 'B', 0)");
        }
        ListView notes = Robolectric.buildActivity(NotesActivity.class).setup().get().findViewById(R.id.list);
        // The list shows only A: the id-0 row is skipped and does not replace the note before it.
        assertEquals(1, notes.getAdapter().getCount());
        assertEquals("A", ((Note) notes.getAdapter().getItem(0)).description);
    }

    @Test
    public void renameAfterScrollingDownAndBackUp() {
        // Thirty extra rows per kind, ids 10 to 39, make each list far taller than the 800-pixel
        // layout, so rows are recycled as it scrolls.
        for (int i = 10; i < 40; i++) {
            new Categoria(i, "N" + i).saveCategoria(RuntimeEnvironment.getApplication());
            new Cuenta(i, "N" + i).saveCuenta(RuntimeEnvironment.getApplication());
            new Note(i, "N" + i).save();
        }
        renameAfterScrolling(CategoriasActivity.class, R.id.et_descripcion, R.id.iv_edit, () -> Categoria.getCategorias(true));
        renameAfterScrolling(CuentasActivity.class, R.id.et_descripcionCu, R.id.iv_editCu, () -> Cuenta.getCuentas(true));
        renameAfterScrolling(NotesActivity.class, R.id.et_descripcion, R.id.iv_edit, Note::getAll);
    }

    /**
     * Adds a Bank account, moves 25 from it to cash under the Moving category, makes Bank the
     * default account and adds an account with id 0.
     */
    @Test
    public void accountsTransferAndDefault() {
        CuentasActivity screen = Robolectric.buildActivity(CuentasActivity.class).setup().get();
        ListView list = addRow(screen, R.id.et_descripcionCu, R.id.iv_editCu, "Bank");
        // Bank is the second account the stored list returns.
        Cuenta bank = Cuenta.getCuentas(true).get(1);

        Categoria moving = new Categoria(0, "Moving");
        moving.saveCategoria(screen);

        // with no favourites the dialog offers Bank -> cash; 25 moves over, filed under Moving
        shadowOf(screen).clickMenuItem(3);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_cantidad)).setText("25");
        ((Spinner) dialog.findViewById(R.id.spCat2)).setSelection(2); // after the "no category" rows
        dialog.findViewById(R.id.bAceptar).performClick();
        // The transfer takes 25 from Bank and gives 25 to cash.
        assertEquals(-25, bank.getBalance(), 0);
        assertEquals(25, Cuenta.getCuenta(Cuenta.CASH).getBalance(), 0);
        // Lets the list refresh before the row's balance text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("-25$", ((TextView) list.getChildAt(1).findViewById(R.id.tvBalance)).getText().toString());
        try (SQLiteDatabase db = Sql.conn()) {
            // The transfer is stored as two expense rows, both filed under Moving.
            assertEquals("both legs in Moving", 2, DatabaseUtils.queryNumEntries(db, "expense", "id_category=" + moving.id));
        }

        // the star makes Bank the default account; the screen confirms once it is stored
        lastRow(list).findViewById(R.id.iv_default).performClick();
        Wait.until(() -> snackbar(screen).equals("Bank " + screen.getString(R.string.saved)));
        // The default is kept in the stored preferences, not just shown.
        assertEquals(bank.id, new LocalStore().getPreference().getDefaultAccount());

        // an unsaved account (id 0) gets a row of its own
        new Cuenta(0, "Card").saveCuenta(screen);
        assertTrue(names(Cuenta.getCuentas(true)).contains("Card"));
    }

    /**
     * Adds a 40 debt owed to Ann with an alarm and an expense, edits it to 35, cancels and then
     * confirms paying it, and deletes it; cash ends at -75.
     */
    @Test
    public void debtsAddEditPayDelete() {
        // Clearing the static keeps a debt left by an earlier test out of the form.
        DebtActivity.deuda = null; // the form's debt lives in a static: start as a fresh process does
        DebtActivity screen = Robolectric.buildActivity(DebtActivity.class).setup().get();
        // Both pager pages must exist, and the form's view must be built, before fields can be
        // filled.
        Wait.until(() -> page(screen, 1) != null && page(screen, 0).getView() != null);
        View form = page(screen, 0).getView();
        ListView list = page(screen, 1).getView().findViewById(R.id.listDeudas);

        ((TextView) form.findViewById(R.id.txtDeudor)).setText("Ann");
        ((TextView) form.findViewById(R.id.descConta)).setText("Lunch");
        ((TextView) form.findViewById(R.id.txtCantidad)).setText("40");
        // A date whose alarm time cast to int is negative, so a cast of the stored time cannot
        // pass as the right value.
        String due = dueDateWithANegativeIntTime();
        ((TextView) form.findViewById(R.id.tvFechaETextoEditDeuda)).setText(due);
        form.findViewById(R.id.cbAlarm).performClick();
        NewDebtFragment debtForm = (NewDebtFragment) page(screen, 0);
        // Hour 0 and minute 0 set the alarm to midnight of the due date.
        debtForm.onTimeSet(new RadialTimePickerDialogFragment(), 0, 0); // as the time picker answers
        form.findViewById(R.id.cbAdd).performClick(); // "Add Expense" books the debt as a cash expense
        toolbarItem(screen, R.string.save);
        Debt debt = (Debt) list.getAdapter().getItem(0);
        // Ingreso false marks a debt owed, not one owed to us.
        assertEquals("Ann 40.0 false", debt.getDeudor() + " " + debt.getCantidad() + " " + debt.getIngreso());
        // The ticked box booked the 40 as a cash expense.
        assertEquals(-40, Cuenta.getCuenta(Cuenta.CASH).getBalance(), 0);
        assertEquals(View.VISIBLE, lastRow(list).findViewById(R.id.iv_alarm_row).getVisibility());

        // edit after 07:15 was picked for another debt: tapping the row loads it into the form, alarm
        // on; saving keeps its type and its alarm time
        debtForm.onTimeSet(new RadialTimePickerDialogFragment(), 7, 15);
        // Loading the row must take the debt's own alarm time, not the 07:15 picked just before.
        list.performItemClick(lastRow(list), 0, 0);
        assertTrue(((CheckBox) form.findViewById(R.id.cbAlarm)).isChecked());
        // The tick was left on by the add above, so this click clears it.
        form.findViewById(R.id.cbAdd).performClick(); // unticked: this save books nothing
        ((TextView) form.findViewById(R.id.txtCantidad)).setText("35");
        toolbarItem(screen, R.string.save);
        // Read back from the database by its id rather than from the list.
        Debt edited = new Debt(debt.getIddeuda());
        assertEquals("35.0 false", edited.getCantidad() + " " + edited.getIngreso());
        // The alarm is stored in seconds, hence the factor of 1000; it must still be 00:00 on the
        // due day.
        assertEquals(due + " 00:00", new DateTime(edited.alarma * 1000L).toString(Datos.DATE_FORMAT + " HH:mm"));

        // a cancelled tick leaves the box as stored
        lastRow(list).findViewById(R.id.chkPaid).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        assertFalse(((CheckBox) lastRow(list).findViewById(R.id.chkPaid)).isChecked());

        // mark paid: the row's box asks; "add to accounts" also books the debt I owe as a cash expense
        lastRow(list).findViewById(R.id.chkPaid).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView().findViewById(R.id.cbAdd).performClick();
        confirm();
        assertEquals(1, new Debt(debt.getIddeuda()).getSaldada());
        // Paying books another expense of the edited 35, so cash goes from -40 to -75.
        assertEquals(-75, Cuenta.getCuenta(Cuenta.CASH).getBalance(), 0);

        list.performItemClick(lastRow(list), 0, 0);
        toolbarItem(screen, R.string.delete);
        confirm();
        // The row leaves the list, yet the debt stays stored with borrado set to 1.
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(1, new Debt(debt.getIddeuda()).getBorrado());
    }

    /**
     * Hides account A and category A, saves an entry in the third stored account and category, and
     * opens it from the main list; the form's spinners must show B for both.
     */
    @Test
    public void entryInAHiddenAccountAndCategoryOpensInTheForm() {
        CuentasActivity accounts = Robolectric.buildActivity(CuentasActivity.class).setup().get();
        addRow(accounts, R.id.et_descripcionCu, R.id.iv_editCu, "A");
        ListView accountRows = addRow(accounts, R.id.et_descripcionCu, R.id.iv_editCu, "B");
        // Only account A's row gets the hide tap; B stays visible.
        row(accountRows, R.id.et_descripcionCu, "A").findViewById(R.id.iv_hiden_account).performClick();
        CategoriasActivity categories = Robolectric.buildActivity(CategoriasActivity.class).setup().get();
        addRow(categories, R.id.et_descripcion, R.id.iv_edit, "A");
        ListView categoryRows = addRow(categories, R.id.et_descripcion, R.id.iv_edit, "B");
        row(categoryRows, R.id.et_descripcion, "A").findViewById(R.id.iv_hiden).performClick();

        // Sql.buscarHueco supplies the id for the new entry.
        Contabilidad taxi = new Contabilidad(Sql.buscarHueco(), "", "Taxi", 8, false);
        taxi.id_cuenta = Cuenta.getCuentas(true).get(2).id;
        taxi.id_categoria = Categoria.getCategorias(true).get(2).id;
        taxi.save();
        MainActivity main = MainScreenTest.startMain();
        MainActivity.mViewPager.setCurrentItem(MainActivity.TAB_LIST);
        Wait.until(() -> MainScreenTest.page(main, MainActivity.TAB_LIST) != null);
        ListView entries = MainScreenTest.page(main, MainActivity.TAB_LIST).findViewById(R.id.list);
        entries.performItemClick(lastRow(entries), 0, 0);
        View form = MainScreenTest.page(main, MainActivity.TAB_NEW);
        // The always-true wait just lets the main looper run the form's queued work.
        Wait.until(() -> true);
        // B is the account and category that were not hidden.
        assertEquals("B", ((Spinner) form.findViewById(R.id.spAccounts)).getSelectedItem().toString());
        assertEquals("B", ((Spinner) form.findViewById(R.id.spCategories)).getSelectedItem().toString());
    }

    /** A due date whose alarm time in ms, cast to int, is negative, as it is for about half of all dates. */
    private static String dueDateWithANegativeIntTime() {
        // Starts tomorrow, so the due date lies ahead of now.
        LocalDate day = new LocalDate().plusDays(1);
        int low = (int) day.toDateTimeAtStartOfDay().plusSeconds(1).getMillis();
        // The int cast keeps the low 32 bits, which repeat every 2^32 ms, about 49.7 days. The
        // loop accepts values from MIN_VALUE + 2^29 to -2^29, a window of 2^30 ms, about 12.4
        // days, each end kept 2^29 ms (about 6.2 days) from where the sign flips. Stepping one
        // day, 86,400,000 ms, cannot jump that window, so the loop ends within about 50 days.
        while (low > -(1 << 29) || low < Integer.MIN_VALUE + (1 << 29)) {
            day = day.plusDays(1);
            low = (int) day.toDateTimeAtStartOfDay().plusSeconds(1).getMillis();
        }
        return day.toString(Datos.DATE_FORMAT);
    }

    /**
     * Searches only the rows laid out on screen, since a ListView holds children just for those; a
     * name not among them fails the test.
     */
    private static View row(ListView list, int text, String name) {
        // Called for its idle and layout, so the children exist before the loop.
        lastRow(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(((TextView) list.getChildAt(i).findViewById(text)).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Adds a row named A, renames it B, deletes it, reading the database after each step. */
    private static void addEditDelete(Class<? extends Activity> screenClass, int text, int tick, int bin,
            Supplier<List<? extends BaseObject>> stored) {
        Activity screen = Robolectric.buildActivity(screenClass).setup().get();
        ListView list = addRow(screen, text, tick, "A");
        // Names are read from the database after every step, not from the screen.
        assertEquals(List.of("A"), names(stored.get()));
        type(lastRow(list), text, tick, "B");
        assertEquals(List.of("B"), names(stored.get()));
        lastRow(list).findViewById(bin).performClick();
        // The bin asks first; the step goes on only once the dialog is confirmed.
        confirm();
        assertEquals(List.of(), names(stored.get()));
    }

    /** Three rows down and back up a row at a time, so recycled rows change places; then renames the second row. */
    private static void renameAfterScrolling(Class<? extends Activity> screenClass, int text, int tick,
            Supplier<List<? extends BaseObject>> stored) {
        // Also catches a row that keeps its old item after recycling: the rename must reach the
        // stored row.
        ListView list = Robolectric.buildActivity(screenClass).setup().get().findViewById(R.id.list);
        Wait.until(() -> list.getAdapter() != null);
        // The height of one row, taken after the forced layout.
        int height = lastRow(list).getHeight();
        list.scrollListBy(3 * height);
        for (int i = 0; i < 3; i++) {
            list.scrollListBy(-height);
        }
        lastRow(list);
        // The second visible row, after the list has come back up.
        type(list.getChildAt(1), text, tick, "Renamed");
        // The screen's name in the message tells which of the three lists failed.
        assertTrue(screenClass.getSimpleName(), names(stored.get()).contains("Renamed"));
    }

    /** The + button appends an empty row (and hides); a name typed into it and the tick save it. */
    private static ListView addRow(Activity screen, int text, int tick, String name) {
        ListView list = screen.findViewById(R.id.list);
        // The list's adapter is set later than the view, so the test waits for it.
        Wait.until(() -> list.getAdapter() != null);
        View add = screen.findViewById(R.id.addButton);
        add.performClick();
        type(lastRow(list), text, tick, name);
        // The + hides while the new row is open and must come back once the save is done.
        assertEquals(screen.getClass().getSimpleName() + ": + shown again after the save", View.VISIBLE, add.getVisibility());
        return list;
    }

    private static void type(View row, int text, int tick, String name) {
        ((EditText) row.findViewById(text)).setText(name);
        row.findViewById(tick).performClick();
        // Runs what the tick posted to the main looper, so the save is done before the caller
        // reads the database.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> names(List<? extends BaseObject> items) {
        // Leaves id-0 objects out of the names compared.
        return items.stream().filter(c -> c.id != 0).map(c -> c.description).collect(Collectors.toList());
    }

    private static View lastRow(ListView list) {
        // Runs queued main-thread work first, so the adapter's latest data is laid out.
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric lays out no window on its own; measuring at exactly 480 by 800 and laying
        // out makes the ListView create the rows that fit. Returns null when the list is empty.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.getChildAt(list.getChildCount() - 1);
    }

    private static Fragment page(DebtActivity screen, int position) {
        // A FragmentPagerAdapter registers each page under the tag android:switcher:<pager
        // id>:<position>; null means that page is not built yet.
        return screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
    }

    private static String snackbar(Activity screen) {
        TextView text = screen.findViewById(android.support.design.R.id.snackbar_text);
        // Gives an empty string while no snackbar is shown, so a wait can compare it before one
        // appears.
        return text == null ? "" : text.getText().toString();
    }
}

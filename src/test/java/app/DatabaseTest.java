/*
 * Checks the SQLite files the app's start leaves behind. start launches SplashActivity and waits
 * until it forwards to MainActivity, by which time the databases exist. rows then reopens a file
 * read-only and flattens a query's result into "col|col" strings for exact comparison. One test
 * writes an old-layout main file before the start and checks that its rows land in the new tables
 * with new column names. Another builds the old debt tables inside a started database and checks
 * that Debt.getDeudasContabilidad moves the debt out of them.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zennozo.condralib.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import Objetos.Debt;
import domain.SendDataInteractor;
import presentation.activities.MainActivity;
import presentation.activities.SplashActivity;

import utilidades.Sql;

/** The app's start creates the three SQLite databases and migrates a main database an old version left, ready to sync. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    @Test
    public void freshStartCreatesTheThreeDatabases() {
        start();
        // containsAll lets the main database hold further tables besides the listed ones.
        assertTrue(rows(Sql.DATABASE_NAME, "select name from sqlite_master where type='table'").containsAll(Arrays.asList("expense", "debt", "version", "category", "account", "note")));
        // A fresh main database has a version table with the single value 0.
        assertEquals(Arrays.asList("0"), rows(Sql.DATABASE_NAME, "select version from version"));
        // The database named "interna" gets the same data tables, except the version table.
        assertTrue(rows("interna", "select name from sqlite_master where type='table'")
                .containsAll(Arrays.asList("expense", "debt", "category", "account", "note")));
        assertEquals(Arrays.asList("favorite"), rows(Sql.DATABASE_USER, "select name from sqlite_master where type='table' and name='favorite'"));
        // Selecting these columns fails in rawQuery if any is missing. A fresh start must also
        // leave the expense table empty.
        assertTrue(rows(Sql.DATABASE_NAME, "select amount, id_category, id_account, repetition, deleted from expense").isEmpty());
    }

    @Test
    public void startMigratesTheOldTables() throws Exception {
        // The old file is written at the exact path the app resolves for Sql.DATABASE_NAME, so the
        // start finds an existing database instead of creating one.
        File file = RuntimeEnvironment.getApplication().getDatabasePath(Sql.DATABASE_NAME);
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        // An old app's main file, column names in the case Sql reads them: id_cuenta and cuenta exist
        // already; repetition, currency, id_category and deuda.alarm_date come from the update steps.
        for (String sql : new String[] {
                "create table contabilidad (IDCONTABILIDAD integer, FECHA date, DESCRIPCION text, INGRESO integer,"
                        + " CANTIDAD double, id_cuenta bigint, borrado integer, modificacion text)",
                "insert into contabilidad values (1001, '2017-05-03', 'Bread', 0, 2.5, 7, 0, '5')",
                "insert into contabilidad values (1002, '2017-05-04', 'Salary', 1, 900.5, 9, 0, '5')",
                "create table conta_categoria (id_conta integer, id_categoria integer)",
                "insert into conta_categoria values (1001, 3)",
                "create table categoria (id_categoria integer, descripcion text, borrado integer, modificacion text)",
                "insert into categoria values (3, 'Food', 0, '5')",
                "create table cuenta (id_cuenta bigint, descripcion text, modificacion text, borrado integer)",
                "insert into cuenta values (7, 'Wallet', '5', 0)",
                "create table deuda (iddeuda integer, FECHA date, DESCRIPCION text, deudor text, saldada integer,"
                        + " INGRESO integer, CANTIDAD double, fechae date, ALARMA integer, borrado integer, modificacion text)",
                "insert into deuda values (20, '2017-05-01', 'Loan', 'Ana', 0, 0, 40.5, '2017-06-01', 0, 0, '5')"}) {
            old.execSQL(sql);
        }
        // The connection is closed before the start, so the app is the only one holding the file.
        old.close();

        start();

        // Expense 1002 points at account 9, which the old file lacks, so the start resets it to 0.
        assertEquals(Arrays.asList("1001|2.5|Bread|2017-05-03|3|7|0", "1002|900.5|Salary|2017-05-04|0|0|1"), rows(Sql.DATABASE_NAME,
                "select id, amount, description, date, id_category, id_account, type from expense order by id"));
        assertEquals(Arrays.asList("3|Food"), rows(Sql.DATABASE_NAME, "select id, description from category"));
        assertEquals(Arrays.asList("7|Wallet"), rows(Sql.DATABASE_NAME, "select id, description from account"));
        assertEquals(Arrays.asList("20|Ana|40.5|Loan|2017-06-01"),
                rows(Sql.DATABASE_NAME, "select id, debtor, amount, description, expiration_date from debt"));
        // A user_version of 3 shows the migration steps have run.
        assertEquals(Arrays.asList("3"), rows(Sql.DATABASE_NAME, "pragma user_version"));

        // the migrated rows keep their modification, so the next export sends them
        BackendTest.logIn("pw");
        // A successful export after logging in shows the migrated rows still count as changes to
        // send.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.exportOK), BackendTest.run(SendDataInteractor.instance()));
    }

    @Test
    public void debtsWithAccountingRowsMoveToTheDebtTable() {
        start();
        // These old tables are created inside the already started main database, next to the new
        // expense table.
        try (SQLiteDatabase db = Sql.conn()) {
            for (String sql : new String[] {
                    "create table contabilidad (idcontabilidad integer, FECHA date, DESCRIPCION text, INGRESO integer,"
                            + " CANTIDAD double, borrado integer, modificacion text)",
                    "insert into contabilidad values (31, '2017-05-01', 'Loan', 0, 40.5, 0, '5')",
                    "create table deuda (iddeuda integer, idcontabilidad integer, idcontasal integer, deudor text,"
                            + " saldada integer, fechae date, ALARMA integer, borrado integer, modificacion text)",
                    "insert into deuda values (20, 31, 32, 'Ana', 0, '2017-06-01', 0, 0, '5')",
                    "insert into expense (id, amount, description, deleted) values (31, 40.5, 'Loan', 0), (32, 40.5, 'Back', 0)"}) {
                db.execSQL(sql);
            }
        }
        // The deuda row links to the accounting rows 31 and 32, and exactly one debt is found
        // through them.
        assertEquals(1, Debt.getDeudasContabilidad(RuntimeEnvironment.getApplication()).size());
        // Amount and description come from accounting row 31; debtor and expiration date come from
        // the deuda row.
        assertEquals(Arrays.asList("20|Ana|40.5|Loan|2017-06-01"),
                rows(Sql.DATABASE_NAME, "select id, debtor, amount, description, expiration_date from debt"));
        assertEquals("both accounting rows deleted", Arrays.asList("31|1", "32|1"), rows(Sql.DATABASE_NAME, "select id, deleted from expense"));
    }

    private static void start() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waiting for the forward to the main screen means the start has finished its database
        // work.
        Wait.until(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    /** Each row of the query as its columns joined with '|'. */
    private static List<String> rows(String database, String sql) {
        File file = RuntimeEnvironment.getApplication().getDatabasePath(database);
        List<String> rows = new ArrayList<>();
        // Opening read-only keeps the check from changing the file; try-with-resources closes the
        // cursor and the database.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
                Cursor c = db.rawQuery(sql, null)) {
            while (c.moveToNext()) {
                StringBuilder row = new StringBuilder();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    // A separator precedes each column but the first, so 1001 and 2.5 become
                    // "1001|2.5". A null column appends as "null".
                    row.append(i == 0 ? "" : "|").append(c.getString(i));
                }
                rows.add(row.toString());
            }
        }
        return rows;
    }
}

/*
 * Creates and upgrades the app's SQLite storage, which spans three databases: a main one holding
 * expenses, debts, categories, accounts, notes and a version row; a separate user one holding
 * favorites; and an "interna" one with the same data tables. createDB creates the tables, seeds
 * the version row once, and then runs update. update reads SQLite's user_version to decide which
 * one-time migrations from the older Spanish-named tables still have to run, and reports
 * percentages to an optional ProgressListener. The saveNew methods read rows whose modification is
 * at or after the stored version value, or every row when forced, and return them as model
 * objects. Most static helpers open their own connection through conn or connUser and close it
 * before returning.
 */
package utilidades;

import Objetos.BaseObject;
import Objetos.Categoria;
import Objetos.Contabilidad;
import Objetos.Cuenta;
import Objetos.Debt;
import Objetos.Favorite;
import Objetos.Note;
import Objetos.Usuario;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zennozo.condralib.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Static members share no connection; the only instance state is the progress listener, so only
 * createDB, createDBInterna and the migrations reached through update can report progress.
 */
public class Sql {
    private final static String LOG_TAG = Sql.class.getSimpleName();
    /**
     * Database file names are resolved through getDatabasePath, so each one names a file in the
     * app's private database directory.
     */
    public static final String DATABASE_NAME = "condra";
    public static final String DATABASE_TEMP_NAME = "condra_temp";
    /**
     * The user database holds only the favorite table, apart from the main data, which is why
     * favorites need connUser instead of conn.
     */
    public static final String DATABASE_USER = "user";

    /**
     * Every table script uses IF NOT EXISTS, so running it again on an existing database leaves
     * that table and its rows as they are.
     */
    public static final String TABLE_EXPENSE = "CREATE TABLE IF NOT EXISTS `expense` (" +
            "`id` BIGINT(15) PRIMARY KEY  NOT NULL  UNIQUE," +
            "`amount` double DEFAULT NULL," +
            "`date` date DEFAULT NULL," +
            "`description` text DEFAULT NULL," +
            "`id_category` BIGINT(15) DEFAULT 0," +
            "`currency` text DEFAULT NULL," +
            "`type` int(11) DEFAULT 0," +
            "`id_account` BIGINT(15)," +
            "`modification` TEXT," +
            "`repetition` BIGINT(15) DEFAULT 0," +
            "`deleted` INTEGER DEFAULT 0)";

    public static final String TABLE_NOTE = "CREATE TABLE IF NOT EXISTS `note` (" +
            "`id` BIGINT(15) PRIMARY KEY  NOT NULL  UNIQUE," +
            "`description` text DEFAULT NULL," +
            "`modification` TEXT," +
            "`deleted` INTEGER DEFAULT 0)";

    public static final String TABLE_FAVORITE = "CREATE TABLE IF NOT EXISTS `favorite` (" +
            "`id` BIGINT(15) PRIMARY KEY  NOT NULL  UNIQUE," +
            "`type` INTEGER DEFAULT 0," +
            "`text` text DEFAULT NULL," +
            "`modification` TEXT," +
            "`deleted` INTEGER DEFAULT 0)";

    /**
     * The debtor, payed, expiration and alarm columns receive the deudor, saldada, fechae and
     * ALARMA values that migrateDebts copies from the old deuda table.
     */
    public static final String TABLE_DEBT = "CREATE TABLE IF NOT EXISTS 'debt' (" +
            "'id' INTEGER PRIMARY KEY  NOT NULL  UNIQUE ," +
            "'payed' INTEGER, " +
            "'debtor' VARCHAR NOT NULL ," +
            "'expiration_date' date," +
            "`amount` double DEFAULT 0," +
            "`date` date DEFAULT NULL, " +
            "`description` text DEFAULT NULL," +
            "`type` INTEGER DEFAULT 0," +
            "`modification` TEXT," +
            "`deleted` INTEGER DEFAULT 0," +
            "`alarm` INTEGER DEFAULT 0," +
            "`alarm_date` BIGINT(15) DEFAULT 0)";

    /**
     * The version table has no key; createDB inserts one row, and setVersion updates all rows. The
     * saveNew queries cross-join it, so with zero rows they return nothing unless forceSend is
     * set.
     */
    public static final String TABLE_VERSION = "CREATE TABLE IF NOT EXISTS 'version' ('version'  TEXT)";

    public static final String TABLE_CATEGORY = "CREATE TABLE IF NOT EXISTS `category` (" +
            "`id` INTEGER PRIMARY KEY  NOT NULL  UNIQUE," +
            "`description` varchar(150) DEFAULT NULL," +
            "`modification` TEXT," +
            "`deleted` INTEGER DEFAULT 0)";

    public static final String TABLE_ACCOUNT = "CREATE TABLE IF NOT EXISTS `account` (" +
            "`id` BIGINT(15) PRIMARY KEY  NOT NULL  UNIQUE," +
            "`description` varchar(150) DEFAULT NULL," +
            "`modification` TEXT," +
            "`deleted` INTEGER DEFAULT 0)";

    /**
     * These values are compared with and written to SQLite's user_version by update; after update
     * runs, user_version is VERSION_DIC17.
     */
    public static final int VERSION_MAR16 = 2;
    public static final int VERSION_DIC17 = 3;
    public static final int VERSION_ENE18 = 4;

    /**
     * A null listener, as left by the no-argument constructor, makes updateProgress do nothing.
     */
    private ProgressListener progressListener;

    public Sql() {
    }

    public Sql(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * Any exception stops the remaining steps and is only printed, so the caller gets no failure
     * signal.
     */
    public void createDB() {
        try {
            Context c = AppCondra.getInstance().getApplicationContext();
            File databasePath = c.getDatabasePath(Sql.DATABASE_NAME);
            // The parent directory is created first so that openOrCreateDatabase can create the
            // file on the very first run.
            databasePath.getParentFile().mkdirs();
            SQLiteDatabase db = c.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);

            // The tables must exist before checkVersion queries version and before update runs its
            // migrations against them.
            db.execSQL(TABLE_EXPENSE);
            db.execSQL(TABLE_DEBT);
            db.execSQL(TABLE_VERSION);
            db.execSQL(TABLE_CATEGORY);
            db.execSQL(TABLE_ACCOUNT);
            db.execSQL(TABLE_NOTE);

            updateProgress(5);

            // The favorite table is created in the user database, not the main one.
            SQLiteDatabase dbUser = connUser();
            dbUser.execSQL(TABLE_FAVORITE);

            // checkVersion opens its own connection and returns true only when the version table
            // is empty, so the 0 row is inserted once; with 0 stored, the saveNew queries match
            // every row whose modification is 0 or more.
            if (checkVersion(c)) {
                String sqlNewVersion = "insert into version values(0)";
                db.execSQL(sqlNewVersion);
            }
            update(db);
            db.close();
            dbUser.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same data tables in the "interna" database, but without a version or favorite
     * table, and runs the same update steps on it, so its user_version also ends at VERSION_DIC17.
     */
    public void createDBInterna() {
        try {
            Context c = AppCondra.getInstance().getApplicationContext();
            SQLiteDatabase db = c.openOrCreateDatabase("interna", Context.MODE_PRIVATE, null);

            db.execSQL(TABLE_EXPENSE);
            db.execSQL(TABLE_DEBT);

            db.execSQL(TABLE_CATEGORY);
            db.execSQL(TABLE_ACCOUNT);
            db.execSQL(TABLE_NOTE);
            update(db);
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static list searched by idExist; it is shared by all callers in the process.
     */
    static ArrayList<Integer> arrInt = new ArrayList<>();

    /**
     * Returns the current time in milliseconds as a new id, so two calls within the same
     * millisecond yield the same value.
     */
    public static long buscarHueco() {
        long id;
        id = System.currentTimeMillis();
        if (id < 1) {
            id = System.currentTimeMillis();
        }
        return id;
    }

    /**
     * Linear scan of arrInt; returns true on the first match and false for an empty list.
     */
    public static boolean idExist(int num) {
        boolean exist = false;
        int id;
        for (int i = 0; i < arrInt.size(); i++) {
            id = arrInt.get(i);
            if (num == id) {
                exist = true;
                break;
            }
        }
        return exist;
    }

    /**
     * Runs the caller's full SQL on the main database and returns true when it yields at least one
     * row.
     */
    public static boolean resCount(String sql) {
        int res;
        SQLiteDatabase db = conn();
        Cursor c = db.rawQuery(sql, null);
        res = c.getCount();

        if (c != null) {
            c.close();
        }
        if (db != null) {
            db.close();
        }

        return res != 0;
    }

    /**
     * Each call opens or creates the database file anew; the caller owns the returned connection
     * and must close it.
     */
    public static SQLiteDatabase conn() {
        File databasePath = AppCondra.getInstance().getDatabasePath(Sql.DATABASE_NAME);
        return SQLiteDatabase.openOrCreateDatabase(databasePath, null);
    }

    public static SQLiteDatabase connInterna() {
        File databasePath = AppCondra.getInstance().getDatabasePath("interna");
        return SQLiteDatabase.openOrCreateDatabase(databasePath, null);
    }

    public static SQLiteDatabase connUser() {
        File databasePath = AppCondra.getInstance().getDatabasePath(Sql.DATABASE_USER);
        return SQLiteDatabase.openOrCreateDatabase(databasePath, null);
    }

    /**
     * Keeps the value from the last row read. An empty table makes getString throw, a non-numeric
     * value makes parseLong throw, and both are caught, so the method returns 0 when no row was
     * parsed.
     */
    public static long getVersion() {
        Cursor c = null;
        long v = 0;

        SQLiteDatabase db = null;
        try {
            db = conn();
            c = db.rawQuery("select version from version", null);
            c.moveToFirst();
            do {
                v = Long.parseLong(c.getString(c.getColumnIndex("version")));
            } while (c.moveToNext());
        } catch (Exception e) {
            Log.e("getVersion", e.getMessage());
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }

        return v;
    }

    /**
     * Convenience overloads: a missing extraFilter defaults to null, and a missing mostrarTitulo
     * defaults to false.
     */
    public static Object[] arrFecha(Context con, String tipo, boolean mostrarTitulo) {
        return arrFecha(con, tipo, null, mostrarTitulo);
    }

    public static Object[] arrFecha(Context con, String tipo, String extraFilter) {
        return arrFecha(con, tipo, extraFilter, false);
    }

    public static Object[] arrFecha(Context con, String tipo) {
        return arrFecha(con, tipo, null, false);
    }

    /**
     * Returns Contabilidad entries for a date picker, optionally headed by a title entry. If the
     * cursor is empty, the first getString throws inside the try, so the result holds only the
     * title entry, or nothing.
     */
    public static Object[] arrFecha(Context con, String tipo, String extraFilter, boolean mostrarTitulo) {
        String nombre_tabla = "expense";
        String sql = "";
        String where = "where deleted=0";

        // The filter matches the formatted 'MM yyyy' value. For example, '2018' keeps every month
        // of that year. Only rows that are not deleted pass, with or without it.
        if (extraFilter != null) {
            // Quotes are doubled so the filter stays inside the SQL literal
            where = "where dates like '%" + extraFilter.replace("'", "''") + "%' and deleted=0";
        }

        // The year query always filters only on deleted=0 and ignores extraFilter; both queries
        // list dates newest first.
        String sqlYear = "SELECT distinct strftime('%Y',date) dates FROM " + nombre_tabla + " where deleted=0 order by date(`date`) DESC";
        String sqlMonth = "SELECT distinct strftime('%m %Y',date) dates FROM " + nombre_tabla + " " + where + " order by date(`date`) DESC";

        ArrayList<Contabilidad> arr = new ArrayList<>();
        SQLiteDatabase db = Sql.conn();
        // The localized month string selects the month query; any other tipo gets years. For
        // example, with tipo "Month" and mostrarTitulo true, the first entry's fecha is "MONTH".
        sql = (tipo.equals(con.getString(R.string.month))) ? sqlMonth : sqlYear;
        Cursor c = db.rawQuery(sql, null);
        c.moveToFirst();
        try {
            if (mostrarTitulo) {
                Contabilidad op = new Contabilidad();
                op.setFecha(tipo.toUpperCase());
                arr.add(op);
            }

            // The do-while body runs once even on an empty cursor, which is what sends that case
            // into the catch.
            do {
                String fecha = c.getString(c.getColumnIndex("dates"));
                Contabilidad pl = new Contabilidad();

                if (tipo.equals(con.getString(R.string.month))) {
                    // Month rows come from strftime as "MM yyyy", for example "03 2018", and are
                    // converted by DateUtils.toMes using that pattern; year rows keep the bare
                    // year.
                    fecha = DateUtils.toMes(fecha, "MM yyyy");
                }
                pl.setFecha(fecha);
                // Only the data entries get combo set to true; the title entry keeps its default.
                pl.combo = true;
                arr.add(pl);
            } while (c.moveToNext());
        } catch (Exception e) {
            System.out.println(e.getMessage());
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }

        return arr.toArray();
    }

    /**
     * Reads expenses changed since the stored version, writes each back, and returns those with a
     * non-zero amount. For example, with version 1500, a row with modification 1600 is selected,
     * while one with 1400 is selected only when forceSend is true.
     */
    public static ArrayList<Contabilidad> saveNewConta(boolean forceSend) {
        ArrayList<Contabilidad> arrContabilidad = new ArrayList<>();
        String sql;
        SQLiteDatabase db = null;
        Cursor c = null;

        try {
            sql = "SELECT * FROM expense,version where modification>=version";
            if (forceSend) {
                sql = "SELECT * FROM expense";
            }
            db = conn();
            c = db.rawQuery(sql, null);
            c.moveToFirst();

            if (c.getCount() > 0) {
                do {
                    Contabilidad conta = Contabilidad.cursorToConta(c, "id".toUpperCase(), Datos.DATE_FORMAT);
                    // Deleted and modification are copied from the row onto the object, so the
                    // returned entries carry the stored values.
                    conta.setBorrado(c.getInt(c.getColumnIndex("deleted")));
                    conta.setModificacion(c.getLong(c.getColumnIndex("modification")));
                    // The flag is turned off before save, so the save runs with it off.
                    conta.setModificationUpdate(false);
                    conta.save(false);
                    // Rows with an amount of 0 are still saved but are left out of the returned
                    // list.
                    if (conta.getCantidad() != 0) {
                        arrContabilidad.add(conta);
                    }
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            // On any failure, the entries collected so far are returned.
            Log.e("guardarNuevosRegistros", e.toString());
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }

        return arrContabilidad;
    }

    /**
     * Same selection rule as saveNewConta; each category is saved through saveCategoria with the
     * application context and then returned only when its id is non-zero.
     */
    public static ArrayList<Categoria> saveNewCategories(boolean forceSend) {
        Context ctx = AppCondra.getInstance().getApplicationContext();
        ArrayList<Categoria> arrCat = new ArrayList<>();
        String sql;
        SQLiteDatabase db = null;
        Cursor c = null;

        try {
            sql = "SELECT * FROM category,version where modification>=version";
            if (forceSend) {
                sql = "SELECT * FROM category";
            }
            db = conn();
            c = db.rawQuery(sql, null);
            c.moveToFirst();

            if (c.getCount() > 0) {
                do {
                    Categoria cat = Categoria.cursorToCategoria(c);
                    cat.setModificationUpdate(false);
                    cat.saveCategoria(ctx, true);

                    if (cat.id != 0) {
                        arrCat.add(cat);
                    }
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            Log.e("guardarNuevosRegistrosC", e.toString());
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }

        return arrCat;
    }

    /**
     * Same selection rule as saveNewConta; each account is saved through saveCuenta and returned
     * only when its id is non-zero.
     */
    public static ArrayList<Cuenta> saveNewAccounts(boolean forceSend) {
        Context ctx = AppCondra.getInstance().getApplicationContext();
        ArrayList<Cuenta> arrCuenta = new ArrayList<>();
        String sql;
        SQLiteDatabase db = null;
        Cursor c = null;

        try {
            sql = "SELECT * FROM account,version where modification>=version";
            if (forceSend) {
                sql = "SELECT * FROM account";
            }
            db = conn();
            c = db.rawQuery(sql, null);
            c.moveToFirst();

            if (c.getCount() > 0) {
                do {
                    Cuenta cue = Cuenta.cursorToCuenta(c);
                    cue.setModificationUpdate(false);
                    cue.saveCuenta(ctx, true);
                    if (cue.id != 0) {
                        arrCuenta.add(cue);
                    }
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            Log.e("guardarNuevosRegistrosCU", e.toString());
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }

        return arrCuenta;
    }

    /**
     * Notes are only read and collected; unlike expenses, categories, accounts and debts, nothing
     * is written back.
     */
    public static ArrayList<Note> saveNewNotes(boolean forceSend) {
        ArrayList<Note> arr = new ArrayList<>();
        String sql;
        SQLiteDatabase db = null;
        Cursor c = null;

        try {
            sql = "SELECT * FROM note,version where modification>=version";
            if (forceSend) {
                sql = "SELECT * FROM note";
            }
            db = conn();
            c = db.rawQuery(sql, null);
            c.moveToFirst();

            if (c.getCount() > 0) {
                do {
                    Note note = Note.cursorToObj(c);
                    note.setModificationUpdate(false);
                    if (note.id != 0) {
                        arr.add(note);
                    }
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            Log.e("guardarNuevosRegistrosNote", e.toString());
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }

        return arr;
    }

    /**
     * The user database has no version table, so the cut-off is read from the main database
     * through getVersion and placed in the SQL. Because getVersion returns 0 on failure, every
     * favorite whose modification is 0 or more passes then.
     */
    public static ArrayList<Favorite> saveNewFavorites(boolean forceSend) {
        ArrayList<Favorite> arr = new ArrayList<>();
        String sql;
        SQLiteDatabase db = null;
        Cursor c = null;

        try {
            // getVersion opens and closes its own connection before connUser opens the user
            // database.
            sql = "SELECT * FROM favorite where modification>=" + Sql.getVersion();
            if (forceSend) {
                sql = "SELECT * FROM favorite";
            }
            db = connUser();
            c = db.rawQuery(sql, null);
            c.moveToFirst();

            if (c.getCount() > 0) {
                do {
                    Favorite fav = Favorite.cursorToObj(c);
                    fav.setModificationUpdate(false);
                    if (fav.id != 0) {
                        arr.add(fav);
                    }
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            Log.e("guardarNuevosRegistrosFav", e.toString());
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }

        return arr;
    }

    /**
     * Each selected row supplies only its id; the Debt is built from that id through its
     * constructor, not from the cursor's other columns.
     */
    public static ArrayList<Debt> saveNewDebts(boolean forceSend) {
        Context CTX = AppCondra.getInstance();
        ArrayList<Debt> arrDeuda = new ArrayList<>();
        String sql;
        SQLiteDatabase db = null;
        Cursor c = null;

        try {
            sql = "select * from debt,version where modification>=version";
            if (forceSend) {
                sql = "SELECT * FROM debt";
            }
            db = Sql.conn();
            c = db.rawQuery(sql, null);
            c.moveToFirst();

            if (c.getCount() > 0) {
                do {
                    long idDeuda = c.getLong(c.getColumnIndex("id"));
                    Debt deuda = new Debt(idDeuda);

                    if (deuda != null) {
                        deuda.setModificationUpdate(false);
                        // A debt whose getIddeuda is 0 is neither saved nor returned.
                        if (deuda.getIddeuda() != 0) {
                            deuda.save(false, CTX);
                            arrDeuda.add(deuda);
                        }
                    }
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            Log.e("guardarNuevosRegistrosD", e.toString());
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }

        return arrDeuda;
    }

    /**
     * Updates every row of version; if the table has no row, nothing is stored. deleteData calls
     * this with 0.
     */
    public static void setVersion(long code) {
        String sql = "update version set version=" + code;
        SQLiteDatabase db = null;

        try {
            db = conn();
            db.execSQL(sql);
        } catch (Exception e) {
            Log.e("setVersion", e.toString());
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Empties the five data tables and the favorite table, and sets the version back to 0 so the
     * next sync asks the server for every row. user_version is kept.
     */
    public static void deleteData() {
        SQLiteDatabase db = conn();
        String categoria = "DELETE from category";
        String cuenta = "DELETE from account";
        String contabilidad = "DELETE from expense";
        String deuda = "DELETE from debt";
        String note = "DELETE from note";
        String favorite = "DELETE from favorite";

        db.execSQL(categoria);
        db.execSQL(cuenta);
        db.execSQL(contabilidad);
        db.execSQL(deuda);
        db.execSQL(note);
        db.close();
        // Favorites live in the user database, so they need their own connection.
        SQLiteDatabase user = connUser();
        user.execSQL(favorite);
        user.close();
        // setVersion opens its own connection, after the main one above has been closed.
        setVersion(0);
    }

    /**
     * Returns true when the version table has no rows; createDB uses it to insert the first row.
     */
    private static boolean checkVersion(Context ctx) {
        String sql = "select * from version";
        SQLiteDatabase db = conn();
        Cursor c = db.rawQuery(sql, null);
        int res = c.getCount();

        if (c != null) {
            c.close();
        }
        if (db != null) {
            db.close();
        }

        return res <= 0;
    }

    /**
     * Adds the repetition column to the old table if it is missing
     */
    private static void updateMar15(SQLiteDatabase db) {
        // "contabilidad" is the old expense table that migrateExpenses later copies into expense.
        String nombre_tabla = "contabilidad";

        if (existsTable(db, nombre_tabla)) {
            String alter = "ALTER TABLE " + nombre_tabla + " ADD COLUMN repetition BIGINT(15) DEFAULT 0";

            try {
                if (!existsColumnInTable(db, nombre_tabla, "repetition")) {
                    db.execSQL(alter);
                }
            } catch (Exception e) {
                Log.d("updateMar15", e.toString());
            }
        }
    }

    /**
     * Creates the new tables and migrates the data of the old ones into them
     */
    private void updateDic17(SQLiteDatabase db) {
        // The added columns must exist before the UPDATE and before migrateExpenses reads
        // id_category and currency, so the ALTER steps come first.
        String nombre_tabla = "contabilidad";

        String columCurrency = "ALTER TABLE " + nombre_tabla + " ADD COLUMN currency TEXT";
        String columCategory = "ALTER TABLE " + nombre_tabla + " ADD COLUMN id_category BIGINT(15) DEFAULT 0";
        // For example, a contabilidad row with idcontabilidad 7 and a conta_categoria row
        // (id_conta 7, id_categoria 3) gets id_category 3; rows without a link are excluded by
        // WHERE EXISTS and keep their value, 0 when the column was just added.
        String alterTableCategory = "UPDATE `" + nombre_tabla + "`SET `id_category` = (SELECT id_categoria from conta_categoria where (conta_categoria.id_conta = " + nombre_tabla + ".idcontabilidad)) WHERE EXISTS (SELECT * FROM conta_categoria WHERE (" + nombre_tabla + ".idcontabilidad = conta_categoria.id_conta))";

        try {
            // When createDB has already built these tables, these statements leave them unchanged.
            db.execSQL(TABLE_EXPENSE);
            db.execSQL(TABLE_DEBT);
            db.execSQL(TABLE_CATEGORY);
            db.execSQL(TABLE_ACCOUNT);

            if (existsTable(db, nombre_tabla)) {
                if (!existsColumnInTable(db, nombre_tabla, "currency")) {
                    db.execSQL(columCurrency);
                }
                if (!existsColumnInTable(db, nombre_tabla, "id_category")) {
                    db.execSQL(columCategory);
                }
                // The column check also serves as a table check, because existsColumnInTable
                // returns false when conta_categoria does not exist.
                if (existsColumnInTable(db, "conta_categoria", "id_conta")) {
                    db.execSQL(alterTableCategory);
                }

                // Expenses cover progress from 15 to 70, and the other three migrations advance it
                // one or two points each, ending at 74.
                updateProgress(15);
                migrateExpenses(db);
                updateProgress(70);
                migrateDebts(db);
                updateProgress(72);
                migrateCategories(db);
                updateProgress(73);
                migrateAccounts(db);
                updateProgress(74);
            }
        } catch (Exception e) {
            Log.e("updateDic17", e.toString());
        }
    }

    /**
     * Copies each old contabilidad row into the expense table, mapping old column names onto a
     * Contabilidad object, and spreads the progress from 15 to 70 evenly across the rows.
     */
    private void migrateExpenses(SQLiteDatabase db) {
        Cursor cursorExpense = null;
        double currentProgress = 15;
        double itemProgress;

        try {
            String sql = "SELECT * FROM contabilidad";
            cursorExpense = db.rawQuery(sql, null);
            cursorExpense.moveToFirst();
            long count = cursorExpense.getCount();
            int progress = 15;
            // For example, 110 rows give (70 - 15) / 110 = 0.5 per row. With 0 rows, the double
            // division gives Infinity, but the loop never runs.
            itemProgress = (70.0 - progress) / count;

            if (count > 0) {
                do {
                    final Contabilidad conta = new Contabilidad();
                    long id = cursorExpense.getLong(cursorExpense.getColumnIndex("IDCONTABILIDAD"));
                    String date = cursorExpense.getString(cursorExpense.getColumnIndex("FECHA"));
                    String desc = cursorExpense.getString(cursorExpense.getColumnIndex("DESCRIPCION"));
                    int type = cursorExpense.getInt(cursorExpense.getColumnIndex("INGRESO"));
                    double cantidad = cursorExpense.getDouble(cursorExpense.getColumnIndex("CANTIDAD"));
                    long id_cuenta = cursorExpense.getLong(cursorExpense.getColumnIndex("id_cuenta"));
                    long id_category = cursorExpense.getLong(cursorExpense.getColumnIndex("id_category"));
                    long repetition = cursorExpense.getLong(cursorExpense.getColumnIndex("repetition"));

                    conta.setDescripcion(desc);
                    conta.setConvertDate(false);
                    conta.setIdContabilidad(id);
                    conta.setFecha(date);
                    conta.setCantidad(cantidad);
                    conta.combo = false;
                    conta.id_cuenta = id_cuenta;
                    conta.id_categoria = id_category;
                    conta.setIngresoInt(type);
                    conta.setRepetition(repetition);
                    conta.setBorrado(cursorExpense.getInt(cursorExpense.getColumnIndex("borrado")));
                    conta.setModificacion(cursorExpense.getLong(cursorExpense.getColumnIndex("modificacion")));
                    conta.setModificationUpdate(false);

                    ContentValues contentValues = conta.getContentValues();
                    // The type column is set from the old INGRESO value on top of what
                    // getContentValues produced.
                    contentValues.put("type", type);
                    // The old row's modification is carried over, so the sync finds the row.
                    contentValues.put(Contabilidad.DatabaseFields.MODIFICATION, conta.getModificacion());
                    // SQLiteDatabase.insert returns -1 instead of throwing when a row conflicts,
                    // such as an id already present, so that row is skipped and the loop goes on.
                    db.insert(Contabilidad.tableName, null, contentValues);

                    currentProgress += itemProgress;
                    // The running double is truncated each time, so the reported progress climbs
                    // in whole steps.
                    updateProgress((int) (currentProgress));
                } while (cursorExpense.moveToNext());
            }
        } catch (Exception e) {
            Log.e("migrateExpenses", e.toString());
        } finally {
            if (cursorExpense != null) {
                cursorExpense.close();
            }
        }
    }

    /**
     * Copies each old deuda row into the debt table. Old column names map onto Debt setters, and
     * the old modification value is written explicitly, as for expenses.
     */
    private static void migrateDebts(SQLiteDatabase db) {
        Cursor cursorDeudas = null;
        try {
            String sqlDeudas = "SELECT * FROM deuda";
            cursorDeudas = db.rawQuery(sqlDeudas, null);
            cursorDeudas.moveToFirst();

            if (cursorDeudas.getCount() > 0) {
                do {
                    long id = cursorDeudas.getLong(cursorDeudas.getColumnIndex("iddeuda"));
                    String date = cursorDeudas.getString(cursorDeudas.getColumnIndex("FECHA"));
                    String desc = cursorDeudas.getString(cursorDeudas.getColumnIndex("DESCRIPCION"));
                    String debtor = cursorDeudas.getString(cursorDeudas.getColumnIndex("deudor"));
                    int payed = cursorDeudas.getInt(cursorDeudas.getColumnIndex("saldada"));
                    int type = cursorDeudas.getInt(cursorDeudas.getColumnIndex("INGRESO"));
                    double cantidad = cursorDeudas.getDouble(cursorDeudas.getColumnIndex("CANTIDAD"));
                    String fechae = cursorDeudas.getString(cursorDeudas.getColumnIndex("fechae"));
                    int alarm = cursorDeudas.getInt(cursorDeudas.getColumnIndex("ALARMA"));

                    final Debt conta = new Debt(id);
                    conta.setConvertDate(false);
                    conta.setDescripcion(desc);
                    conta.setIdContabilidad(id);
                    conta.setFecha(date);
                    conta.setCantidad(cantidad);
                    conta.setDeudor(debtor);
                    conta.setSaldada(payed);
                    conta.setFechaE(fechae);
                    conta.alarma = alarm;
                    conta.setIngresoInt(type);
                    conta.setBorrado(cursorDeudas.getInt(cursorDeudas.getColumnIndex("borrado")));
                    conta.setModificacion(cursorDeudas.getLong(cursorDeudas.getColumnIndex("modificacion")));
                    conta.setModificationUpdate(false);
                    ContentValues values = conta.getContentValues();
                    values.put(Debt.DatabaseFields.MODIFICATION, conta.getModificacion());
                    db.insert(Debt.tableName, null, values);
                } while (cursorDeudas.moveToNext());
            }
        } catch (Exception e) {
            Log.e("migrateDebts", e.toString());
        } finally {
            if (cursorDeudas != null) {
                cursorDeudas.close();
            }
        }
    }

    /**
     * Copies each old categoria row into category, keeping its id, description, deleted flag and
     * modification.
     */
    private static void migrateCategories(SQLiteDatabase db) {
        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM categoria";
            cursor = db.rawQuery(sql, null);
            cursor.moveToFirst();

            if (cursor.getCount() > 0) {
                do {
                    long id = cursor.getLong(cursor.getColumnIndex("id_categoria"));
                    String desc = cursor.getString(cursor.getColumnIndex("descripcion"));
                    BaseObject obj = new Categoria();
                    obj.setDescription(desc);
                    obj.setId(id);
                    obj.setDeleted(cursor.getInt(cursor.getColumnIndex("borrado")));
                    obj.setModification(cursor.getLong(cursor.getColumnIndex("modificacion")));
                    obj.setModificationUpdate(false);
                    ContentValues values = obj.getContentValues();
                    values.put(BaseObject.COL_MODIFICATION, obj.modification);
                    db.insert(Categoria.tableName, null, values);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e("migrateCategories", e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Copies each old cuenta row into the account table through a BaseObject holding its id,
     * description, deleted flag and modification.
     */
    private static void migrateAccounts(SQLiteDatabase db) {
        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM cuenta";
            cursor = db.rawQuery(sql, null);
            cursor.moveToFirst();

            if (cursor.getCount() > 0) {
                do {
                    long id = cursor.getLong(cursor.getColumnIndex("id_cuenta"));
                    String desc = cursor.getString(cursor.getColumnIndex("descripcion"));
                    BaseObject obj = new Categoria();
                    obj.setDescription(desc);
                    obj.setId(id);
                    obj.setDeleted(cursor.getInt(cursor.getColumnIndex("borrado")));
                    obj.setModification(cursor.getLong(cursor.getColumnIndex("modificacion")));
                    obj.setModificationUpdate(false);
                    ContentValues values = obj.getContentValues();
                    values.put(BaseObject.COL_MODIFICATION, obj.modification);
                    db.insert(Cuenta.tableName, null, values);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e("migrateAccounts", e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /*
    Adds the account column to the old table and creates the old account table
     */
    private static void updateDec(SQLiteDatabase db) {
        String nombre_tabla = "contabilidad";
        String alter = "ALTER TABLE " + nombre_tabla + " ADD COLUMN id_cuenta BIGINT(15) DEFAULT 0";

        try {
            if (existsTable(db, nombre_tabla)) {
                Usuario.getVersionAPP();

                if (!existsColumnInTable(db, nombre_tabla, "id_cuenta")) {
                    db.execSQL(alter);
                }

                // Creates the old-format cuenta table that migrateAccounts reads during
                // updateDic17.
                String tableCuenta = "CREATE TABLE IF NOT EXISTS `cuenta` (" +
                        "`id_cuenta` BIGINT(15) PRIMARY KEY  NOT NULL  UNIQUE," +
                        "`descripcion` varchar(150) DEFAULT NULL," +
                        "`modificacion` TEXT," +
                        "`borrado` INTEGER DEFAULT 0)";
                db.execSQL(tableCuenta);
            }
        } catch (Exception e) {
            Log.e("updateNov13", e.toString());
        }
    }

    // Adds the alarm_date column to the old debt table if it is missing
    private static void updateMar16(SQLiteDatabase db) {
        String nombre_tabla = "deuda";

        String alter = "ALTER TABLE " + nombre_tabla + " ADD COLUMN alarm_date BIGINT(15) DEFAULT 0";

        try {
            // Runs only when user_version is still below VERSION_MAR16 and the old deuda table
            // exists.
            if (db.getVersion() < VERSION_MAR16 && existsTable(db, nombre_tabla)) {
                if (!existsColumnInTable(db, nombre_tabla, "alarm_date")) {
                    db.execSQL(alter);
                    // user_version is raised here only when the column was actually added.
                    db.setVersion(VERSION_MAR16);
                }
            }
        } catch (Exception e) {
            Log.e("updateMar16", e.toString());
        }
    }

    /**
     * Checks user_version before each block, so a database already at VERSION_DIC17 skips every
     * migration. For example, a new database at 0 runs all steps, but finding none of the old
     * tables, it only re-issues the CREATE statements and ends at 3.
     */
    private void update(SQLiteDatabase db) {
        if (db.getVersion() < VERSION_MAR16) {
            // updateDec runs first, so the old cuenta table and its id_cuenta column exist before
            // updateDic17 migrates accounts and expenses.
            updateDec(db);
            updateMar15(db);
            updateMar16(db);
        }
        updateProgress(5);
        if (db.getVersion() < VERSION_DIC17) {
            updateDic17(db);
        }
        // This is set even when a migration failed, since the failures are caught and logged
        // inside each step, so a later run will not retry them.
        db.setVersion(VERSION_DIC17);
    }

    /**
     * Forwards a percentage between 5 and 74 to the listener, if there is one.
     */
    private void updateProgress(int progress) {
        if (progressListener != null) {
            progressListener.onProgressChange(progress);
        }
    }

    /**
     * A LIMIT 0 query returns the column names without reading any rows. A missing table makes
     * rawQuery throw, and the empty catch turns that into false.
     */
    public static boolean existsColumnInTable(SQLiteDatabase inDatabase, String inTable, String columnToCheck) {
        boolean exist = false;

        try {
            Cursor mCursor = inDatabase.rawQuery("SELECT * FROM " + inTable + " LIMIT 0", null);
            exist = mCursor.getColumnIndex(columnToCheck) != -1;
            mCursor.close();
        } catch (Exception e) {
        }

        return exist;
    }

    /**
     * Any readable first column name means the table exists; a missing table throws, and that is
     * reported as false.
     */
    public static boolean existsTable(SQLiteDatabase inDatabase, String inTable) {
        boolean exist = false;
        try {
            Cursor mCursor = inDatabase.rawQuery("SELECT * FROM " + inTable + " LIMIT 0", null);
            String name = mCursor.getColumnName(0);
            exist = (name != null);
            mCursor.close();
        } catch (Exception e) {
        }

        return exist;
    }

    /**
     * Resets id_account to 0 on expenses that point to an account id not found in account. For
     * example, id_account 42 with no account 42 becomes 0; a NULL id_account is left alone,
     * because NOT IN yields unknown for it. Returns true when the statement ran.
     */
    public static boolean fixCuentas() {
        boolean res = false;
        String sql;
        SQLiteDatabase db = null;

        try {
            sql = "update expense set id_account=0 where id_account not in (select id from account) and id_account!=0";
            db = conn();
            db.execSQL(sql);
            res = true;
        } catch (Exception e) {
            Log.d(LOG_TAG, e.toString());
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return res;
    }

    /**
     * Runs only the repetition-column step on the main database and leaves user_version unchanged.
     */
    public static void applyUpdates() {
        Context c = AppCondra.getInstance().getApplicationContext();
        SQLiteDatabase db = c.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        updateMar15(db);
        db.close();
    }

    /**
     * Receives whole-number progress percentages from createDB, update and the expense migration.
     */
    public interface ProgressListener {
        void onProgressChange(int progress);
    }
}

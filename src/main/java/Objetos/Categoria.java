/*
 * Reads and writes category rows in SQLite, through either the main database from Sql.conn or the
 * internal one from Sql.connInterna, and sums expense amounts per category. Reads map each row
 * through cursorToCategoria, and the getCategorias lists start with a synthetic "no category"
 * entry with id 0. saveCategoria checks by id whether a live row exists, then inserts or updates.
 * Deletion is normally soft, setting deleted to 1 through the update path, while deleteForce
 * removes the row. getCategoriasCantidad runs on a database the caller passes and returns the open
 * cursor, while the other queries open their own connection.
 */
package Objetos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zennozo.condralib.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utilidades.Analytics;
import utilidades.AppCondra;
import utilidades.Log;
import utilidades.Sql;
import utilidades.TinyDB;
import utilidades.Utilidades;

/**
 * Handler de la capa de datos only sqlite.
 */
public class Categoria extends BaseObject {

    /**
     * Id of the synthetic entry put at the head of category lists; deleteForce refuses to remove
     * it and getCategorias(long, boolean) skips stored rows with it.
     */
    public static final int NO_CATEGORY = 0;
    private static final String LOG_TAG = Categoria.class.getSimpleName();
    public static String tableName = "category";
    /**
     * Selection state kept in memory only; this class never writes it to the database.
     */
    public boolean checked = false;

    public Categoria() {
    }

    public Categoria(long id_categoria, String nom) {
        this.id = id_categoria;
        this.description = nom;
    }

    /**
     * Keeps list order, e.g. items [A checked, B unchecked] give {true, false}.
     */
    public static boolean[] getChecked(ArrayList<Categoria> listitems) {
        boolean[] checked = new boolean[listitems.size()];
        for (int i = 0; i < listitems.size(); i++) {
            checked[i] = listitems.get(i).checked;
        }
        return checked;
    }

    /**
     * Every item's description is added in list order whatever its checked flag; only the
     * one-argument overload filters.
     */
    public static ArrayList<String> getCheckedNames(ArrayList<Categoria> listitems, boolean force) {
        ArrayList<String> checked = new ArrayList<>();

        for (Categoria item:listitems){
            checked.add(item.description);
        }

        return checked;
    }

    /**
     * Only checked items contribute, in list order; an empty list or one with nothing checked
     * gives an empty result.
     */
    public static ArrayList<String> getCheckedNames(ArrayList<Categoria> listitems) {
        ArrayList<String> checked = new ArrayList<>();
        Categoria item;
        for (int i = 0; i < listitems.size(); i++) {
            item=listitems.get(i);
            if(item.checked){
                checked.add(item.description);
            }
        }

        return checked;
    }

    /**
     * No deleted filter is applied, so soft-deleted rows from the internal database are included,
     * and no default entry is added, unlike getCategorias.
     */
    public static ArrayList<Categoria> getCategoriasInterna(Context c) {
        ArrayList<Categoria> arrCategoria = new ArrayList<Categoria>();
        Categoria categoria;
        SQLiteDatabase db = Sql.connInterna();
        Cursor cursor = db.query(tableName, allColumns, null,
                null, null, null, COL_DESCRIPTION);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            categoria = cursorToCategoria(cursor);
            // Rows with an empty description are dropped.
            if (categoria.description.length()>0) {
                arrCategoria.add(categoria);
            }
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        db.close();
        return arrCategoria;
    }

    /**
     * Builds the default entry at index 0 followed by live rows sorted by description. Ids stored
     * in TinyDB under "hidenCategories" are skipped unless includeHidden is true; e.g. with hidden
     * ids [5], a row with id 5 appears only when includeHidden is true.
     */
    public static ArrayList<Categoria> getCategorias(boolean includeHidden) {
        ArrayList<Categoria> arrCategoria = new ArrayList<Categoria>();
        Categoria categoria;
        SQLiteDatabase db = Sql.conn();
        String[] args = {"0"};
        Categoria defaultCat = new Categoria(NO_CATEGORY, AppCondra.getContext().getString(R.string.sin_categoria));
        arrCategoria.add(0, defaultCat);
        Cursor cursor = db.query(tableName, allColumns, COL_DELETED + "=?",
                args, null, null, COL_DESCRIPTION);
        // The id list is read once per call, before the loop, so changes to the hidden ids show on
        // the next call.
        ArrayList<Long> hiddenIds=(new TinyDB(AppCondra.getContext())).getListLong("hidenCategories");
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            categoria = cursorToCategoria(cursor);
            if (includeHidden || !hiddenIds.contains(categoria.id)) {
                arrCategoria.add(categoria);
            }
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        db.close();
        return arrCategoria;
    }

    /**
     * Hidden categories are included.
     */
    public static ArrayList<Categoria> getCategorias() {
        return getCategorias(true);
    }

    /**
     * Delegates with autoCheck false, so no entry starts checked.
     */
    public static ArrayList<Categoria> getCategorias(long id_contabilidad) {
        return getCategorias(id_contabilidad, false);
    }

    /**
     * Positions match getCategorias(false), the list the spinners hold, default entry included.
     * An id that is not found also returns 0, the same as "no category".
     */
    public static int getIndex(long id){
        // The list is rebuilt from the database on every call.
        ArrayList<Categoria>arr=getCategorias(false);
        int index=0;
        if (arr!=null){
            for (int i = 0; i <arr.size(); i++) {
                if(arr.get(i).id==id){
                    index=i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Returns the default entry followed by live categories that the live expense with id
     * id_contabilidad points to through id_category. Each added row gets checked set to autoCheck;
     * the default entry is never checked.
     */
    public static ArrayList<Categoria> getCategorias(long id_contabilidad, boolean autoCheck) {
        ArrayList<Categoria> arrCategoria = new ArrayList<Categoria>();
        SQLiteDatabase db = Sql.conn();
        String[] args = {"0", "" + id_contabilidad, "0"};
        // Arguments bind in order: category deleted=0, expense id, expense deleted=0.
        String sql="SELECT * FROM category where deleted=? and id in(select id_category from expense where id=? and deleted=?)";
        Cursor cursor = db.rawQuery(sql,args);

        cursor.moveToFirst();
        Categoria categoria;
        Categoria defaultCat = new Categoria(NO_CATEGORY, AppCondra.getContext().getString(R.string.sin_categoria));
        arrCategoria.add(0, defaultCat);
        while (!cursor.isAfterLast()) {
            categoria = cursorToCategoria(cursor);
            // A stored row with id 0 is skipped so the default entry is not listed twice.
            if (!(categoria.id == NO_CATEGORY)) {
                categoria.checked = autoCheck;
                arrCategoria.add(categoria);
            }
            cursor.moveToNext();
        }
        if (cursor != null) {
            cursor.close();
        }
        if (db!=null){
            db.close();
        }
        return arrCategoria;
    }

    /**
     * Looks up a live row with this id in the internal or main database. Returns null when none
     * matches or the query throws; if several rows matched, the last one read wins.
     */
    public static Categoria getCategoria(Context c, long id, boolean interna) {
        Categoria categoria = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            if (interna) {
                db = Sql.connInterna();
            } else {
                db = Sql.conn();
            }
            String[] args = {"0", "" + id};
            cursor = db.query(tableName, allColumns, COL_DELETED + "=? and " + COL_ID + "=?",
                    args, null, null, COL_DESCRIPTION);

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                categoria = cursorToCategoria(cursor);
                cursor.moveToNext();
            }

        } catch (Exception ex1) {
            Log.e("getNom", ex1.getMessage());
        } finally {
            // make sure to close both cursor and db
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return categoria;
    }

    /**
     * Uses the application context and the main database.
     */
    public static Categoria getCategoria(long id) {
        return getCategoria(AppCondra.getInstance().getApplicationContext(), id);
    }

    /**
     * Main-database lookup with no exception handling; a soft-deleted row counts as not found and
     * gives null.
     */
    public static Categoria getCategoria(Context c, long id) {
        Categoria categoria = null;
        SQLiteDatabase db = Sql.conn();
        String[] args = {"0", "" + id};
        Cursor cursor = db.query(tableName, allColumns, COL_DELETED + "=? and " + COL_ID + "=?",
                args, null, null, COL_DESCRIPTION);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            categoria = cursorToCategoria(cursor);
            cursor.moveToNext();
        }
        if (cursor != null) {
            cursor.close();
        }
        if (db != null) {
            db.close();
        }
        return categoria;
    }

    /**
     * Inserts with CONFLICT_REPLACE, so an existing row with the same id is replaced instead of
     * failing. A fresh modification time is written whatever modificationUpdate says. Any
     * exception is logged, reported to Analytics and gives false.
     */
    private boolean addCategoria(Context c, boolean interna) {
        ContentValues values = new ContentValues();
        SQLiteDatabase db = null;
        try {
            if (interna) {
                db = Sql.connInterna();
            } else {
                db = Sql.conn();
            }

            // A new category gets a millisecond timestamp as its id.
            if (this.id == 0) {
                this.id = System.currentTimeMillis();
            }
            values.put(COL_ID, this.id);
            values.put(COL_MODIFICATION, System.currentTimeMillis());
            values.put(COL_DELETED, this.deleted);
            values.put(COL_DESCRIPTION, this.description);
            long insertId = db.insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            Cursor cursor = db.query(tableName,
                    allColumns, COL_ID + " = " + insertId, null,
                    null, null, null);
            cursor.close();
        }
        // catch any exception here
        catch (Exception ex1) {
            Log.d(LOG_TAG, ex1.toString());
            Analytics.sendException(c, ex1.toString(), ex1);
            return false;
        }
        // make sure to close both cursor and db
        finally {
            if (db != null) {
                db.close();
            }
        }
        return true;
    }

    /**
     * Writes description, deleted and, only when modificationUpdate is true, the modification time
     * to the row with this.id. The in-memory modification is set to now either way. Returns true
     * even when no row matched, since update returning 0 is not an exception; exceptions are
     * reported and give false.
     */
    private boolean updateCategoria(Context c, boolean interna) {
        SQLiteDatabase db = null;
        try {
            this.modification = System.currentTimeMillis();
            ContentValues values = new ContentValues();
            if (interna) {
                db = Sql.connInterna();
            } else {
                db = Sql.conn();
            }
            values.put(COL_DESCRIPTION, this.description);
            if(this.modificationUpdate) {
                values.put(COL_MODIFICATION, this.modification);
            }
            values.put(COL_DELETED, this.deleted);
            long updatedRows = db.update(tableName, values, COL_ID + " = " + this.id, null);
            Cursor cursor = db.query(tableName,
                    allColumns, COL_ID + " = " + updatedRows, null,
                    null, null, null);
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        // catch any exception here
        catch (Exception ex1) {
            Log.d(LOG_TAG, ex1.toString());
            Analytics.sendException(c, ex1.toString(), ex1);
            return false;
        }
        // make sure to close both cursor and db
        finally {
            if (db != null) {
                db.close();
            }
        }
        return true;
    }

    private boolean addCategoria(Context c) {
        return addCategoria(c, false);
    }

    private boolean updateCategoria(Context c) {
        return updateCategoria(c, false);
    }

    /**
     * Reads by position, so the cursor's columns must come in allColumns order: id, description,
     * modification, deleted.
     */
    public static Categoria cursorToCategoria(Cursor cursor) {
        Categoria categoria = new Categoria();
        categoria.id = cursor.getLong(0);
        categoria.description = cursor.getString(1);
        categoria.modification = cursor.getLong(2);
        categoria.deleted = cursor.getInt(3);
        return categoria;
    }

    /**
     * Soft delete on the main database: the row stays but is filtered out by every query that
     * checks deleted=0.
     */
    public void deleteCategoria(Context c) {
        this.modification = System.currentTimeMillis();
        this.deleted = 1;
        this.updateCategoria(c);
    }

    /**
     * Hard delete of the row. Returns false for the "no category" id and on any SQL exception.
     */
    public boolean deleteForce(boolean interna) {
        SQLiteDatabase db = null;
        try {
            if (interna) {
                db = Sql.connInterna();
            } else {
                db = Sql.conn();
            }
            if (this.id == NO_CATEGORY) {
                return false;
            }
            String sql = "delete from " + tableName + " where id=" + this.id;
            db.execSQL(sql);
        } catch (Exception ex1) {
            Log.d(LOG_TAG, ex1.toString());
            return false;
        } finally {
            db.close();
        }
        return true;
    }

    /**
     * Same soft delete, on the internal database when interna is true.
     */
    public void deleteCategoria(Context c, boolean interna) {
        this.modification = System.currentTimeMillis();
        this.deleted = 1;
        this.updateCategoria(c, interna);
    }

    /**
     * The existence check goes through getCategoria, which ignores soft-deleted rows, so saving a
     * soft-deleted category takes the insert path, whose CONFLICT_REPLACE overwrites that row.
     */
    public void saveCategoria(Context c) {
        if (getCategoria(c, this.id) == null) {
            this.addCategoria(c);
        } else {
            this.updateCategoria(c);
        }
    }

    /**
     * Same decision, with both the lookup and the write using the database chosen by interna.
     */
    public void saveCategoria(Context c, boolean interna) {
        if (getCategoria(c, this.id, interna) == null) {
            this.addCategoria(c, interna);
        } else {
            this.updateCategoria(c, interna);
        }
    }

    /**
     * Builds {"cat":[{"MS":ms,"lin":[...]}]}, where each line holds id plus d, m and b for
     * description, modification and deleted; an empty list gives an empty string. On JSONException
     * the part built so far is still serialized.
     */
    public static String toJSON(ArrayList<Categoria> arr, long ms) {
        String s = "";
        if (!arr.isEmpty()) {
            JSONObject cabeceraJSON = new JSONObject();
            JSONArray pedidoArrJSON = new JSONArray();
            JSONObject pedidoJSON = new JSONObject();

            try {
                int tamLineas = arr.size();
                cabeceraJSON.put("MS", ms);

                Categoria obj;
                JSONArray lineasJSON = new JSONArray();
                for (int i = 0; i < tamLineas; i++) {
                    JSONObject objectLineas = new JSONObject();
                    obj = arr.get(i);
                    objectLineas.put("id", obj.id);
                    objectLineas.put("d", obj.description);
                    objectLineas.put("m", obj.modification);
                    objectLineas.put("b", obj.deleted);
                    lineasJSON.put(objectLineas);
                }
                cabeceraJSON.put("lin", lineasJSON);
                pedidoArrJSON.put(cabeceraJSON);
                pedidoJSON.put("cat", pedidoArrJSON);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Every '+' is replaced by its percent-encoded form %2B.
            s = pedidoJSON.toString().replace("+", "%2B");
        }
        return s;
    }

    /**
     * Returns an open cursor of summed amounts per live category, for live expenses of one type (1
     * when ingreso, else 0) in one period; the caller must close it. Up to 4 filter characters are
     * matched as a year with '%Y', longer ones as month and year with '%m %Y', e.g. "YYYY" versus
     * "MM YYYY".
     */
    public static Cursor getCategoriasCantidad(Context c, SQLiteDatabase db, boolean ingreso,
                                               String filter, long idCategory) {
        int in = 0;
        String filterPattern = "%Y";
        String category = "";
        if (ingreso) {
            in = 1;
        }
        if (!(filter.length() <= 4)) {
            filterPattern = "%m %Y";
        }
        // the filter value is bound as an argument
        String sql = "SELECT sum(c.amount) amount,cat.description desc " +
                "FROM expense c,category cat where c.deleted=0 and cat.deleted=0 AND c.id_category=cat.id " +
                "and c.type=" + in
                + "  AND  strftime('" + filterPattern + "',date)=? " +
                category
                + " group by cat.id";
        return db.rawQuery(sql, new String[]{filter});

    }

    /**
     * Creates a Cuenta with a timestamp id and this description, then points every expense of this
     * category at that account and stamps their modification time. The category row itself is not
     * changed, and errors are only logged.
     */
    public void toCuenta() {
        SQLiteDatabase db = null;
        try {
            long id_cuenta = System.currentTimeMillis();
            long mod = System.currentTimeMillis();
            Cuenta cuenta = new Cuenta(id_cuenta, this.description);
            cuenta.saveCuenta(AppCondra.getInstance());
            String sql = "update expense set id_account=" + id_cuenta
                    + ",modification=" + mod
                    + " where id_category=" + this.id;
            db = Sql.conn();
            db.execSQL(sql);
        } catch (Exception ex1) {
            Log.d(LOG_TAG, ex1.toString());
        } finally {
            db.close();
        }
    }

    /**
     * Income minus expenses, rounded, e.g. income 150.0 and expenses 40.5 give 109.5.
     */
    public double getBalance() {
        double gasto = getCategoriaCantidad(0);
        double ingreso = getCategoriaCantidad(1);
        return Utilidades.round(ingreso - gasto);
    }

    /**
     * Sums amounts of live expenses of this category with the given type, 0 for expenses and 1 for
     * income, as getBalance uses them. On an exception the trace is printed and 0 is returned.
     */
    private double getCategoriaCantidad(int tipoIngreso) {
        double cantidad = 0;
        try {
            SQLiteDatabase db = Sql.conn();

            String sql = "SELECT sum(c.amount) amount " +
                    "FROM expense c where c.deleted=0 and c.type=" + tipoIngreso + " " +
                    " and c.id_category=" + id;
            Cursor cursor = db.rawQuery(sql, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                cantidad = cursor.getDouble(0);
                cantidad = Utilidades.round(cantidad);
                cursor.moveToNext();
            }
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return cantidad;
    }

    public boolean add() {

        return false;
    }

    public boolean update() {

        return false;
    }

    /**
     * The generic remove maps to the soft delete on the main database, using the application
     * context.
     */
    public void remove() {
        deleteCategoria(AppCondra.getInstance()
                .getApplicationContext());
    }
}

/*
 * Stores and reads favourites in the user database table, where each favourite's id is the id of a
 * Contabilidad expense and its type marks that kind of link. Rows are soft-deleted by setting the
 * deleted column to 1, and reads skip such rows. getAll also fills the non-persisted date,
 * description and amount fields from the linked expense, and drops favourites whose expense has
 * been removed. save decides between insert and update by looking the id up first. toJSON turns a
 * list into the nested payload with the "fav" key.
 */
package Objetos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utilidades.Analytics;
import utilidades.AppCondra;
import utilidades.Log;
import utilidades.Sql;

public class Favorite extends BaseObject {

    /**
     * Type given to every favourite created through save(long), meaning the id points at a
     * Contabilidad entry.
     */
    public static final int TYPE_CONTA = 1;

    private static final String LOG_TAG = Favorite.class.getSimpleName();

    private static String tabla = "favorite";
    private static String COL_TEXT = "text";
    private static String COL_TYPE = "type";
    public static String COL_DELETED = "deleted";
    public static String COL_MODIFICATION = "modification";
    private static String[] allColumns = {COL_ID, COL_TYPE, COL_TEXT, COL_MODIFICATION, COL_DELETED};

    /**
     * date and amount have no column in allColumns; only getAll fills them, copying them from the
     * linked expense.
     */
    public String date = "";
    public int type = 0;
    public double amount = 0;

    public Favorite() {}

    public Favorite(long id, String text) {
        this.id = id;
        this.description = text;
    }

    /**
     * Gives the same list as getAll().
     */
    public static List<Favorite> getAll(String column){
        return getAll();
    }

    /*
        Traemos todos los favoritos, es posible que ya no esten asociados al expenses (desactivados o borrados)
        por lo tanto lo controlamos aqui
     */

    public static List<Favorite> getAll() {
        List<Favorite> arr = new ArrayList<Favorite>();
        try {
            SQLiteDatabase db = Sql.connUser();
            Context ctx = AppCondra.getInstance().getApplicationContext();
            String[] obtenerDatos = {"0"};
            // Only rows whose deleted column equals "0" are read, ordered by the stored text
            // column, so the result follows the stored text even though description is replaced
            // below.
            Cursor cursor = db.query(tabla, allColumns, COL_DELETED + "=?",
                    obtenerDatos, null, null, COL_TEXT);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Favorite fav = cursorToObj(cursor);
                // The favourite's id is used directly as the expense id, which is what save(long)
                // sets it to.
                Contabilidad conta = new Contabilidad(fav.id, ctx);
                fav.description = conta.getDescripcion();
                fav.date = conta.getFecha();
                fav.amount = conta.getAmountDouble();
                // A favourite whose expense has getBorrado() other than 0 is left out of the
                // result, although its own row stays in the table.
                if (conta.getBorrado() == 0)
                    arr.add(fav);
                cursor.moveToNext();
            }
            cursor.close();
            if (db != null) db.close();
        } catch (Exception ignored) {
        }
        // If anything above throws, the exception is swallowed and whatever was collected so far
        // is returned, possibly an empty list.
        return arr;
    }

    public Contabilidad getAssociatedExpense(){
        return new Contabilidad(this.id);
    }

    public String getDate(){
        return date;
    }

    public void setDate(String date){
        this.date = date;
    }

    /**
     * Builds an array with the same length and order as getAll(), holding each entry's expense
     * description.
     */
    public static String[] getAllDescription() {
        List<Favorite> arr = getAll();
        String text[] = new String[arr.size()];
        for (int i = 0; i < arr.size(); i++) {
            text[i] = arr.get(i).description;
        }

        return text;
    }

    /**
     * Column positions follow allColumns: 0 id, 1 type, 2 text, 3 modification, 4 deleted.
     */
    public static Favorite cursorToObj(Cursor cursor) {
        Favorite fav = new Favorite();
        fav.id = cursor.getLong(0);
        fav.type = cursor.getInt(1);
        fav.description = cursor.getString(2);
        fav.modification = cursor.getLong(3);
        fav.deleted = cursor.getInt(4);

        return fav;
    }


    @Override
    public ContentValues getContentValues() {
        ContentValues args = new ContentValues();
        // An id of 0 is replaced by the current time in milliseconds, and that becomes the
        // object's own id too.
        if (id == 0) id = System.currentTimeMillis();
        args.put(COL_ID, id);
        // modification is only written when modificationUpdate is set; otherwise the stored value
        // is left out of the values.
        if (modificationUpdate) args.put(COL_MODIFICATION, modification);
        args.put(COL_TYPE, type);
        args.put(COL_TEXT, description);
        args.put(COL_DELETED, deleted);

        return args;
    }

    public static Favorite get(long id) {
        Favorite obj = null;
        SQLiteDatabase db = Sql.connUser();
        String[] obtenerDatos = {"0", id + ""};
        // Matches one id among non-deleted rows only, so a soft-deleted favourite returns null
        // here.
        Cursor cursor = db.query(tabla, allColumns, COL_DELETED+"=? and " + COL_ID + "=?",
                obtenerDatos, null, null, COL_TEXT);

        cursor.moveToFirst();
        // If several rows match, the last one read wins; with none, null is returned.
        while (!cursor.isAfterLast()) {
            obj = cursorToObj(cursor);
            cursor.moveToNext();
        }
        if (cursor != null) cursor.close();
        if (db != null) db.close();
        return obj;
    }

    @Override
    public boolean add() {

        ContentValues values = getContentValues();
        SQLiteDatabase db = null;
        try{
            db = Sql.connUser();
            // CONFLICT_REPLACE makes the insert overwrite any conflicting row instead of failing.
            long insertId = db.insertWithOnConflict(tabla, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            Cursor cursor = db.query(tabla, allColumns, COL_ID + " = " + insertId, null, null, null, null);

            cursor.close();
            // Returns true whenever no exception was thrown, whatever insertId holds.
            return true;
        } catch (Exception e) {
            Log.d(LOG_TAG,e.toString());
            Analytics.sendException(AppCondra.getInstance().getApplicationContext(), e.toString(),e );
        }finally {
            if (db!=null)db.close();
        }
        return false;
    }

    @Override
    public void remove() {
        delete();
    }


    @Override
    public boolean update() {

        SQLiteDatabase db = null;
        try{
            ContentValues values = getContentValues();
            db = Sql.connUser();
            long updatedRows = db.update(tabla, values, COL_ID + " = " + id, null);
            Cursor cursor = db.query(tabla, allColumns, COL_ID + " = " + updatedRows, null, null, null, null);

            cursor.close();
            db.close();
            return true;
        } catch (Exception e) {
            Log.d(LOG_TAG, e.toString());
            Analytics.sendException(AppCondra.getInstance().getApplicationContext(), e.toString(), e);
        }finally{
            if (db!=null) db.close();
        }
        return false;
    }

    public boolean deleteForce() {
        SQLiteDatabase db = null;
        try{
            db = Sql.connUser();
            // An id of 0 deletes nothing and returns false; otherwise the row is removed outright,
            // unlike delete().
            if (id == 0) return false;
            String sql;
            sql = "delete from " + tabla + " where id=" + id;
            db.execSQL(sql);
            return true;

        } catch (Exception e) {
            Log.d(LOG_TAG, e.toString());
        }finally{
            db.close();
        }
        return false;
    }

    /**
     * Soft delete: stamps the current time, marks deleted = 1 and writes both through update().
     */
    public void delete() {
        modification = System.currentTimeMillis();
        deleted = 1;
        update();
    }

    public void save(){
        // Because get ignores soft-deleted rows, a previously deleted favourite goes through add,
        // whose replace-on-conflict insert rewrites it.
        if (get(id)==null) add();
        else              update();
    }

    /**
     * Marks an expense as favourite by saving a favourite whose id is the expense id.
     */
    public static void save(long idContabilidad){
        Favorite fav = new Favorite();
        fav.id = idContabilidad;
        fav.type = Favorite.TYPE_CONTA;
        fav.save();
    }

    /**
     * With a non-empty list, builds {"fav":[{"MS":ms,"lin":[{"id","d","m","b"},...]}]}; an empty
     * list gives "".
     */
    public static String toJSON(ArrayList<Favorite> arr, long ms){
        String pedido = "";
        if (!arr.isEmpty()) {
            JSONObject cabeceraJSON = new JSONObject();
            JSONArray pedidoArrJSON =new JSONArray();
            JSONObject pedidoJSON = new JSONObject();
            try {
                //Cabecera
                cabeceraJSON.put("MS", ms);
                JSONArray lineasJSON = new JSONArray();
                for (Favorite obj : arr) {
                    JSONObject objectLineas = new JSONObject();
                    objectLineas.put("id", obj.id);
                    objectLineas.put("d",  obj.description);
                    objectLineas.put("m",  obj.modification);
                    objectLineas.put("b",  obj.deleted);
                    lineasJSON.put(objectLineas);
                }
                cabeceraJSON.put("lin",lineasJSON);
                pedidoArrJSON.put(cabeceraJSON);
                pedidoJSON.put("fav",pedidoArrJSON);

            } catch (JSONException e) {
                // A JSONException is only printed, and whatever was built so far is still
                // serialised below.
                e.printStackTrace();
            }
            pedido = pedidoJSON.toString();
            // Every '+' in the serialised text becomes %2B, including those inside descriptions;
            // for example "a+b" turns into "a%2Bb".
            pedido = pedido.replace("+","%2B");
        }
        return pedido;

    }
}

/*
 * Stores text notes in the note table through the Sql.conn() connection, using soft deletion via
 * the deleted column. getAll and get read only rows with deleted = 0, cursorToObj maps a row, and
 * save picks add or update by looking the id up first. add and update both turn on
 * modificationUpdate so the modification time is always written. toJSON builds the sync payload
 * under the "not" key.
 */
package Objetos;

import android.content.ContentValues;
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

public class Note extends BaseObject {

    private static final String LOG_TAG = Note.class.getSimpleName();
    private static String tabla = "note";


    public Note(long id, String text) {
        this.id = id;
        this.description = text;
    }

    public Note() {}

    public static List<Note> getAll() {
        List<Note> arr = new ArrayList<Note>();
        SQLiteDatabase db = Sql.conn();
        String[] obtenerDatos = {"0"};
        // Lists every non-deleted note ordered by description; the database is closed before
        // returning.
        Cursor cursor = db.query(tabla, allColumns, "deleted=?",
                obtenerDatos, null, null, COL_DESCRIPTION);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Note obj = cursorToObj(cursor);
            arr.add(obj);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return arr;
    }

    public static Note get(long id) {
        Note obj = null;
        SQLiteDatabase db = Sql.conn();
        String[] obtenerDatos = {"0", id + ""};
        Cursor cursor = db.query(tabla, allColumns, "deleted=? and " + COL_ID + "=?",
                obtenerDatos, null, null, COL_DESCRIPTION);
        cursor.moveToFirst();
        // The last matching row wins; null means no note with this id, or only a soft-deleted one.
        while (!cursor.isAfterLast()) {
            obj = cursorToObj(cursor);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return obj;
    }

    @Override
    public boolean add() {
        // Set before building the values so the modification column is included in the insert.
        modificationUpdate = true;
        ContentValues values = getContentValues();
        SQLiteDatabase db = null;
        try{
            db = Sql.conn();
            // Replace-on-conflict lets an insert overwrite a conflicting row, for example a
            // soft-deleted note being saved again.
            long insertId = db.insertWithOnConflict(tabla, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            Cursor cursor = db.query(tabla, allColumns, COL_ID + " = " + insertId, null, null, null, null);
            cursor.close();
            // insertWithOnConflict reports failure as -1, so that value gives false here.
            return insertId != -1;
        } catch (Exception e) {
            Log.d(LOG_TAG, e.toString());
            Analytics.sendException(AppCondra.getInstance().getApplicationContext(), e.toString(), e);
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
            // Turned on so the new timestamp from delete() or a caller reaches the stored row.
            modificationUpdate = true;
            ContentValues values = getContentValues();
            db = Sql.conn();
            long updatedRows = db.update(tabla, values, COL_ID + " = " + id, null);
            Cursor cursor = db.query(tabla, allColumns, COL_ID + " = " + updatedRows, null, null, null, null);
            cursor.close();
            db.close();
            return true;
        } catch (Exception e) {
            Log.d(LOG_TAG, e.toString());
            Analytics.sendException(AppCondra.getInstance().getApplicationContext(), e.toString(), e);
        }finally {
            if (db != null)db.close();
        }
        return false;
    }

    /**
     * Reads positions 0 to 3 as id, description, modification and deleted, so the inherited column
     * list must yield them in that order.
     */
    public static Note cursorToObj(Cursor cursor) {
        Note note = new Note();
        note.id = cursor.getLong(0);
        note.description = cursor.getString(1);
        note.modification = cursor.getLong(2);
        note.deleted = cursor.getInt(3);
        return note;
    }

    public boolean deleteForce() {
        SQLiteDatabase db = null;
        try{
            db = Sql.conn();
            // An id of 0 removes nothing and returns false; any other id deletes the row
            // permanently.
            if (id == 0) return false;
            String sql;
            sql = "delete from "+tabla+" where id=" + id;
            db.execSQL(sql);
            return true;
        } catch (Exception e) {
            Log.d(LOG_TAG,e.toString());
        }finally {
            if (db!=null)db.close();
        }
        return false;
    }

    /**
     * Soft delete: the note stays in the table with deleted = 1 and a fresh modification time, and
     * so drops out of getAll and get.
     */
    public void delete() {
        modification = System.currentTimeMillis();
        deleted = 1;
        update();
    }

    public void save(){
        // A note missing from get, either new or soft-deleted, is inserted; otherwise it is
        // updated.
        if (get(id)==null) add();
        else              update();
    }

    /**
     * An empty list gives ""; otherwise the result is
     * {"not":[{"MS":ms,"lin":[{"id","d","m","b"},...]}]}.
     */
    public static String toJSON(ArrayList<Note> arr, long ms){
        String pedido = "";
        if (!arr.isEmpty()) {
            JSONObject cabeceraJSON = new JSONObject();
            JSONArray pedidoArrJSON =new JSONArray();
            JSONObject pedidoJSON = new JSONObject();
            try {
                int numLineas = arr.size();
                //Cabecera
                cabeceraJSON.put("MS", ms);
                JSONArray lineasJSON = new JSONArray();
                for (Note obj : arr) {
                    JSONObject objectLineas = new JSONObject();
                    objectLineas.put("id", obj.id);
                    objectLineas.put("d",  obj.description);
                    objectLineas.put("m",  obj.modification);
                    objectLineas.put("b",  obj.deleted);
                    lineasJSON.put(objectLineas);
                }
                cabeceraJSON.put("lin",lineasJSON);
                pedidoArrJSON.put(cabeceraJSON);
                pedidoJSON.put("not", pedidoArrJSON);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            pedido = pedidoJSON.toString();
            // Every '+' in the text, including those inside descriptions, is rewritten as %2B.
            pedido = pedido.replace("+", "%2B");

        }
        return pedido;

    }
}

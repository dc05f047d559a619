/*
 * Manages accounts stored as rows of the account table, plus a built-in cash account with id 0
 * that is created in code. Reads open a connection through Sql, map rows with cursorToCuenta, and
 * close the connection before returning. Saves first check for a live row with the same id, then
 * either insert-or-replace or update it. Deletes either flag the row or remove it outright.
 * Balance, income and expense are summed from the expense table by this account's id, and transfer
 * writes a paired outgoing and incoming entry.
 */
package Objetos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zennozo.condralib.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utilidades.Analytics;
import utilidades.AppCondra;
import utilidades.DateUtils;
import utilidades.Datos;
import utilidades.Log;
import utilidades.Sql;
import utilidades.TinyDB;
import utilidades.Utilidades;

public class Cuenta extends BaseObject {
	
	/**
	 * ALL is -1 and CASH is 0; addCuenta never writes a row with id 0, because it replaces a zero
	 * id with the current time.
	 */
	public static final int ALL = -1;
	public static final int CASH = 0;
	private static final String LOG_TAG = Cuenta.class.getSimpleName();
    public static String tableName = "account";
    /**
     * Set only on accounts returned by getCuentas whose id matches that method's default id.
     */
    public boolean isDefault = false;
	
	public Cuenta() {}
	
	public Cuenta(long id, String name) {
		this.id = id;
		this.description = name;
	}
	
	@Override
	public void setModificationUpdate(boolean modificationUpdate) {
		this.modificationUpdate = modificationUpdate;
	}
	
	
	public static List<Cuenta> getCuentas() {
		return getCuentas(true);
	}
	
	/**
	 * With all true, every live (deleted=0) account is returned; with false, ids in the TinyDB
	 * list "hidenAccounts" are skipped. Rows come sorted by description after cash, which sits at
	 * index 0. Any exception is swallowed and the list built so far is returned.
	 */
	public static List<Cuenta> getCuentas(boolean all) {
		List<Cuenta> arrCuenta = new ArrayList<>();
		
		try {
			SQLiteDatabase db = Sql.conn();
			
			Cursor cursor = db.query(tableName,
					allColumns, "deleted=?", new String[] { "0" }, null, null, COL_DESCRIPTION);
			
			cursor.moveToFirst();
			// This stays 0, so of the accounts built here only cash (id 0) gets isDefault.
			long idAccountDefault = 0;

			Context c = AppCondra.getInstance().getApplicationContext();
			// The cash account is not stored in the table and always comes first
			Cuenta cash = new Cuenta(CASH, c.getString(R.string.cash));
			if(idAccountDefault == cash.id)cash.isDefault = true;
			
			TinyDB tinyDB = new TinyDB(AppCondra.getContext());
			// Ids to leave out when all is false; cash is added regardless.
			ArrayList<Long> arrayListSelected = tinyDB.getListLong("hidenAccounts");
			arrCuenta.add(0,cash);
			
			while (!cursor.isAfterLast()) {
				Cuenta cuenta = cursorToCuenta(cursor);
				
				if(idAccountDefault == cuenta.id)cuenta.isDefault = true;
				
				if(all)arrCuenta.add(cuenta);
				else{
					if(!arrayListSelected.contains(cuenta.id))arrCuenta.add(cuenta);
				}
				
				cursor.moveToNext();

			}
			
			cursor.close();
			if (db != null)
				db.close();
		} catch (Exception ex) {
		}
		
		return arrCuenta;
	}
	
	/**
	 * Looks up a live account in the internal or the main database. Cash is not special-cased, so
	 * id 0 gives null unless a row has that id. The loop keeps the last matching row, and null
	 * (missing or soft-deleted) is what saveCuenta treats as needing an insert.
	 */
	public static Cuenta getCuenta(Context c, long id, boolean internalDatabase) {
		Cuenta cuenta = null;
		SQLiteDatabase db = null;
		
		if(internalDatabase){
			db = Sql.connInterna();
		}else{
			db = Sql.conn();
		}
		
		Cursor cursor = db.query(tableName,
				allColumns,
				"deleted=? and " + COL_ID + "=?", new String[]{"0", id + ""}, null, null, COL_DESCRIPTION);
		
		cursor.moveToFirst();
		
		while (!cursor.isAfterLast()) {
			cuenta = cursorToCuenta(cursor);
			cursor.moveToNext();
		}
		
		cursor.close();
		if(db != null)db.close();
		
		return cuenta;
		
	}
	
	/**
	 * Cash is built in memory with its localized name. Other ids query the main database and give
	 * null when the row is missing or soft-deleted.
	 */
	public static Cuenta getCuenta(long id) {
		Cuenta cuenta = null;
		
		Context c = AppCondra.getInstance().getApplicationContext();
		
		if (id == CASH) {
				cuenta = new Cuenta(CASH, c.getString(R.string.cash));
		} else {
			SQLiteDatabase db = Sql.conn();
			
			Cursor cursor = db.query(tableName,
					allColumns,
					"deleted=? and " + COL_ID + "=?", new String[]{"0", id + ""}, null, null, COL_DESCRIPTION);
			
			cursor.moveToFirst();
			
			while (!cursor.isAfterLast()) {
				cuenta = cursorToCuenta(cursor);
				cursor.moveToNext();
			}
			
			cursor.close();
			if(db != null)db.close();
		}
		return cuenta;
		
	}
	
	private boolean addCuenta(Context c) {
		return addCuenta(c, false);
	}
	
	private boolean updateCuenta(Context c) {
		return updateCuenta(c, false);
	}
	
	/**
	 * Returns true after the write, or false after logging and reporting any exception; the
	 * connection is closed in every case.
	 */
	private boolean addCuenta(Context c, boolean internalDatabase) {
		
		ContentValues values = new ContentValues();
		SQLiteDatabase db = null;
		
		try {
			
			if(internalDatabase){
				db = Sql.connInterna();
			}else{
				db = Sql.conn();
			}
			
			// An id of 0 means the account has never been saved, so the current time in
			// milliseconds becomes its id, on this object too.
			if (id == 0) {
				id = System.currentTimeMillis();
			}
			values.put(COL_ID, id);
			values.put(COL_MODIFICATION, System.currentTimeMillis());
			values.put(COL_DELETED, deleted);
			values.put(COL_DESCRIPTION, description);
			
			
			// CONFLICT_REPLACE turns an insert that collides with an existing row into a
			// replacement, so re-saving a soft-deleted account overwrites its old row.
			long insertId = db.insertWithOnConflict(tableName, null,
					values, SQLiteDatabase.CONFLICT_REPLACE);
			Cursor cursor = db.query(tableName,
					allColumns, COL_ID + " = " + insertId, null,
					null, null, null);
			
			cursor.close();
			
			return true;
		} catch (Exception ex) {
			Log.d(LOG_TAG, ex.toString());
			Analytics.sendException(c, ex.toString(), ex);
		} finally {
			if(db != null){
				db.close();
			}
		}
		
		return false;
	}
	
	/**
	 * Writes description and the deleted flag to the row with this id. The modification column is
	 * written only when modificationUpdate is true, although the field is always bumped. Returns
	 * true even if no row matched.
	 */
	private boolean updateCuenta(Context c, boolean internalDatabase) {
		
		SQLiteDatabase db = null;

		try {
			
			this.modification = System.currentTimeMillis();
			
			ContentValues values = new ContentValues();
			
			if (internalDatabase) {
				db = Sql.connInterna();
			} else {
				db = Sql.conn();
			}

			values.put(COL_DESCRIPTION, description);
			if (modificationUpdate)
				values.put(COL_MODIFICATION, modification);
			values.put(COL_DELETED, deleted);


			long updatedRows = db.update(tableName, values, COL_ID + " = " + id,
					null);
			Cursor cursor = db.query(tableName,
					allColumns, COL_ID + " = " + updatedRows, null,
					null, null, null);


			cursor.close();
			if (db != null)
				db.close();

			return true;
		} catch (Exception ex) {
			Log.d(LOG_TAG, ex.toString());
			Analytics.sendException(c, ex.toString(), ex);
		} finally {
			if (db != null)
				db.close();
		}
		return false;
	}
	
	/**
	 * Reads by column position, so allColumns must list id, description, modification and deleted
	 * in that order.
	 */
	public static Cuenta cursorToCuenta(Cursor cursor) {
		Cuenta cuenta = new Cuenta();
		cuenta.id = cursor.getLong(0);
		cuenta.description = cursor.getString(1);
		cuenta.modification = cursor.getLong(2);
		cuenta.deleted = cursor.getInt(3);
		return cuenta;
	}
	
	/**
	 * Soft delete: the row stays with deleted set to 1, which every query here filters out. It
	 * goes through updateCuenta, so the modification column changes only if modificationUpdate is
	 * set.
	 */
	public void deleteCuenta(Context c) {
		modification = System.currentTimeMillis();
		deleted = 1;
		updateCuenta(c);
	}

	/**
	 * Removes the row outright from the chosen database. Cash is refused with false.
	 */
	public boolean deleteForce(boolean interna) {
		SQLiteDatabase db = null;
		try {

			if (interna) {
				db = Sql.connInterna();
			} else {
				db = Sql.conn();
			}

			if(id == CASH)return false;

			String query = "delete from " + tableName + " where id=" + id;
			db.execSQL(query);

			return true;
		} catch (Exception ex) {
			Log.d(LOG_TAG, ex.getMessage());
		} finally {
			db.close();
		}
		return false;
	}

    /**
     * Same soft delete as deleteCuenta(Context), but against the internal database when interna is
     * true.
     */
    public void deleteCuenta(Context c, boolean interna) {
        modification = System.currentTimeMillis();
        deleted = 1;
        updateCuenta(c,interna);
    }
	
	/**
	 * A soft-deleted or missing account is not found here, so saving it goes through addCuenta,
	 * which replaces the row by id. An unsaved account (id 0) is inserted under a new id.
	 */
	public void saveCuenta(Context c) {
		
		Cuenta cuentaCheck = getCuenta(c, this.id, false);
		
		if (cuentaCheck == null) {
			addCuenta(c);
		} else {
			updateCuenta(c);
		}
		
	}

    /**
     * Same as saveCuenta(Context), but both the existence check and the write use the internal
     * database when interna is true.
     */
    public void saveCuenta(Context c, boolean interna) {
        Cuenta cuentaCheck = getCuenta(c,this.id, interna);

        if (cuentaCheck == null) {
            addCuenta(c, interna);
        } else {
            updateCuenta(c, interna);
        }

    }

	/**
	 * The generic add and update are no-ops that return false; accounts are written through
	 * saveCuenta instead.
	 */
	@Override
	public boolean add() {
		return false;
	}
	
	@Override
	public boolean update() {
		return false;
	}
	
	@Override
	public void remove() {
		// Soft-deletes using the application context.
		deleteCuenta(AppCondra.getInstance().getApplicationContext());
	}

	/**
	 * The query yields one row, so the do-while reads one value. For example, incomes of 100 and
	 * 50 with one expense of 30 give 120 before Utilidades.round. Soft-deleted entries are
	 * excluded, and any failure leaves 0.
	 */
	public double getBalance() {
		Cursor c = null;
		SQLiteDatabase db = null;
		double b = 0;
		try {
			// Income (types 1 and 3) minus expenses (types 0 and 2)
			String selectQuery = "select ((SELECT  ifnull(sum(amount),0) FROM expense where id_account=" + id + " and( type=1 OR type=3) and deleted=0)  - " +
					" (SELECT  ifnull(sum(amount),0)  FROM expense where id_account=" + id + " and(type=0 OR type=2) and deleted=0)) b ";

			db = Sql.conn();
			c = db.rawQuery(selectQuery, null);

			c.moveToFirst();
			do {
				b = c.getDouble(c.getColumnIndex("b"));
			} while (c.moveToNext());
		} catch (Exception ex) {
			Log.e("getNom", ex.getMessage());
		} finally {
			if(c != null)c.close();
			if(db != null)db.close();
		}

		b = Utilidades.round(b);
		return b;
	}

	/**
	 * Sums expense-type entries (types 0 and 2) for this account. The result is 0 when there are
	 * none or on failure, then rounded.
	 */
	public double getExpense() {
		Cursor c = null;
		SQLiteDatabase db = null;
		double b = 0;
		try {
            String selectQuery = "select ((SELECT  ifnull(sum(amount),0) FROM expense where id_account=" + id + " and( type=0 OR type=2) and deleted=0)) b ";

			db = Sql.conn();
			c = db.rawQuery(selectQuery, null);

			c.moveToFirst();
			do {
				b = c.getDouble(c.getColumnIndex("b"));
			} while (c.moveToNext());
		} catch (Exception ex) {
			Log.e("getNom", ex.getMessage());
		} finally {
			if(c != null)c.close();
			if(db != null)db.close();
		}

		b = Utilidades.round(b);
		return b;
	}

	/**
	 * Same as getExpense, but sums income-type entries, types 1 and 3.
	 */
	public double getIncome() {
		Cursor c = null;
		SQLiteDatabase db = null;
		double b = 0;
		try {
			String selectQuery = "select ((SELECT  ifnull(sum(amount),0) FROM expense where id_account=" + id + " and(type=1 OR type=3) and deleted=0)) b ";

			db = Sql.conn();
			c = db.rawQuery(selectQuery, null);

			c.moveToFirst();
			do {
				b = c.getDouble(c.getColumnIndex("b"));
			} while (c.moveToNext());
		} catch (Exception ex) {
			Log.e("getNom", ex.getMessage());
		} finally {
			if(c != null)c.close();
			if(db != null)db.close();
		}

		b = Utilidades.round(b);
		return b;
	}
	
	/**
	 * Positions match getCuentas(false), the list the spinners hold, so hidden accounts do not
	 * count. Falls back to 0, the cash position, when the id is not found.
	 */
	public static int getIndex(long idCuenta) {
		List<Cuenta> arr = Cuenta.getCuentas(false);
		int index = 0;
		if (arr != null) {
			for (int i = 0; i < arr.size(); i++) {
				if (arr.get(i).id == idCuenta) {
					index = i;
					break;
				}
			}
		}
		return index;
	}

	/**
	 * Produces {"cue":[{"MS":ms,"lin":[{"id","d","m","b"},...]}]}, where b carries the deleted
	 * flag; an empty list yields an empty string. A JSONException is printed and whatever was
	 * built is still returned.
	 */
	public static String toJSON(ArrayList<Cuenta> arr, long ms) {
		String postParameters = "";
		if (!arr.isEmpty()) {
			JSONObject cabeceraJSON = new JSONObject();
			JSONArray pedidoArrJSON = new JSONArray();
			JSONObject pedidoJSON = new JSONObject();

			try {

				int tamLineas = arr.size();
				cabeceraJSON.put("MS", ms);

				JSONArray lineasJSON = new JSONArray();

				for (int i = 0; i < tamLineas; i++) {
					JSONObject objectLineas = new JSONObject();
					Cuenta obj = arr.get(i);

					objectLineas.put("id", obj.id);
					objectLineas.put("d", obj.description);
					objectLineas.put("m", obj.modification);
					objectLineas.put("b", obj.deleted);

					lineasJSON.put(objectLineas);

				}

				cabeceraJSON.put("lin", lineasJSON);
				pedidoArrJSON.put(cabeceraJSON);
				pedidoJSON.put("cue", pedidoArrJSON);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Every '+' in the text becomes %2B, the form-encoded plus sign.
			postParameters = pedidoJSON.toString().replace("+", "%2B");
		}

		return postParameters;
	}


	/**
	 * Returns 0 when the id is absent, which is the same result as a match at the first position.
	 */
	public static int getPosition(List<Cuenta> arr, long id){
		int dev = 0;

		for (int i = 0; i < arr.size(); i++) {
			Cuenta cuenta = arr.get(i);
			if(cuenta.id == id){
				dev = i;
				break;
			}


        }
		return dev;
	}

    /**
     * Records a transfer as two entries for amount: an outgoing one on this account and an
     * incoming one on target. An empty desc defaults to a localized "transfer from X to Y" text,
     * and an empty fecha defaults to now in Datos.DATE_FORMAT. The outgoing entry is saved before
     * semiClone derives the destination entry from it.
     */
    public void transfer(Cuenta target, double amount, boolean total, Categoria category, String desc, String fecha) {
	    boolean mustBeIngreso = false;

        Contabilidad contabilidadOrigen = new Contabilidad();
        if(desc == null || desc.equals("")) desc = Utilidades.getString(R.string.transfer) + " " + Utilidades.getString(R.string.from) + " " +
			    description + " " + Utilidades.getString(R.string.to) + " " + target.description;
        if(fecha == null || fecha.equals("")) fecha = DateUtils.getDateTime(Datos.DATE_FORMAT);

        contabilidadOrigen.setFecha(fecha);
        contabilidadOrigen.setDescripcion(desc);
        contabilidadOrigen.setCantidad(amount);

		// A category other than NO_CATEGORY is assigned and marked checked; the same is repeated
		// for the destination entry.
		if (category != null && category.id != Categoria.NO_CATEGORY) {
			contabilidadOrigen.id_categoria = (category.id);
			category.checked = true;
		}

        contabilidadOrigen.setIdContabilidad(System.currentTimeMillis());

        // When total is set, ingresoInt is set to 2 here and to 3 on the destination before
        // setIngreso is called. Those are the types getBalance counts as expense and income.
        if(total){
	        contabilidadOrigen.ingresoInt = 2;
	        contabilidadOrigen.setIngreso(mustBeIngreso);
        }else{
	        contabilidadOrigen.setIngreso(mustBeIngreso);
        }

        contabilidadOrigen.id_cuenta = id;
        contabilidadOrigen.save();

        Contabilidad contabilidadDestino = contabilidadOrigen.semiClone();

		if (category != null && category.id != Categoria.NO_CATEGORY) {
			category.checked = true;
			contabilidadDestino.id_categoria = (category.id);
		}

        if(total){
	        contabilidadDestino.ingresoInt = 3;
	        contabilidadDestino.setIngreso(!mustBeIngreso);
        }else{
	        contabilidadDestino.setIngreso(!mustBeIngreso);
        }

        contabilidadDestino.id_cuenta = target.id;
        contabilidadDestino.save();

    }

	/**
	 * Cash gets the debt icon, names containing "credit" or "card" in any case get the credit card
	 * icon, and the rest get the bank icon; for example, "Visa Card" maps to credit_card.
	 */
	public int getIcon(){
		int ic = R.drawable.debt;

		if(this.id == Cuenta.CASH) ic = R.drawable.debt;
		else if(description.toLowerCase().contains("credit") || description.toLowerCase().contains("card")) ic = R.drawable.credit_card;
		else ic = R.drawable.bank;

		return ic;
	}
}

/*
 * Represents a debt record (debtor, expiration date, paid flag and alarm) on top of the amount,
 * description, date and income fields inherited from Contabilidad, stored in the "debt" table. The
 * id-taking constructors fill the object from the general or internal database through setAtrib.
 * cursorToObj turns a row into a Debt, converting dates from yyyy-MM-dd to Datos.DATE_FORMAT, and
 * getContentValues does the reverse when convertDate is set. save(boolean, Context) writes to the
 * general database and then mirrors the row into the internal one; del soft-deletes and delInterna
 * removes the internal row. getDeudasContabilidad moves rows from the joined contabilidad/deuda
 * tables into this table, and toJSONDeuda serializes a list for sync.
 */
package Objetos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utilidades.DateUtils;
import utilidades.Datos;
import utilidades.Log;
import utilidades.Sql;

public class Debt extends Contabilidad {

	private static final String LOG_TAG = Debt.class.getSimpleName();
	/**
	 * Not final; every query in this class concatenates this name into its SQL or passes it as the
	 * table argument.
	 */
	public static String tableName = "debt";
	// variables que forman la clase deuda
	private String deudor = "", fechae = "";// fecha caducidad
	private long iddeuda = 0;
	/**
	 * Kept as 0/1; del resets it to 0 together with the deleted flag.
	 */
	public int alarma = 0;// 0: no, 1:si
	private int saldada = 0; // 0: no,1:si
	public Context context = null;
	private long idcontasal;
	/**
	 * Defaults to true and is only read and written through its accessor pair in this class.
	 */
	private boolean addAsExpense = true;

	/**
	 * Loads the row for this id from the general database; with id 0 the fields keep their
	 * defaults.
	 */
	public Debt(long iddeuda) {
		this.iddeuda = iddeuda;
		this.setAtrib(false);
	}

	/**
	 * Loads the row for this id from the internal database via setAtrib(true).
	 */
	public Debt(long iddeuda, boolean interna, Context c) {
		this.iddeuda = iddeuda;
		this.setAtrib(true);
	}

	/**
	 * Used only by Builder.build; copies the builder's Contabilidad fields (category, account,
	 * combo, accounting id) as well as the debt fields.
	 */
	private Debt(Builder builder) {
		super();
		setDeudor(builder.deudor);
		this.fechae = builder.fechae;
		setIddeuda(builder.iddeuda);
		this.alarma = builder.alarma;
		setSaldada(builder.saldada);
		this.context = builder.context;
		this.idcontasal = builder.idcontasal;
		this.saveFavorite = builder.saveFavorite;
		this.modificatonUpdate = builder.modificatonUpdate;
		this.setBorrado(builder.borrado);
		this.id_categoria = builder.id_categoria;
		this.id_cuenta = builder.id_cuenta;
		this.setModificacion(builder.modificacion);
		this.setIngreso(builder.ingreso);
		this.combo = builder.combo;
		this.idcontabilidad = builder.idcontabilidad;
		this.setCantidad(builder.cantidad);
		this.setDescripcion(builder.descripcion);
		this.setFecha(builder.fecha);
	}

	public boolean isAddAsExpense() {
		return addAsExpense;
	}

	public void setAddAsExpense(boolean addAsExpense) {
		this.addAsExpense = addAsExpense;
	}

	// getter/setter
	public String getDeudor() {
		return this.deudor;
	}

	public int getSaldada() {
		return this.saldada;
	}

	public void setSaldada(int saldada) {
		this.saldada = saldada;
	}

	public void setDeudor(String deudor) {
		this.deudor = deudor;
	}

	/**
	 * Lazily stores the current date in Datos.DATE_FORMAT, so repeated calls and a later
	 * getContentValues see the same value instead of an empty string.
	 */
	public String getFechaE() {
		if (this.fechae.equals(""))
			this.fechae = DateUtils.getDateTime(Datos.DATE_FORMAT);
		return this.fechae;
	}

	public void setFechaE(String fechae) {
		this.fechae = fechae;
	}

	public long getIddeuda() {
		return this.iddeuda;
	}

	public void setIddeuda(long iddeuda) {
		this.iddeuda = iddeuda;
	}

	@Override
	public long getModificacion() {
		return this.modificacion;
	}

	@Override
	public void setModificacion(long modificacion) {
		this.modificacion = modificacion;
	}

	@Override
	public int getBorrado() {
		return this.borrado;
	}

	@Override
	public void setBorrado(int borrado) {
		this.borrado = borrado;
	}

	/**
	 * Copies date, expiration date, debtor, description, paid flag, alarm, income, amount,
	 * modification and deleted flag from the matching row; category, account and accounting ids
	 * are left untouched. Errors are logged, and the cursor and connection are closed in finally.
	 */
	public void setAtrib(boolean interna) {
		Cursor c = null;
		SQLiteDatabase db = null;
		try {
			if (interna)
				db = Sql.connInterna();
			else
				db = Sql.conn();
			String sql = "select * from " + tableName + " where " + DatabaseFields.ID + " =" + this.getIddeuda();
			// Id 0 means no stored row, so the query is skipped entirely.
			if (this.getIddeuda() != 0) {
				c = db.rawQuery(sql, null);
				c.moveToFirst();
				do {
					// moveToFirst on an empty cursor returns false but the do-while body still
					// runs once, so this count check avoids reading columns when nothing matched.
					if (c.getCount() > 0) {
						Debt debt = Debt.cursorToObj(c);
						this.setFecha(debt.getFecha());
						this.setFechaE(debt.getFechaE());
						this.setDeudor(debt.getDeudor());
						this.setDescripcion(debt.getDescripcion());
						this.setSaldada(debt.getSaldada());
						this.alarma = debt.alarma;
						this.setIngreso(debt.getIngreso());
						this.setCantidad(debt.getCantidad());
						this.setModificacion(debt.getModificacion());
						this.setBorrado(debt.getBorrado());
					}
				} while (c.moveToNext());
			}
		}

		catch (Exception e) {
			Log.d(LOG_TAG, e.getMessage());
			e.printStackTrace();
		} finally {
			if (c != null)
				c.close();
			if (db != null)
				db.close();
		}
	}

	/**
	 * Returns every row whose deleted column is 0, built with cursorToObj. If the query yields no
	 * rows, reading the empty cursor throws, the exception is logged and the empty list is
	 * returned.
	 */
	public static ArrayList<Debt> getDeudas(Context ctx, boolean interna) {
		Cursor c = null;
		ArrayList<Debt> arrDeuda = new ArrayList<Debt>();
		SQLiteDatabase db = null;
		try {
			if (interna)
				db = Sql.connInterna();
			else
				db = Sql.conn();
			String sql = "select * from " + tableName + " where " + DatabaseFields.DELETED + "=0";
			c = db.rawQuery(sql, null);
			c.moveToFirst();
			do {
				arrDeuda.add(Debt.cursorToObj(c));
			} while (c.moveToNext());
		} catch (Exception e) {
			Log.d(LOG_TAG, e.getMessage());
		} finally {
			c.close();
			db.close();
		}
		return arrDeuda;
	}

	/**
	 * The column aliases rename the deuda/contabilidad columns to the names in DatabaseFields so
	 * cursorToObj can read the joined row unchanged; idconta and idcontasal are read separately
	 * because cursorToObj ignores them.
	 */
	public static ArrayList<Debt> getDeudasContabilidad(Context ctx) {
		String sql = "SELECT d.modificacion modification,d.borrado deleted," + "d.iddeuda id,d.saldada payed,d.fechae expiration_date,"
				+ "d.deudor debtor,d.ALARMA alarm,c.idcontabilidad idconta," + "d.idcontasal,c.CANTIDAD amount,"
				+ "c.FECHA date,c.DESCRIPCION description,c.INGRESO type from contabilidad c,deuda d "
				+ "where d.idcontabilidad=c.idcontabilidad and d.borrado=0";
		Cursor c = null;
		ArrayList<Debt> arrDeuda = new ArrayList<Debt>();
		SQLiteDatabase db = null;
		try {
			db = Sql.conn();
			c = db.rawQuery(sql, null);
			c.moveToFirst();
			do {
				Debt deuda = Debt.cursorToObj(c);
				deuda.idcontabilidad = c.getLong(c.getColumnIndex("idconta"));
				deuda.idcontasal = c.getLong(c.getColumnIndex("idcontasal"));
				// Forces getContentValues to stamp a fresh modification time on the migrated row.
				deuda.modificatonUpdate = true;
				arrDeuda.add(deuda);
				// The debt is written into the new table before the two linked Contabilidad
				// entries are deleted, so its data is stored before its source rows go away.
				deuda.save(ctx);
				// ESto borra esos antiguos contabilidad de esas deudas
				new Contabilidad(deuda.idcontabilidad, ctx).del(true);// delete
																		// la
																		// cont
																		// relacionada
				new Contabilidad(deuda.idcontasal, ctx).del(true);// delete la
																	// cont
																	// relacionada
			} while (c.moveToNext());
		} catch (Exception e) {
			Log.d(LOG_TAG, e.getMessage());
		} finally {
			if (c != null)
				c.close();
			if (db != null)
				db.close();
		}
		return arrDeuda;
	}

	/**
	 * Reads each column by its DatabaseFields name, so any query feeding this method must expose
	 * those exact column names, as the aliases in getDeudasContabilidad do.
	 */
	public static Debt cursorToObj(Cursor c) {
		Debt.Builder builder = new Debt.Builder();
		builder.iddeuda(c.getLong(c.getColumnIndex(DatabaseFields.ID)));
		String expirationDate = c.getString(c.getColumnIndex(DatabaseFields.EXPIRATION_DATE));
		String date = c.getString(c.getColumnIndex(DatabaseFields.DATE));
		date = DateUtils.getDate(date, "yyyy-MM-dd", Datos.DATE_FORMAT);
		expirationDate = DateUtils.getDate(expirationDate, "yyyy-MM-dd", Datos.DATE_FORMAT);
		builder.fechae(expirationDate);
		builder.fecha(date);
		builder.deudor(c.getString(c.getColumnIndex(DatabaseFields.DEBTOR)));
		builder.descripcion(c.getString(c.getColumnIndex(DatabaseFields.DESCRIPTION)));
		builder.saldada(c.getInt(c.getColumnIndex(DatabaseFields.PAYED)));
		// The income flag is stored as an integer in the "type" column and turned into a boolean
		// through getBool.
		builder.ingreso(getBool(c.getInt(c.getColumnIndex(DatabaseFields.IS_INCOME))));
		builder.cantidad(c.getDouble(c.getColumnIndex(DatabaseFields.AMOUNT)));
		builder.modificacion(c.getLong(c.getColumnIndex(DatabaseFields.MODIFICATION)));
		builder.borrado(c.getInt(c.getColumnIndex(DatabaseFields.DELETED)));
		builder.alarma(c.getInt(c.getColumnIndex(DatabaseFields.ALARM)));
		builder.build();
		return builder.build();
	}

	/**
	 * Inverse of cursorToObj: dates go back to yyyy-MM-dd only when the inherited convertDate flag
	 * is set, otherwise they are stored as held. getFechaE may fill an empty expiration date with
	 * today here.
	 */
	@Override
	public ContentValues getContentValues() {
		ContentValues args = new ContentValues();
		args.put(DatabaseFields.ID, this.getIddeuda());
		args.put(DatabaseFields.DEBTOR, this.getDeudor());
		args.put(DatabaseFields.ALARM, alarma);// si/no
		args.put(DatabaseFields.PAYED, this.getSaldada());
		String fecha = this.getFecha();
		if (convertDate)
			fecha = DateUtils.getDate(fecha, Datos.DATE_FORMAT, "yyyy-MM-dd");
		args.put(DatabaseFields.DATE, fecha);
		args.put(DatabaseFields.AMOUNT, this.getCantidad());
		args.put(DatabaseFields.DESCRIPTION, this.getDescripcion());
		args.put(DatabaseFields.IS_INCOME, getIntgreso());
		args.put(DatabaseFields.DELETED, this.getBorrado());
		String fechaE = this.getFechaE();
		if (convertDate)
			fechaE = DateUtils.getDate(fechaE, Datos.DATE_FORMAT, "yyyy-MM-dd");
		args.put(DatabaseFields.EXPIRATION_DATE, fechaE);
		// Without modificatonUpdate the modification column is left out, so an update keeps the
		// stored value and an insert gets the column default.
		if (this.modificatonUpdate) {
			args.put(DatabaseFields.MODIFICATION, System.currentTimeMillis());
		}
		return args;
	}

	/**
	 * Upserts by id on the chosen database, deciding update or insert with existID on that same
	 * database. With dbGeneral true it recurses once with false, so the row is mirrored into the
	 * internal database; each call opens and closes its own connection. Id 0 writes nothing.
	 */
	public void save(boolean dbGeneral, Context ctx) {
		SQLiteDatabase db = null;
		try {
			if (dbGeneral)
				db = Sql.conn();
			else
				db = Sql.connInterna();
			if (this.getIddeuda() != 0) {
				ContentValues args = getContentValues();
				if (this.existID(dbGeneral)) {
					db.update(tableName, args, String.format("%s = ?", DatabaseFields.ID), new String[] { "" + getIddeuda() });
				} else {
					db.insert(tableName, null, args);
				}
				if (dbGeneral)// graba también en interna
					save(false, ctx);
			}
		} catch (Exception e) {
			// Failures are only logged; callers get no signal that the write did not happen.
			Log.e("save_deuda", e.toString());
		}

		finally {
			db.close();
		}
	}

	/**
	 * Books the debt as an income or expense entry of the same amount, description and date.
	 */
	public void saveAsEntry() {
		// The new entry's id is the current time in milliseconds, and modificationUpdate makes it
		// stamp its own modification time when saved.
		Contabilidad newAccounting = new Contabilidad();
		newAccounting.setIdContabilidad(System.currentTimeMillis());
		newAccounting.setModificationUpdate(true);
		newAccounting.setCantidad(getCantidad());
		newAccounting.setDescripcion(getDescripcion());
		newAccounting.setFecha(getFecha());
		newAccounting.setIngreso(getIngreso());
		newAccounting.save();
	}

	/**
	 * Writes only to the general database, with no internal mirror; ctx is not read.
	 */
	public void save(Context ctx) {
		SQLiteDatabase db = null;
		try {
			db = Sql.conn();
			if (this.getIddeuda() != 0) {
				if (this.existID()) {
					ContentValues args = this.getContentValues();
					db.update(tableName, args, String.format("%s = ?", DatabaseFields.ID), new String[] { "" + getIddeuda() });
				} else {
					ContentValues args = this.getContentValues();
					db.insert(tableName, null, args);
				}
			}
		} catch (Exception e) {
			Log.e("save_deuda", e.toString());
		}

		finally {
			db.close();
		}
	}

	@Override
	public boolean existID() {
		Cursor c = null;
		boolean result = false;
		SQLiteDatabase db = Sql.conn();
		try {
			if (this.getIddeuda() == 0)
				return false;
			c = db.rawQuery("select * from " + tableName + " where " + DatabaseFields.ID + " =" + this.getIddeuda(), null);
			int count = c.getCount();
			if (count != 0)
				result = true;
		} catch (Exception e) {
			Log.d(LOG_TAG, e.getMessage());
		} finally {
			if (c != null)
				c.close();
			db.close();
		}
		return result;
	}

	@Override
	public boolean existID(boolean dbGeneral) {
		Cursor c = null;
		boolean result = false;
		SQLiteDatabase db;
		if (dbGeneral)
			db = Sql.conn();
		else
			db = Sql.connInterna();
		try {
			if (this.getIddeuda() == 0)
				return false;
			c = db.rawQuery("select * from " + tableName + " where " + DatabaseFields.ID + " =" + this.getIddeuda(), null);
			int count = c.getCount();
			if (count != 0)
				result = true;
		} catch (Exception e) {
			Log.d(LOG_TAG, e.getMessage());
		} finally {
			if (c != null)
				c.close();
			db.close();
		}
		return result;
	}

	/**
	 * Distinct query over non-deleted rows grouped by debtor and ordered by date, giving one
	 * Favorite per debtor with the debtor as its description; the amount is taken from one row of
	 * that debtor's group.
	 */
	public static ArrayList<Favorite> getAllDescription() {
		ArrayList<Favorite> array = new ArrayList<>();
		Favorite fav;
		SQLiteDatabase db = Sql.conn();
		String[] args = { "0" };
		Cursor cursor = db.query(true, tableName, new String[] { DatabaseFields.DEBTOR, DatabaseFields.AMOUNT }, DatabaseFields.DELETED + "=?", args, DatabaseFields.DEBTOR, null, "date", null);
		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			String desc = cursor.getString(cursor.getColumnIndex(DatabaseFields.DEBTOR));
			double amount = cursor.getDouble(cursor.getColumnIndex(DatabaseFields.AMOUNT));
			fav = new Favorite();
			fav.description = desc;
			fav.amount = amount;
			array.add(fav);
			cursor.moveToNext();
		}
		cursor.close();
		db.close();
		return array;
	}

	/**
	 * Soft delete: sets deleted to 1 and alarm to 0 in the general database. The modification time
	 * becomes now only when modificatonUpdate is set, otherwise the object's current value is
	 * written back. Returns false for id 0 or on any SQL error.
	 */
	public boolean del() {
		SQLiteDatabase db = Sql.conn();
		try {
			if (this.getIddeuda() == 0)
				return false;
			long mod = this.modificacion;
			if (this.modificatonUpdate)
				mod = System.currentTimeMillis();
			String sql = "update " + tableName + " set " + DatabaseFields.DELETED + "=1," + DatabaseFields.ALARM + "=0,modification=" + mod + " where " + DatabaseFields.ID
					+ " =" + this.getIddeuda();
			db.execSQL(sql);
			return true;
		} catch (Exception e) {
			Log.d(LOG_TAG, e.getMessage());
			return false;
		} finally {
			db.close();
		}
	}

	@Override
	public boolean delInterna() {
		SQLiteDatabase dbInterna = null;
		try {
			dbInterna = Sql.connInterna();
			if (this.getIddeuda() == 0)
				return false;
			String sql = "delete from " + tableName + " where " + DatabaseFields.ID
					+ " =" + this.getIddeuda();
			dbInterna.execSQL(sql);
			return true;
		} catch (Exception e) {
			Log.d(LOG_TAG, e.getMessage());
			return false;
		} finally {
			dbInterna.close();
		}
	}

	/**
	 * Returns "" for an empty list, otherwise {"deuda":[{"MS":ms,"TABLA":"deuda","lin":[...]}]},
	 * where each line uses short keys (id, s, de, c, f, d, i, fe, m, b) and dates are converted to
	 * yyyy-MM-dd.
	 */
	public static String toJSONDeuda(ArrayList<Debt> arrDeuda, long ms) {
		String s = "";
		if (!arrDeuda.isEmpty()) {
			JSONObject cabeceraJSON = new JSONObject();
			JSONArray pedidoArrJSON = new JSONArray();
			JSONObject pedidoJSON = new JSONObject();
			try {
				int tamLineas = arrDeuda.size();   

				cabeceraJSON.put("MS", ms);

				cabeceraJSON.put("TABLA", "deuda");

				JSONArray lineasJSON = new JSONArray();
				Debt deuda;
				JSONObject objectLineas;
				String fecha, fechaE;
				for (int i = 0; i < tamLineas; i++) {
					objectLineas = new JSONObject();
					deuda = arrDeuda.get(i);

					objectLineas.put("id", deuda.getIddeuda());
					objectLineas.put("s", deuda.getSaldada());
					objectLineas.put("de", deuda.getDeudor());
					objectLineas.put("c", deuda.getCantidad());
					fecha = DateUtils.getDate(deuda.getFecha(), Datos.DATE_FORMAT, "yyyy-MM-dd");
					objectLineas.put("f", fecha);
					objectLineas.put("d", deuda.getDescripcion());
					// The income flag is sent as the string form of getIntgreso.
					objectLineas.put("i", String.valueOf(deuda.getIntgreso()));
					fechaE = DateUtils.getDate(deuda.getFechaE(), Datos.DATE_FORMAT, "yyyy-MM-dd");
					objectLineas.put("f", fecha);
					objectLineas.put("fe", fechaE);
					objectLineas.put("m", deuda.getModificacion());
					objectLineas.put("b", deuda.getBorrado());
					lineasJSON.put(objectLineas);
				}
				cabeceraJSON.put("lin", lineasJSON);
				pedidoArrJSON.put(cabeceraJSON);
				pedidoJSON.put("deuda", pedidoArrJSON);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A '+' in the JSON would decode as a space if the string is sent form-encoded, so it
			// is pre-escaped as %2B.
			s = pedidoJSON.toString().replace("+", "%2B");
		}
		return s;
	}

	@Override
	public void setModificationUpdate(boolean b) {
		this.modificatonUpdate = b;
	}

	/**
	 * Column names of the debt table; cursorToObj and getContentValues both depend on them
	 * matching the schema.
	 */
	public static class DatabaseFields {

		public static final String AMOUNT = "amount";
		public static final String DESCRIPTION = "description";
		public static final String DATE = "date";
		public static final String IS_INCOME = "type";
		public static final String ID = "id";
		public static final String ALARM = "alarm";
		public static final String EXPIRATION_DATE = "expiration_date";
		public static final String DELETED = "deleted";
		public static final String PAYED = "payed";
		public static final String DEBTOR = "debtor";
		public static final String MODIFICATION = "modification";
		public static final String ALARM_DATE = "alarma_date";

	}

	/**
	 * Unlike Debt itself, deudor and fechae default to null here, while fecha and descripcion
	 * default to empty strings.
	 */
	public static final class Builder {

		private double cantidad = 0;
		private String fecha = "";
		private long id_categoria;
		private String descripcion = "", deudor, fechae;
		private boolean ingreso, combo;
		private long idcontabilidad, iddeuda;
		private long id_cuenta;
		private int alarma;
		private int saldada;
		private int borrado;

		private boolean modificatonUpdate;
		private boolean saveFavorite;
		private Context context;
		private long idcontasal;
		private long modificacion;

		public Builder cantidad(double val) {
			cantidad = val;
			return this;
		}

		public Builder fecha(String val) {
			fecha = val;
			return this;
		}

		public Builder descripcion(String val) {
			descripcion = val;
			return this;
		}

		public Builder deudor(String val) {
			deudor = val;
			return this;
		}

		public Builder fechae(String val) {
			fechae = val;
			return this;
		}

		public Builder iddeuda(long val) {
			iddeuda = val;
			return this;
		}

		public Builder alarma(int val) {
			alarma = val;
			return this;
		}

		public Builder saldada(int val) {
			saldada = val;
			return this;
		}

		public Builder context(Context val) {
			context = val;
			return this;
		}

		public Builder idcontasal(long val) {
			idcontasal = val;
			return this;
		}

		public Builder saveFavorite(boolean val) {
			saveFavorite = val;
			return this;
		}

		public Builder modificatonUpdate(boolean val) {
			modificatonUpdate = val;
			return this;
		}

		public Builder borrado(int val) {
			borrado = val;
			return this;
		}

		public Builder id_categoria(long val) {
			id_categoria = val;
			return this;
		}

		public Builder id_cuenta(long val) {
			id_cuenta = val;
			return this;
		}

		public Builder modificacion(long val) {
			modificacion = val;
			return this;
		}

		public Builder ingreso(boolean val) {
			ingreso = val;
			return this;
		}

		public Builder combo(boolean val) {
			combo = val;
			return this;
		}

		public Builder idcontabilidad(long val) {
			idcontabilidad = val;
			return this;
		}

		/**
		 * Each call constructs a new Debt from the builder's current values.
		 */
		public Debt build() {
			return new Debt(this);
		}
	}
}

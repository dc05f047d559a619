/*
 * Represents one income or expense entry stored in the SQLite table "expense", and holds the
 * static queries that read such rows back as lists, favourites, monthly sums and due repetitions.
 * In memory the date is kept in Datos.DATE_FORMAT. getContentValues converts it to yyyy-MM-dd for
 * storage, and the cursorToConta overloads convert it back when a row is read. The database
 * methods open a connection through Sql.conn (general) or Sql.connInterna (internal) and close it
 * before returning. Instance writes go through existID, to choose between update and insert, and
 * then through getContentValues. Writes to the general database broadcast a widget refresh.
 */
package Objetos;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zennozo.condralib.R;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import presentation.activities.MainActivity;
import presentation.alarm.AlarmProvider;
import presentation.widget.MyWidgetProvider;
import presentation.widget.WidgetUtils;

import utilidades.Analytics;
import utilidades.AppCondra;
import utilidades.DateUtils;
import utilidades.Datos;
import utilidades.Log;
import utilidades.Sql;
import utilidades.Utilidades;

/**
 * Instances are filled either by the setters and constructors or from a cursor row; the id
 * (idcontabilidad) is the key for every update, delete and existence check, and an id of 0 makes
 * those methods do nothing.
 */
public class Contabilidad {

    /**
     * Column names of the expense table; ID is only used as an alias, since allColumns selects the
     * "id" column under the name "_id".
     */
    public static class DatabaseFields {
        /// Characteristics
        public static final String ID = "_id";
        public static final String ID_CONTA = "id";
        public static final String DESCRIPTION = "description";
        public static final String AMOUNT = "amount";
        public static final String DATE = "date";
        public static final String TYPE = "type";
        public static final String ACCOUNT = "id_account";
        public static final String MODIFICATION = "modification";
        public static final String DELETED = "deleted";
        public static final String CATEGORY = "id_category";
        public static final String REPETITION = "repetition";
        public static final String CURRENCY = "currency";
    }

    /// Repetition Types
    public static final int NO_REPEAT = 0;
    public static final int MONTHLY = 1;
    public static final int WEEKLY = 2;
    public static final int DAILY = 3;
    public static final int TWO_MONTHS = 4;
    public static final int TWO_WEEKS = 5;

    /**
     * Repetition values at or above this bound are not treated as a schedule: isRepeating and
     * getRepetitionEntries only accept 0 < repetition < 111111.
     */
    public static final int REPETITION_RANDOM_MAX_VALUE = 111111;
    public static final String REPETITION_RANDOM_MAX_STRING = String.valueOf(REPETITION_RANDOM_MAX_VALUE);

    private final static String LOG_TAG = Contabilidad.class.getSimpleName();

    /**
     * Projection for the list queries; the first entry renames "id" to "_id", which is the name
     * cursorToConta(Cursor) looks up first.
     */
    private static String[] allColumns = {
            DatabaseFields.ID_CONTA + " " + DatabaseFields.ID,
            DatabaseFields.DESCRIPTION,
            DatabaseFields.AMOUNT,
            DatabaseFields.DATE,
            DatabaseFields.ACCOUNT,
            DatabaseFields.TYPE,
            DatabaseFields.REPETITION,
            DatabaseFields.CATEGORY,
            DatabaseFields.CURRENCY
    };

    public static String tableName = "expense";
    /**
     * Set false by cursorToConta on every row read; only the six-argument constructor sets it
     * true.
     */
    public boolean combo = false;
    /**
     * Raw type code kept only for the values 2 and 3 (see setIngresoInt); -1 means getIntgreso
     * derives the code from the boolean ingreso.
     */
    public int ingresoInt = -1;
    public long id_cuenta = 0;
    public long id_categoria = 0;
    public boolean saveFavorite = false;

    /**
     * Type codes 1 and 3 count as income, 0 and 2 as expense; for example a row with type 3 yields
     * true here while setIngresoInt still keeps the 3.
     */
    public static boolean getBool(int ing){
        return ing == 1 || ing == 3;
    }


	protected long idcontabilidad = 0;
    protected long modificacion = 0;
    protected int borrado = 0;
    /**
     * When true, getContentValues and del stamp the modification column with the current time;
     * when false they keep the stored modificacion value.
     */
    protected boolean modificatonUpdate = true;

    private boolean ingreso = false;
    private double cantidad = 0;
    private String fecha="";
    private String descripcion="";
    private String currency = "";
    private boolean anual = false;
    /**
     * When false, getContentValues writes fecha unchanged instead of converting it from
     * Datos.DATE_FORMAT to yyyy-MM-dd.
     */
    protected boolean convertDate = true;
    private long repetition = 0;

	public Contabilidad() {
	}

    /**
     * Loads the row with this id from the general database through setAtrib, using the application
     * context for error reporting; an id of 0 leaves all fields at their defaults.
     */
    public Contabilidad(final long idcontabilidad) {
        this.idcontabilidad = idcontabilidad;
        setAtrib();
    }

    public Contabilidad(final long idcontabilidad, Context ctx) {
        this.idcontabilidad = idcontabilidad;
        setAtrib(ctx);
    }

    /**
     * Builds an entry without touching the database; fecha is expected in Datos.DATE_FORMAT, as
     * getContentValues and hasToRepeat parse it that way.
     */
    public Contabilidad(long idcontabilidad, String fecha,
                        String descripcion, double cantidad, boolean ingreso) {
        this.idcontabilidad = idcontabilidad;
        this.cantidad = cantidad;
        this.fecha = fecha;
        this.descripcion = descripcion;
        this.ingreso = ingreso;
    }

    public Contabilidad(long idcontabilidad, String fecha,
                        String descripcion, double cantidad, boolean ingreso, boolean combo) {
        this.idcontabilidad = idcontabilidad;
        this.cantidad = cantidad;
        this.fecha = fecha;
        this.descripcion = descripcion;
        this.ingreso = ingreso;
        this.combo = combo;
    }

    /**
     * Returns every non-deleted row of the general database, ordered by the stored yyyy-MM-dd
     * date, so the order is chronological.
     */
    public static ArrayList<Contabilidad> getContas () {
        ArrayList<Contabilidad> arrConta = new ArrayList<>();
        SQLiteDatabase db = Sql.conn();
        // Only rows with deleted=0; soft-deleted rows from del stay in the table but never reach
        // this list.
        Cursor cursor = db.query(tableName, allColumns, DatabaseFields.DELETED + "=?", new String[] {"0"}, null, null, DatabaseFields.DATE);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Contabilidad conta = cursorToConta(cursor);
            arrConta.add(conta);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return arrConta;
    }


    /**
     * Collects one Favorite per distinct description among non-deleted rows, for example to offer
     * earlier descriptions with an amount.
     */
    public static ArrayList<Favorite> getAllDescription() {
        ArrayList<Favorite> array = new ArrayList<>();
        SQLiteDatabase db = Sql.conn();

        final boolean distinct = true;
        // GROUP BY description collapses repeated descriptions to one row, and the amount of that
        // row is taken from one of the grouped rows as SQLite picks it; results are ordered by
        // date.
        Cursor cursor = db.query(distinct, tableName, new String[] {DatabaseFields.DESCRIPTION, DatabaseFields.AMOUNT}, DatabaseFields.DELETED + "=?", new String[] {"0"}, DatabaseFields.DESCRIPTION, null, DatabaseFields.DATE, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            String desc = cursor.getString(cursor.getColumnIndex(DatabaseFields.DESCRIPTION));
            final double amount = cursor.getDouble(cursor.getColumnIndex(DatabaseFields.AMOUNT));
            final Favorite fav = new Favorite();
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
     * Serialises the entries as {"conta":[{"MS":ms,"lin":[...]}]}, one object per entry in "lin"
     * with short keys; an empty list gives the empty string rather than an empty JSON document.
     */
    public static String toJSON (ArrayList<Contabilidad> arrConta, long ms) {
        String s;
        if(!arrConta.isEmpty()){
            JSONObject cabeceraJSON = new JSONObject();
            JSONArray pedidoArrJSON = new JSONArray();
            JSONObject pedidoJSON = new JSONObject();
            try {
                int tamLineas = arrConta.size();
                cabeceraJSON.put("MS", ms);
                JSONArray lineasJSON = new JSONArray();
                for(int i = 0; i < tamLineas; i++){
                    JSONObject objectLineas = new JSONObject();
                    Contabilidad conta = arrConta.get(i);
                    // The in-memory date is in Datos.DATE_FORMAT, while the payload carries
                    // yyyy-MM-dd like the database.
                    String fecha = DateUtils.getDate(conta.getFecha(), Datos.DATE_FORMAT, "yyyy-MM-dd");
                    objectLineas.put("id", ""+conta.getIdContabilidad());
                    objectLineas.put("c", conta.getCantidad());
                    objectLineas.put("cu", conta.getCurrency());
                    objectLineas.put("f", fecha);
                    objectLineas.put("d", conta.getDescripcion());
                    // Sends the raw type code from getIntgreso, so entries of types 2 and 3 keep
                    // their code instead of collapsing to 0 or 1.
                    objectLineas.put("i", ""+conta.getIntgreso());
                    objectLineas.put("m", conta.getModificacion());
                    objectLineas.put("b", ""+conta.getBorrado());
                    objectLineas.put("a", ""+conta.id_cuenta);
                    objectLineas.put("ca", ""+conta.id_categoria);
                    objectLineas.put("r", ""+conta.repetition);
                    lineasJSON.put(objectLineas);
                }
                cabeceraJSON.put("lin", lineasJSON);
                pedidoArrJSON.put(cabeceraJSON);
                pedidoJSON.put("conta", pedidoArrJSON);
            } catch (JSONException e) {
                Analytics.sendException(null, e.toString(), e);
                e.printStackTrace();
            }
            // Every "+" in the text, including signs of numbers and characters inside
            // descriptions, becomes "%2B", so the string can go into a URL-encoded request body
            // without the plus turning into a space.
            s = pedidoJSON.toString().replace("+", "%2B");
        }else{
            s = "";
        }

        return s;
    }

    /**
     * Copies the cursor's current row into conta and returns it; the cursor must already be
     * positioned on a row, and the columns date, description, type, amount, id_account,
     * id_category, repetition and currency must all be present.
     */
    public static Contabilidad cursorToConta(Contabilidad conta, Cursor c, String idColumnName, String dateFormat) {
        int index;
        index = c.getColumnIndex(idColumnName);
        // Falls back to the plain "id" column when the given id name is missing, as with the
        // "select *" query in setAtrib, which has no "_id" alias.
        if(index == -1) {
            index = c.getColumnIndex(DatabaseFields.ID_CONTA);
        }
        final long id = c.getLong(index);

        final String date = c.getString(c.getColumnIndex(DatabaseFields.DATE));
        // The stored yyyy-MM-dd date is converted to the caller's display format, for example to
        // Datos.DATE_FORMAT through the shorter overloads.
        final String fecha = DateUtils.getDate(date, "yyyy-MM-dd", dateFormat);

        final String desc = c.getString(c.getColumnIndex(DatabaseFields.DESCRIPTION));
        final boolean ingreso = getBool(c.getInt(c.getColumnIndex(DatabaseFields.TYPE)));
        final double cantidad = c.getDouble(c.getColumnIndex(DatabaseFields.AMOUNT));
        long id_cuenta = c.getLong(c.getColumnIndex(DatabaseFields.ACCOUNT));
        long id_category = c.getLong(c.getColumnIndex(DatabaseFields.CATEGORY));
        long repetition = c.getLong(c.getColumnIndex(DatabaseFields.REPETITION));

        conta.setDescripcion(desc);
        conta.setIdContabilidad(id);
        conta.setFecha(fecha);
        conta.setCantidad(cantidad);
        conta.setIngreso(ingreso);
        conta.combo = false;
        conta.id_cuenta = id_cuenta;
        conta.id_categoria = id_category;
        // Both forms of the type are kept: ingreso as a boolean and ingresoInt, which only stays
        // set for codes 2 and 3.
        conta.setIngresoInt(c.getInt(c.getColumnIndex(DatabaseFields.TYPE)));
        conta.repetition = repetition;
        conta.currency = c.getString(c.getColumnIndex(Contabilidad.DatabaseFields.CURRENCY));
        return conta;
    }

    public static Contabilidad cursorToConta(Cursor c, String idColumnName, String dateFormat) {
        final Contabilidad conta = new Contabilidad();
        return  cursorToConta(conta, c, idColumnName, dateFormat);
    }

    public static Contabilidad cursorToConta(Cursor c, String dateFormat) {
        return cursorToConta(c, Contabilidad.DatabaseFields.ID, dateFormat);
    }

    /**
     * Shortest form: id read from "_id" (or "id"), date converted to Datos.DATE_FORMAT.
     */
    public static Contabilidad cursorToConta(Cursor c) {
        return cursorToConta(c, Datos.DATE_FORMAT);
    }

    /**
     * Monthly income sums for the year, index 0 being January; idCategory 0 means all categories.
     */
    public static float[] getBeneficioMeses(Context ctx, String year, long idCategory) {
        String sql = getQueryByType(year, true, idCategory);
        return getMesesCursor(ctx, sql);
    }

    public static float[] getGastoMeses(Context ctx, String year, long idCategory) {
        String sql = getQueryByType(year, false, idCategory);
        return getMesesCursor(ctx, sql);
    }

    /**
     * Builds a per-month SUM(amount) query for one year over non-deleted rows of type 1 (income)
     * or type 0 (expense); rows of types 2 and 3 are not counted in either.
     */
    public static String getQueryByType(String year, boolean income, long idCategory) {
        String categoryFilter = "";
        if(idCategory!=0) {
            // The category filter is only added for a non-zero id, so 0 stands for "any category".
            categoryFilter = " and c."+Contabilidad.DatabaseFields.CATEGORY+"="+idCategory;
        }
        String sql = "SELECT strftime('%Y',date) AS year,strftime('%m',date) AS month, sum("+Contabilidad.DatabaseFields.AMOUNT+") amount" +
                " FROM "+Contabilidad.tableName+" c where strftime('%Y',date)='" + year + "'" +
                " and c."+Contabilidad.DatabaseFields.DELETED+"=0 and type="+( income ? "1" : "0") +
                categoryFilter +
                " group by strftime('%Y',date), strftime('%m',date)";

        Log.d(LOG_TAG, sql);
        return sql;
    }

    /**
     * Net result per month: income minus expense; for example income 100 and expense 40 in March
     * give 60 at index 2. Both arrays are expected to have 12 slots, as getMesesCursor returns.
     */
    public static float[] getTotalMeses(float[] gasto, float[] beneficio) {
        float[] total = {0,0,0,0,0,0,0,0,0,0,0,0};
        for(int i=0; i<gasto.length; i++) {
            total[i] = beneficio[i] - gasto[i];
        }
        return total;
    }

    /**
     * Runs a month-grouped query and spreads the sums into a 12-slot array by the "month" column
     * ("01" to slot 0); months without rows stay 0.
     */
    private static float[] getMesesCursor(Context ctx, String sql) {
        Cursor c = null;
        float[] array = new float[12];
        SQLiteDatabase db = null;
        try {
            db = Sql.conn();
            c = db.rawQuery(sql, null);
            // With no rows, moveToFirst fails and the first getString throws; the catch then
            // reports it and the all-zero array is returned.
            c.moveToFirst();
            do {
                final String mes = c.getString(c.getColumnIndex("month"));
                final int month = Integer.parseInt(mes);
                final float amount = (float) c.getDouble(c.getColumnIndex("amount"));
                array[month - 1] = amount;
                // A query containing "order by amount desc" only keeps its first row.
                if(sql.contains("order by amount desc"))
                    break;
            } while (c.moveToNext());
        } catch(Exception e) {
            Log.d(LOG_TAG, "getMesesCursor " + e.toString());
            Analytics.sendException(ctx, e.toString(), e);
        } finally {
            if(c!=null) c.close();
            if(db!=null) db.close();
        }
        return array;
    }

    /**
     * Entries whose repetition holds a schedule code (non-zero and below
     * REPETITION_RANDOM_MAX_VALUE) and that are not deleted, ordered by date; these are the ones
     * hasToRepeat is checked against.
     */
    public static ArrayList<Contabilidad> getRepetitionEntries () {
        ArrayList<Contabilidad> arrConta = new ArrayList<>();
        SQLiteDatabase db = Sql.conn();
        Cursor cursor = db.query(tableName, allColumns, DatabaseFields.REPETITION + "<>? AND "+
                        DatabaseFields.DELETED + "=? AND repetition<?",
                new String[] {"0", "0", REPETITION_RANDOM_MAX_STRING}, null, null, DatabaseFields.DATE);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Contabilidad conta = cursorToConta(cursor);
            arrConta.add(conta);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return arrConta;
    }

    public long getRepetition() {
        return repetition;
    }

    public void setRepetition(long repetition) {
        this.repetition = repetition;
    }

    public int getBorrado() {
		return borrado;
	}

	public void setBorrado(int borrado) {
		this.borrado = borrado;
	}

	public boolean getIngreso() {
    	return ingreso;
    }

    public void setIngreso(boolean ingreso) {
    	this.ingreso = ingreso;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * Type code written to the database: the stored code 2 or 3 if setIngresoInt kept one,
     * otherwise 1 for income and 0 for expense.
     */
    public int getIntgreso() {
        if(ingresoInt == -1)
            return ingreso ? 1 : 0;
        return ingresoInt;
    }

    public boolean isConvertDate() {
        return convertDate;
    }

    public void setConvertDate(boolean convertDate) {
        this.convertDate = convertDate;
    }

    /**
     * Label of the entry's kind; reverse flips it, so an income entry with reverse true gets the
     * expense label.
     */
    public String getStringgreso(boolean reverse) {
        Context c = AppCondra.getInstance().getApplicationContext();
        return ingreso != reverse ?  c.getString(R.string.beneficio) : c.getString(R.string.gasto);
    }

    public double getCantidad() {
    	return cantidad;
    }

    public void setCantidad(double cantidad) {
    	this.cantidad = cantidad;
    }

    public String getDescripcion() {
    	return descripcion;
    }

    public void setDescripcion(String descripcion) {
    	this.descripcion = descripcion;
    }

    /**
     * An empty or null date is replaced by the current date in Datos.DATE_FORMAT and stored, so
     * later calls return that same moment rather than a newer one.
     */
    public String getFecha() {
        if (fecha == null || fecha.equals(""))
            fecha = DateUtils.getDateTime(Datos.DATE_FORMAT);
    	return fecha;
    }

    public void setFecha(String fecha) {
    	this.fecha = fecha;
    }

    public long getIdContabilidad() {
        return this.idcontabilidad;
    }

    public void setIdContabilidad(long idcontabilidad){
        this.idcontabilidad = idcontabilidad;
    }

    /**
     * Expenses become negative, for example an expense of 25.5 gives -25.5; cantidad itself is
     * kept unsigned.
     */
    public double getCantidadConSigno(){
        double cantidadConSigno;
        if(!getIngreso())
            cantidadConSigno = 0 - getCantidad();
        else
            cantidadConSigno = getCantidad();

        return cantidadConSigno;
    }

    public String getAmount(){
        return Utilidades.deleteZero(getCantidadConSigno());
    }

    public double getAmountDouble() {
        return getAmountDouble(false);
    }

    /**
     * Returns the unsigned amount as formatted and reparsed by Utilidades.deleteZero, ignoring the
     * sign; the parse argument does not change the result.
     */
    public double getAmountDouble(boolean parse) {
        return Double.parseDouble(Utilidades.deleteZero(getCantidad(), false));
    }

    public Cuenta getCuenta(){
        return Cuenta.getCuenta(id_cuenta);
    }

    public Categoria getCategory(){
        return Categoria.getCategoria(id_categoria);
    }

    @Override
    public String toString() {
        return getFecha();
    }

    public void setAtrib() {
        setAtrib(AppCondra.getInstance().getApplicationContext());
    }

    /**
     * Loads this entry's row from the general database by id; with id 0 nothing is read and the
     * fields keep their values. Failures are logged and reported, not thrown.
     */
    public void setAtrib(Context ctx) {
    	
    	Cursor c = null;
    	SQLiteDatabase db = null;
        try {
    		db = Sql.conn();
	        if(getIdContabilidad()!=0) {
		        String query = "select * from "+tableName+" where id ="+getIdContabilidad();
                Log.d(LOG_TAG, "setAtrib " + query);
		        c = db.rawQuery(query, null);
		        c.moveToFirst();
		        if(c.getCount() > 0){
			        // Each returned row is copied into this object in turn, so if several rows
			        // shared the id the last one would win.
			        do {
				        setCursorToConta(c);
			        } while (c.moveToNext());
		        }
	        }
        } catch (Exception e) {
            Log.ex(LOG_TAG, e);
            Analytics.sendException(ctx, e.toString(), e);
        } finally {
        	if(c!=null) c.close();
        	if(db!=null) db.close();
        }
    }
    
    /**
     * Only codes 2 and 3 are remembered; any other value resets to -1 so getIntgreso falls back to
     * the boolean.
     */
    public void setIngresoInt(int ingresoInt) {
    	if(ingresoInt==2 || ingresoInt==3)
    		this.ingresoInt = ingresoInt;
    	else
    		this.ingresoInt = -1;
    }

    /**
     * Writes this entry to the general (true) or internal (false) database: update when existID
     * finds the id in that same database, insert otherwise; id 0 writes nothing.
     */
    public void save(boolean dbGeneral) {

        SQLiteDatabase db = null;
        try {
            if (dbGeneral)
                db = Sql.conn();
            else
                db = Sql.connInterna();

            if (getIdContabilidad() != 0) {
                // existID(dbGeneral) opens and closes its own connection to the same database
                // before this one writes.
                if (existID(dbGeneral)) {
                    db.update(tableName, getContentValues(), String.format("%s = ?", DatabaseFields.ID_CONTA), new String[] {"" +getIdContabilidad()});
                } else {
                    db.insert(tableName, null, getContentValues());
                }

                // Entries saved in the general database are mirrored to the internal one
                if (dbGeneral && !anual) {
                    save(false);
                }
            }

        } catch (Exception e) {
            Log.e("save_contabilidad", e.toString());
            Analytics.sendException(null, e.toString(), e);
        } finally {
            db.close();
        }
    }

    /**
     * Row image of this entry. The amount is stored unsigned and the type code carries the sign.
     * The date is converted to yyyy-MM-dd unless convertDate is false, and modification is only
     * included when modificatonUpdate is set.
     */
    public ContentValues getContentValues() {
        final ContentValues args = new ContentValues();
        args.put(DatabaseFields.ID_CONTA, getIdContabilidad());
        args.put(DatabaseFields.DESCRIPTION, getDescripcion());
        args.put(DatabaseFields.AMOUNT, getAmountDouble(true));
        args.put(DatabaseFields.TYPE, getIntgreso());
        String fecha = getFecha();
        if(convertDate) {
            fecha = DateUtils.getDate(fecha, Datos.DATE_FORMAT, "yyyy-MM-dd");
        }
        args.put(DatabaseFields.DATE, fecha);
        if(modificatonUpdate) {
            args.put(DatabaseFields.MODIFICATION, System.currentTimeMillis());
        }
        args.put(DatabaseFields.ACCOUNT, id_cuenta);
        args.put(DatabaseFields.CATEGORY, id_categoria);
        args.put(DatabaseFields.REPETITION, repetition);
        args.put(DatabaseFields.CURRENCY, currency);
        // Also writes borrado, so saving an object read from a soft-deleted row keeps it deleted,
        // and a fresh object (borrado 0) undeletes it.
        args.put(DatabaseFields.DELETED, borrado);
        return args;
    }

    /**
     * Same update-or-insert as save(boolean) but only against the general database, followed by a
     * widget refresh; no internal mirror is written.
     */
    public void save() {

        SQLiteDatabase db = null;
        try {
            db = Sql.conn();
            if (getIdContabilidad() != 0) {
                if(existID()) {
                    db.update(tableName, getContentValues(), String.format("%s = ?", DatabaseFields.ID_CONTA), new String[] {"" + getIdContabilidad()} );
                } else {
                    db.insert(tableName, null, getContentValues());
                }
                updateWidget();
            }
        } catch (Exception e) {
            Log.e("save_contabilidad", e.toString());
            e.printStackTrace();
            Analytics.sendException(null, e.toString(), e);
        } finally {
            if (db != null)
                db.close();
        }
    }

    /**
     * The accounts' balances are sums of these rows: the home-screen widget redraws them.
     */
    private static void updateWidget() {
        Context context = AppCondra.getContext();
        context.sendBroadcast(new Intent(WidgetUtils.WIDGET_UPDATE_ACTION, null, context, MyWidgetProvider.class));
    }

    /**
     * True when the general database has at least one row (deleted or not) with this id; id 0 or a
     * query error gives false.
     */
    public boolean existID () {
        Cursor c = null;
        boolean exist = false;
        SQLiteDatabase db = Sql.conn();
        try {
            if(getIdContabilidad()!=0) {
                String query = "select * from "+tableName+" where id ="+getIdContabilidad();
                c = db.rawQuery(query, null);
                int count = c.getCount();
                if(count!=0){
                    exist = true;
                }
            }
        } catch (Exception e) {
            Log.d(LOG_TAG, "existID " + e.toString());
            Analytics.sendException(null, e.toString(), e);
        } finally {
            if(c!=null) c.close();
            if(db!=null) db.close();
        }
        return exist;
    }

    /**
     * Same check against the general or internal database; save(boolean) relies on it to pick
     * update or insert in the database it writes to.
     */
    public boolean existID (boolean dbGeneral) {
        Cursor c = null;
        SQLiteDatabase db;
        if(dbGeneral) {
            db = Sql.conn();
        } else {
            db = Sql.connInterna();
        }

        boolean exist = false;
        try {
            if(getIdContabilidad()!=0) {
                String query = "select * from "+tableName+" where id ="+getIdContabilidad();
                c = db.rawQuery(query, null);

                int count = c.getCount();
                if(count!=0){
                    exist = true;
                }
            }
        } catch (Exception e) {
            Log.d(LOG_TAG, "existID " + e.toString());
            Analytics.sendException(null, e.toString(), e);
        } finally {
            if(c!=null) c.close();
            if(db!=null) db.close();
        }
        return exist;
    }

    /**
     * Soft delete: the row stays with deleted=1, so the queries filtering deleted=0 stop returning
     * it. Returns false for id 0 or on error, true otherwise, even when no row had this id.
     */
    public boolean del(boolean force) {
        SQLiteDatabase db = Sql.conn();
        boolean borrado=true;
        try {
            if (getIdContabilidad() != 0) {
                if (!force) {
                    // The new modification stamp is the current time when modificatonUpdate is
                    // set, otherwise the stored modificacion value is kept.
                    long mod = modificacion;
                    if (modificatonUpdate) {
                        mod = System.currentTimeMillis();
                    }
                    String sql = "update " + tableName + " set deleted=1,modification=" + mod + " where id=" + getIdContabilidad();
                    db.execSQL(sql);
                } else {
                    long mod = modificacion;
                    if (modificatonUpdate) {
                        mod = System.currentTimeMillis();
                    }
                    String sql = "update " + tableName + " set deleted=1,modification=" + mod + " where id=" + getIdContabilidad();
                    db.execSQL(sql);
                }
                // Balances shown on the widget change once the row is marked deleted, so it is
                // asked to redraw.
                updateWidget();
            } else {
                borrado = false;
            }
        } catch (Exception e) {
            borrado = false;
            Log.d(LOG_TAG, "del " + e.toString());
            Analytics.sendException(null, e.toString(), e);
        } finally {
            if (db != null)
                db.close();
        }

        return borrado;
    }

    /**
     * Hard delete of this id from the internal database only; false for id 0 or on error.
     */
    public boolean delInterna() {
        boolean borrado=true;
        SQLiteDatabase dbInterna = null;
        try {
            dbInterna = Sql.connInterna();
            if (getIdContabilidad() != 0) {
                final String sqlBorrado = "delete from " + tableName + " where id =" + getIdContabilidad();
                dbInterna.execSQL(sqlBorrado);
            } else {
                borrado = false;
            }
        } catch (Exception e) {
            borrado = false;
            Log.d(LOG_TAG, "delInterna " + e.toString());
            Analytics.sendException(null, e.toString(), e);
        } finally {
            if(dbInterna != null) dbInterna.close();
        }

        return borrado;
    }

    /**
     * Hard delete from the general database with no widget refresh, unlike del; false for id 0 or
     * on error.
     */
    public boolean delGeneral() {
        boolean borrado=true;
        SQLiteDatabase db = null;
        try {
            db = Sql.conn();
            if (getIdContabilidad() != 0) {
                final String sqlBorrado = "delete from " + tableName + " where id =" + getIdContabilidad();
                db.execSQL(sqlBorrado);
            } else {
                borrado = false;
            }
        } catch (Exception e) {
            borrado = false;
            Log.d(LOG_TAG, "delGeneral " + e.toString());
            Analytics.sendException(null, e.toString(), e);
        } finally {
            if(db!=null) db.close();
        }

        return borrado;
    }

    public long getModificacion() {
		return modificacion;
	}

	public void setModificacion(long modificacion) {
		this.modificacion = modificacion;
	}

    public void setModificationUpdate(boolean b) {
        this.modificatonUpdate = b;
    }

    public void setCursorToConta(Cursor c) {
        Contabilidad.cursorToConta(this, c, Contabilidad.DatabaseFields.ID, Datos.DATE_FORMAT);
    }

    /**
     * Copy with a fresh id taken from the current time in milliseconds. It keeps date,
     * description, amount and income flag, but not account, category, currency, repetition or type
     * code.
     */
    public Contabilidad semiClone() {
        Contabilidad conta = new Contabilidad();
        conta.setFecha(fecha);
        conta.setDescripcion(descripcion);
        conta.setCantidad(cantidad);
        conta.setIdContabilidad(System.currentTimeMillis());
        conta.setIngreso(ingreso);
        return conta;
    }

	/**
	 * Extends semiClone with account and category and stamps modificacion with the current time.
	 */
	public Contabilidad clone() {
		Contabilidad conta = semiClone();
        conta.modificacion = System.currentTimeMillis();
        conta.id_cuenta = id_cuenta;
        conta.id_categoria = id_categoria;
        return conta;
	}

    /**
     * True when today (yyyy-MM-dd) has a non-deleted row whose repetition column holds this
     * entry's id, or when this entry's own row is dated today with a repetition above 0.
     */
    public boolean hasRepeated()  {

        SQLiteDatabase db = Sql.conn();

        String today = DateUtils.getDateTime("yyyy-MM-dd");

        final String[] args = {"" + idcontabilidad, "0", today, today, "0", "" + idcontabilidad};
        // AND binds tighter than OR, so the query reads (repetition=id AND deleted=0 AND
        // date=today) OR (date=today AND repetition>0 AND id=id).
        final String query = DatabaseFields.REPETITION + "=? AND " + DatabaseFields.DELETED + "=? AND "
                + DatabaseFields.DATE + "=? OR " +
                "(" + DatabaseFields.DATE + "=? AND " + DatabaseFields.REPETITION + ">? AND " + DatabaseFields.ID_CONTA + "=?)";

        Cursor cursor = db.query(tableName, allColumns, query, args, null, null, DatabaseFields.DATE);
        cursor.moveToFirst();
        boolean has = cursor.getCount() > 0;
        cursor.close();
        db.close();

        return has;
    }

    /**
     * Decides whether a repeating entry falls due today by comparing now with fecha, which must be
     * in Datos.DATE_FORMAT; NO_REPEAT and unknown codes give false.
     */
    public boolean hasToRepeat()  {

        boolean hasToRepeat = false;

        DateTimeFormatter fmt = DateTimeFormat.forPattern(Datos.DATE_FORMAT);
        DateTime then = DateTime.parse(fecha, fmt);
        DateTime now = new DateTime();

        switch((int) repetition) {
            case NO_REPEAT:
            default:
                break;
            // Monthly needs the same day of the month; for example an entry dated on the 15th is
            // due on every 15th, and months without that day never match.
            case MONTHLY:
            case TWO_MONTHS:
                int currentDayOfMonth = now.getDayOfMonth();
                int pastDayOfMonth = then.getDayOfMonth();
                boolean sameDay = currentDayOfMonth == pastDayOfMonth;

                // Two-monthly also needs a different month whose difference is even; for example 5
                // March is due on 5 May (5-3=2) but not on 5 April.
                if(repetition==TWO_MONTHS) {
                    int currentMonthOfYear = now.getMonthOfYear();
                    int pastMonthOfYear = then.getMonthOfYear();
                    int minuendo = currentMonthOfYear, sustraendo = pastMonthOfYear;
                    if(currentMonthOfYear<pastMonthOfYear) {
                        minuendo = currentMonthOfYear;
                        sustraendo = pastMonthOfYear;
                    }
                    if(minuendo!=sustraendo) {
                        if(sameDay && (minuendo-sustraendo)%2==0) {
                            hasToRepeat = true;
                        }
                    }
                } else {
                    hasToRepeat = sameDay;
                }

                break;
            case WEEKLY:
                int currentDayOfWeek = now.getDayOfWeek();
                int pastDayOfWeek = then.getDayOfWeek();
                if(currentDayOfWeek==pastDayOfWeek) {
                    hasToRepeat = true;
                }
                break;
            case DAILY:
                hasToRepeat = true;
                break;
            // Fortnightly needs the same weekday and an even, positive difference in
            // week-of-weekyear; for example a Monday in week 10 is due on the Mondays of weeks 12
            // and 14, and never when the current week number is lower, as after a new year.
            case TWO_WEEKS:
                int currentDayOfWeek2 = now.getDayOfWeek();
                int pastDayOfWeek2 = then.getDayOfWeek();
                int currentWeekOfYear = now.getWeekOfWeekyear();
                int pastWeekOfYear = then.getWeekOfWeekyear();
                boolean isSameDay = currentDayOfWeek2 == pastDayOfWeek2;
                if(currentWeekOfYear>pastWeekOfYear) {
                    if((currentWeekOfYear-pastWeekOfYear)%2==0) {
                        if(isSameDay) {
                            hasToRepeat = true;
                        }
                    }
                }
                break;
        }

        return hasToRepeat;

    }

    /**
     * A schedule exists only for codes from 1 up to REPETITION_RANDOM_MAX_VALUE - 1.
     */
    public boolean isRepeating() {
        if(getRepetition()==NO_REPEAT)
            return false;
        return getRepetition() < REPETITION_RANDOM_MAX_VALUE;
    }

    /**
     * Schedules the alarm once. The "repetition_alarm" flag stops later calls from scheduling it
     * again.
     */
    public void createRepeatingEntry() {
        // The "repetition_alarm" preference is set true right before the alarm is created, so only
        // the first call with a repeating entry creates it.
        boolean repetitionEnabled = Utilidades.getPreference().getBoolean("repetition_alarm", false);
        // Checks the static MainActivity.conta, not this instance.
        if (MainActivity.conta.isRepeating() && !repetitionEnabled) {
            // The current hour and minute are saved as "repetition_time" next to the flag.
            final String repetition_time = new LocalTime().toString("HH:mm");
            SharedPreferences.Editor editor = Utilidades.getEditor();
            editor.putBoolean("repetition_alarm", true);
            editor.putString("repetition_time", repetition_time);
            Log.d(LOG_TAG, "repetition_time " + repetition_time);
            editor.apply();
            AlarmProvider.createRepetitionEntryAlarm();
        }
    }

    /**
     * Approximate interval in days, returned as text; months count as 30 days, and NO_REPEAT or an
     * unknown code gives "0".
     */
    public String getRepetitionDays() {
        int days = 0;
        switch ((int) repetition) {
            case Contabilidad.NO_REPEAT:
                break;
            case Contabilidad.MONTHLY:
                days = 30;
                break;
            case Contabilidad.TWO_WEEKS:
                days = 14;
                break;
            case Contabilidad.DAILY:
                days = 1;
                break;
            case Contabilidad.WEEKLY:
                days = 7;
                break;
            case Contabilidad.TWO_MONTHS:
                days = 60;
                break;
        }
        return days+"";
    }

}

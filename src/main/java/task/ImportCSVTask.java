/*
 * Replaces the rows of every table listed in Datos.tablasReal with rows read from
 * semicolon-separated files in the chosen file's folder, showing progress in a dialog. Before any
 * table is emptied, the "condra" database file is copied to a "_temp" file beside it, and that
 * copy is written back if a CSV is missing or a row fails. doInBackground runs importCSV, and
 * onPostExecute dismisses the dialog and shows a toast chosen by the boolean result. Each truncate
 * and each row insert opens and closes its own connection through Sql.conn.
 */
package task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import com.zennozo.condralib.R;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import utilidades.Datos;
import utilidades.Log;
import utilidades.Sql;
import utilidades.Utilidades;

public class ImportCSVTask extends AsyncTask<Void, Integer, Boolean> {

	private Activity activity;
	private File file;
	private ProgressDialog pd;
	
	/**
	 * Bound to the Looper of the thread that constructs the task, so each pd.setMessage posted
	 * here runs on that thread rather than on the background thread.
	 */
	private final Handler mHandler = new Handler();
	
	private String msg;

	public ImportCSVTask(Activity activity, File file, ProgressDialog pd) {
		this.activity = activity;
		this.file = file;
		this.pd = pd; 
	}

	protected void onPreExecute() {
		pd.show();
		pd.setMessage(activity.getString(R.string.infoImp));
		pd.setCancelable(false);
	}

	/**
	 * Any exception while dismissing or toasting is only printed.
	 */
	protected void onPostExecute(Boolean result) { 
		try {
			pd.dismiss();
			if(result){
				msg = activity.getString(R.string.impOK);
			}else{
				msg = activity.getString(R.string.ePw);
			}
			Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	protected Boolean doInBackground(Void... params) {
		return importCSV(file);
	}
	
	/**
	 * Returns true only if every table had its CSV and every row was inserted. Tables are handled
	 * in array order, and a missing file stops the loop; tables replaced before that stay replaced
	 * until the backup is restored.
	 */
	private boolean importCSV(File file){
		boolean imported = true;
		File destino = null;
		try {
			String path = file.getParent();
			
			destino = activity.getDatabasePath("condra");
			// The backup is taken before the loop, so a restore brings back the state from before
			// the first table was emptied.
			Utilidades.copyFile(destino, new File(destino.getAbsolutePath()+"_temp"));
			
			for(int i=0; i < Datos.tablasReal.length; i++){
				final String tablaActual = Datos.tablasReal[i];
				final int pos = i+1;
				// For a chosen file /x/a.csv and table T, the file read is /x/T.csv.
				String pathCSV = path+"/"+tablaActual+".csv";
				File test = new File(pathCSV);
				if(!test.exists()){
					imported = false;
					break;
				}
				// The table is emptied first, so after a successful import it holds only the rows
				// from its CSV.
				truncateTable(tablaActual);
				FileInputStream fstream = new FileInputStream(test.getAbsolutePath());
				DataInputStream in = new DataInputStream(fstream);
				BufferedReader br = new BufferedReader(new InputStreamReader(in));
				String strLine;
				String arrayDes[];

				long tam = test.length();
				Log.d("tam", tam+"");
				long tamLinea = 0;
				while ((strLine = br.readLine()) != null){
					// String.split drops trailing empty strings, so "a;b;;" gives two fields and
					// the later columns are not bound.
					arrayDes = strLine.split(";");
					if(!update(arrayDes, tablaActual)){
						throw new Exception("row not imported: "+strLine);
					}
					// Counts the line's bytes in the default charset, without the line terminator,
					// so the percentage can end below 100. An empty file never enters the loop, so
					// tam is never zero here.
					tamLinea = tamLinea + strLine.getBytes().length;
					// For a 1000-byte file whose first line is 99 bytes, this gives 100*99/1000 =
					// 9.
					final int porc = (int) ((100*tamLinea)/tam);
					 if(pd!=null){
						 // The short-lived thread only posts to mHandler; porc and pos are final
						 // copies, so each update shows the values from its own line.
						 new Thread(new Runnable() {
							 public void run() {
								 mHandler.post(new Runnable() {
									 public void run() {
										 // For example "45% - 2/7": the percentage of the current
										 // file, then the table number out of the total.
										 String msg = porc + "% - " + pos+"/"+Datos.tablasReal.length;
										 pd.setMessage(msg);
									 }
								 });
							 }
						 }).start();
					 }
				}
				in.close(); 
			}
		} catch (Exception e) {
			e.printStackTrace();
			imported = false;
		}
		// a failed import puts back the copy taken before the first table was emptied
		if(!imported && destino != null){
			Utilidades.copyFile(new File(destino.getAbsolutePath()+"_temp"), destino);
		}
		
		return imported;
	}
	
	/**
	 * Deletes every row of the named table and closes the connection straight away.
	 */
	private void truncateTable(String tablename) {    	
    	SQLiteDatabase db = Sql.conn();
		String sqlCommand;
		sqlCommand = "delete from "+tablename;
		db.execSQL(sqlCommand);
    	db.close();
    }	
    
    /**
     * Inserts one row, binding field i to the i-th column returned by getColumns. Returns false
     * when execute reports -1 or anything throws. More fields than columns makes columnNames.get
     * throw, and a null column list throws too; both are caught and give false.
     */
    private boolean update(String[] arrayDes, String tablename){
    	SQLiteDatabase db = Sql.conn();
    	List<String> columnNames = getColumns(db, tablename);
        
    	DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(db, tablename);
    	// hay que invocar "prepareForInsert" antes de enlazar los valores
		try {
			// execute returns the new row id, or -1 on failure.
			ih.prepareForInsert();
			// se enlaza cada campo con la columna de la misma posición
			for( int i =0;i<arrayDes.length;i++){	
				String colNam = columnNames.get(i);
				int colNum = ih.getColumnIndex(colNam);
				char c = '"';
	        	// A field that is exactly one double quote is not bound at all.
	        	if(!arrayDes[i].equals(String.valueOf(c))){
	        		String field = cleanQ(arrayDes[i]);
	        		ih.bind(colNum, field);
	        	}
			}
			return ih.execute() != -1;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}finally{
			ih.close();
        	db.close();
		}
    }
    
    /**
     * Column names come from the query's cursor, so they are known even when the table has no
     * rows. Returns null if the query throws.
     */
    private static List<String> getColumns(SQLiteDatabase db, String tableName) {
    	  List<String> columns = null;     	 
    	  Cursor c = null;
    	  try {
    	    c = db.rawQuery("select * from " + tableName + " limit 1", null);

    	    if (c != null) {
    	       columns = new ArrayList<String>(Arrays.asList(c.getColumnNames()));
    	    }     	
    	  } catch (Exception e) {
    	    Log.v(tableName, e.toString());
    	    e.printStackTrace();
    	  } finally {
    	    if (c != null)
    	      c.close();
    	  }
    	  return columns;
    	}  
    
    
    /**
     * Strips the first and last characters when the value starts with a double quote, e.g. "abc"
     * in quotes becomes abc. An empty string makes charAt throw; the exception is logged and the
     * string is returned unchanged.
     */
    private String cleanQ(String string) {
		char c = '"';
		try {
			if(c==string.charAt(0))
				string = string.substring(1, string.length()-1);
		} catch (Exception e) {
			Log.e("StringError:", "String: "+string);
		}
		
		return string;
	}

}

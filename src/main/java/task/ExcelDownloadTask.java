/*
 * Runs a two-step spreadsheet export in the background while a modal progress dialog is shown. A
 * request to the export endpoint returns either a numeric status code or the name of a generated
 * file, and a second authenticated GET then saves that file into the device's download folder.
 * doInBackground drives both steps and leaves its outcome in the shared fields msg and path.
 * onPostExecute reads those fields on the UI thread to choose between an open/share dialog and an
 * error message. Callers start the task through ejecutar.
 */
package task;

import Objetos.Usuario;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zennozo.condralib.R;

import data.store.remote.model.ServerResponse;

import domain.model.Login;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

import utilidades.CondraServer;
import utilidades.Datos;
import utilidades.Log;
import utilidades.Utilidades;
import utilidades.message.MessageFactory;

//Excel
    public class ExcelDownloadTask extends AsyncTask<Void, Integer, Integer> {

        /**
         * The hosting activity; every dialog and string lookup goes through it, and most UI steps
         * first check that it is not finishing.
         */
        private Activity activity;
        /**
         * Progress dialog created in onPreExecute via runOnUiThread, relabelled by
         * changeDialogMessage and dismissed in onPostExecute.
         */
        private MaterialDialog pd;
        /**
         * Set in doInBackground; after a successful download it holds the saved path, and
         * onPostExecute shows the open dialog only when it is non-empty and the code is 0.
         */
        private String msg;
        /**
         * Full path of the downloaded file, set only after downloadExcel succeeds, then used to
         * open or share it.
         */
        private String path;
        private Login user;
        private MessageFactory messageFactory;

        /**
         * Keeps the login whose token authorizes both requests.
         */
        public ExcelDownloadTask(Activity  activity, Login user){
            this.activity = activity;
            this.user = user;
            messageFactory = new MessageFactory(activity);
        }

        @Override
        protected void onPreExecute() {
            // Any exception while showing the dialog is swallowed, so the background work still
            // runs.
            try {
                if(!activity.isFinishing())
                    activity.runOnUiThread(() -> pd = new MaterialDialog.Builder(activity).content(R.string.generating_excel)
                            .cancelable(false).progress(true, 0).show());

            } catch (Exception e) {
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            try {
                if(!activity.isFinishing())
                    activity.runOnUiThread(() -> {
                        if(pd != null)
                            pd.dismiss();
                    });

                // Code 0 covers both a file-name reply and a non-numeric reply; with no message
                // (download failed, or no .xls in the name) the chain falls through to the write
                // error.
                if(msg!= null && msg.length() > 0 && result == 0){
                    showOpenDialog();
                }
                else if(result == ServerResponse.NO_DATA){
                    messageFactory.getDefaultMessage(R.string.no_data_server).show();
                }
                else if(result == ServerResponse.TIME_OUT || result == ServerResponse.ERROR){
                    messageFactory.getDefaultErrorMessage(R.string.ePw).show();
                }
                else{
                    // Reached by LOGIN_FAIL, by codes not matched above and by a 0 code that has
                    // no message.
                    messageFactory.getDefaultErrorMessage(R.string.eWrite).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Hands the saved file to Utilidades.openFile with the .xlsx MIME type; path must already
         * have been set by a successful download.
         */
        public void openFolder(){
            Utilidades.openFile(activity, path, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        }

        public void showOpenDialog(){
            try {

                MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(activity);

                dialogBuilder.title(R.string.info_gen).content(msg)
                        .positiveText(R.string.open).negativeText(R.string.cancel)
                        .neutralText(R.string.share);
                dialogBuilder.onPositive((dialog, action) -> {
                    dialog.dismiss();
                    openFolder();
                }).onNeutral((dialog, action) -> {
                    Intent emailIntent = new Intent( android.content.Intent.ACTION_SEND);
                    emailIntent.setType("*/*");
                    emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
                    activity.startActivity(Intent.createChooser(emailIntent, "Share File"));
                }).onNegative((dialog, action) -> {
                    dialog.dismiss();
                });

                // The builder is configured on the calling thread, but the dialog is built and
                // shown on the UI thread.
                if(!activity.isFinishing())
                    activity.runOnUiThread(() -> dialogBuilder.build().show());
            } catch (Exception e) {
            }
        }

        @Override
        protected Integer doInBackground(Void... arg0) {
            // Stays 0 unless the reply is numeric: a reply of "export_12.xls" leaves 0 and goes to
            // the download branch, while a numeric status becomes the returned code.
            int codigo = 0;
            try{
                if(Utilidades.isConnected()){

                    String result = generateExcel();

                    if(Utilidades.isNumber(result))
                        codigo = Integer.parseInt(result);

                    switch (codigo) {
                        case ServerResponse.ERROR:
                            // onPostExecute uses msg only when the code is 0; for other codes it
                            // picks its own text.
                            msg = activity.getString(R.string.ePw);
                            break;
                        case ServerResponse.NO_DATA:

                            msg = activity.getString(R.string.no_data);

                            break;
                        case 0:
                            // A 0 code counts as success only when the reply names a spreadsheet;
                            // otherwise msg stays null.
                            if(result.contains(".xls")){

                                // Switches the progress text before the second request starts.
                                changeDialogMessage(R.string.downloading_excel);
                                boolean ok = downloadExcel(result);
                                if(ok){

                                    String rutaArchivos = Utilidades.getDownloadFolderPath();

                                    // Same folder-plus-name concatenation that downloadExcel wrote
                                    // to, so path points at the saved file.
                                    path = rutaArchivos+result;
                                    msg = activity.getString(R.string.excel_downloaded)+": \n"+path;
                                }

                            }
                            break;
                        case ServerResponse.LOGIN_FAIL:
                            msg = activity.getString(R.string.check_login_fail);
                            break;

                        default:
                            break;
                    }

                }
                else{
                    // Without a connection no request is made and the code stays 0, so
                    // onPostExecute sees code 0 with this non-empty message.
                    msg = activity.getString(R.string.connect_internet);
                }

            }
            catch(Exception e){
                e.printStackTrace();
            }

            return codigo;
        }

        /**
         * Posts the text change to the UI thread, because it is called from doInBackground; it is
         * skipped once the activity is finishing.
         */
        private void changeDialogMessage(final int stringResource) {
            if (!activity.isFinishing()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pd.setContent(activity.getString(stringResource));
                    }
                });
            }
        }

        /**
         * Posts the Usuario singleton's parameter pairs with the login token to the export
         * endpoint, with retry off and the export time-out from Datos, and returns the raw reply.
         * On any exception it logs the error and returns an empty string.
         */
        private String generateExcel(){
            String response = "";
            try{
                Usuario userOld = Usuario.instance();
                List<NameValuePair> nameValuePairs = userOld.getValuePairs();

                CondraServer server = new CondraServer("https://www.server.example/condra/excel_export.php", nameValuePairs);
                server.setRetry(false);
                server.setTimeOut(Datos.EXCEL_TIME_OUT);
                server.setToken(user.getToken());
                response =  server.sendServer();
            }
            catch(Exception e){
                Log.e(Datos.APP_NAME, e.toString());
            }

            return response;
        }

        /**
         * Downloads the named file with a GET whose fileName query parameter is UTF-8 form-encoded
         * and whose X-Authorization header carries the token, then streams it in 1 KB chunks into
         * the download folder. It returns true only when the written file exists and is non-empty;
         * on an exception it disconnects and returns false.
         */
        public boolean downloadExcel(String fileName){
            boolean success = false;
            HttpURLConnection connection = null;
            try {


                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("fileName", fileName));

                URL url = new URL("https://www.server.example/condra/excel_export2.php"+"?" +
                        URLEncodedUtils.format(params, "utf-8"));

                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestProperty("X-Authorization", user.getToken());
                connection.setRequestMethod("GET");
                connection.setDoOutput(true);
                connection.connect();

                String rutaArchivos = Utilidades.getDownloadFolderPath();


                String rutaFich = rutaArchivos+fileName;
                // Rejects a name that resolves outside the download folder, for example one
                // containing ../, before any file is created.
                if(!isInsideFolder(rutaArchivos, rutaFich)){
                    connection.disconnect();
                    return false;
                }

                FileOutputStream out = null;
                out = new FileOutputStream(new File(rutaFich));

                InputStream input = connection.getInputStream();

                int read;
                byte[] buffer = new byte[1024];
                // read returns -1 at end of stream; each chunk is written with exactly the count
                // read.
                while ((read = input.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
                out.close();
                input.close();
                connection.disconnect();

                File excel = new File(rutaFich);
                // A zero-length file counts as failure even when the transfer raised no exception.
                if(excel.isFile() && excel.length() > 0){
                    success = true;
                }
                else
                    success = false;

            } catch (Exception e) {
                Log.e(Datos.APP_NAME, "Error converting result " + e.toString());
                e.printStackTrace();
                if(connection != null)
                    connection.disconnect();
            }

            return success;
        }

        /**
         * Variant that appends the name straight to the URL, with no encoding and no token header.
         * It returns false when the download folder path is empty, and otherwise applies the same
         * folder and non-empty checks.
         */
        public boolean downloadExcel2(String fileName){


            try {


                URL url = new URL("https://www.server.example/condra/excel_export2.php"+fileName);

                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setDoOutput(true);
                connection.connect();

                String rutaArchivos = Utilidades.getDownloadFolderPath();
                if(rutaArchivos.length()>0){

                    String rutaFich = rutaArchivos+fileName;
                    if(!isInsideFolder(rutaArchivos, rutaFich)){
                        connection.disconnect();
                        return false;
                    }

                    FileOutputStream out = null;
                    out = new FileOutputStream(new File(rutaFich));

                    InputStream input = connection.getInputStream();

                    int read;
                    byte[] buffer = new byte[1024];
                    while ((read = input.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                    }
                    out.close();

                    File excel = new File(rutaFich);
                    if(excel.isFile() && excel.length() > 0){
                        return  true;
                    }
                    else
                        return false;
                }
                else
                    return false;

            } catch (Exception e) {
                Log.e(Datos.APP_NAME, "Error converting result " + e.toString());
                e.printStackTrace();
            }

            return false;
        }

        /**
         * Compares canonical paths, so .. segments and symbolic links are resolved first. The
         * separator is appended to the base so that a sibling folder sharing its prefix fails:
         * with base /sdcard/dl, /sdcard/dl2/a.xlsx does not start with /sdcard/dl/ and is
         * rejected, while /sdcard/dl/a.xlsx passes.
         */
        private static boolean isInsideFolder(String folder, String filePath) throws IOException {
            String base = new File(folder).getCanonicalPath();
            String target = new File(filePath).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        }

        /**
         * From API 11 on, plain execute runs tasks one at a time on a serial executor, so the
         * thread-pool executor is used to let this task run alongside others.
         */
        @SuppressLint("NewApi")
        public void ejecutar(){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                execute();
            }
        }
    }
    //Fin excel

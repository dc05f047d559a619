/*
 * Screen for moving the user's data. Export and import go straight to the presenter, while Excel
 * download and CSV import first request a storage permission. The clicked button id is kept in
 * pendingAction so that onPermissionsChecked knows which action to resume when the result arrives.
 * For CSV it opens a file chooser, and onActivityResult starts ImportCSVTask on the chosen file.
 * The presenter reports back through setData and showProgress.
 */
package presentation.activities;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.karumi.dexter.MultiplePermissionsReport;
import com.zennozo.condralib.R;

import presentation.activities.base.BaseActivity;
import presentation.afilechooser.utils.FileUtils;
import presentation.model.UserViewModel;
import presentation.presenters.main.ExportPresenter;
import presentation.presenters.main.ExportView;

import task.ImportCSVTask;

import utilidades.Datos;
import utilidades.Utilidades;

/**
 * Sends the data to the server, gets it back, downloads it as Excel, or imports the tables' .csv
 * files from the folder of a chosen file. Excel and CSV first ask for the storage permission.
 */
public class ExportActivity extends BaseActivity implements ExportView {

    /**
     * Request code that ties the chooser's result in onActivityResult to the CSV flow.
     */
    static final int REQUEST_CSV = 3;

    TextView tvUser;
    ProgressBar pbExport;
    View llButton;
    /**
     * Button id of the last permission request, R.id.bfExcel or R.id.bfCsv; each click overwrites
     * it.
     */
    int pendingAction;
    ExportPresenter presenter = new ExportPresenter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_export);
        tvUser = (TextView) findViewById(R.id.tvUser);
        pbExport = (ProgressBar) findViewById(R.id.pbExport);
        llButton = findViewById(R.id.llButton);
        findViewById(R.id.bfExport).setOnClickListener(v -> presenter.exportData());
        findViewById(R.id.bfImport).setOnClickListener(v -> presenter.importData());
        // Excel writes a file, so it asks for write access; the CSV import only reads.
        findViewById(R.id.bfExcel).setOnClickListener(v -> askFor(R.id.bfExcel, Manifest.permission.WRITE_EXTERNAL_STORAGE));
        findViewById(R.id.bfCsv).setOnClickListener(v -> askFor(R.id.bfCsv, Manifest.permission.READ_EXTERNAL_STORAGE));
        addToolBar(R.drawable.db);
    }

    @Override
    public ExportPresenter getPresenter() {
        return presenter;
    }

    private void askFor(int action, String permission) {
        pendingAction = action;
        askForPermissions(permission);
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        super.onPermissionsChecked(report);
        // A denied permission drops the pending action and nothing else runs.
        if (!report.areAllPermissionsGranted()) return;
        if (pendingAction == R.id.bfExcel) {
            presenter.downloadExcel();
        } else {
            // Any MIME type that can be opened, so the user can pick any file in the folder that
            // holds the CSV files.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(Intent.createChooser(intent, getString(R.string.export_csv_choose)), REQUEST_CSV);
        }
    }

    /**
     * ImportCSVTask reads every table's .csv file from the folder of the chosen one.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results for other requests are ignored; data must be present to get
        // the file's Uri.
        if (requestCode == REQUEST_CSV && resultCode == Activity.RESULT_OK && data != null) {
            new ImportCSVTask(this, FileUtils.getFile(data.getData()), new ProgressDialog(this)).execute();
        }
    }

    /**
     * Sending and getting data need an account.
     */
    @Override
    public void setData(UserViewModel value) {
        // A logged-out user sees an empty name and the signup dialog.
        tvUser.setText(value.isLogged() ? value.getUser() : "");
        if (!value.isLogged()) {
            Utilidades.showSignupDialog(this);
        }
    }

    @Override
    public void showProgress(boolean show) {
        // Progress and buttons swap visibility, so the buttons cannot be pressed while a transfer
        // runs.
        pbExport.setVisibility(show ? View.VISIBLE : View.GONE);
        llButton.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @Override
    public String getBannerId() {
        return Datos.DATABASE_BANNER_ID;
    }

    @Override
    public String getInterstitialId() {
        return Datos.DATABASE_INTERSTICIAL_ID;
    }
}

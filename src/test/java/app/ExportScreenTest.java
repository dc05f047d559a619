/*
 * Drives the export screen under Robolectric from the app's start: each test reaches it from the
 * drawer menu, taps its buttons and checks the database, dialogs and toasts that follow.
 * loggedInExportWithAnExpense gives the server and Excel tests a signed-up, logged-in screen that
 * has already sent one expense named Lunch. descriptions reads back the stored entries'
 * descriptions for the asserts. The CSV test runs without an account and feeds files to the screen
 * as the chooser's result, with importCsv repeating that step and returning the toast text.
 */
package app;

import static app.ScreenSteps.click;
import static app.ScreenSteps.follow;
import static app.ScreenSteps.freshDatabases;
import static app.ScreenSteps.menu;
import static app.ScreenSteps.waitForMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zennozo.condralib.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import Objetos.Contabilidad;
import presentation.Adapter.item.EntryItem;
import presentation.activities.ExportActivity;
import presentation.activities.MainActivity;
import presentation.activities.SignUpActivity;
import task.ActualizarTask;
import utilidades.Datos;

/** The export screen: send to and get from the server, Excel download, CSV import. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.karumi.dexter") // its classes lack the stack maps the JVM verifier wants
public class ExportScreenTest {

    /**
     * Sends Lunch, wipes the app's databases, then gets it back twice: once from the export
     * screen's import button and once from ActualizarTask run on its own.
     */
    @Test
    public void exportThenFreshDatabasesImport() throws Exception {
        ExportActivity export = loggedInExportWithAnExpense();
        // the server answers that the data is current, and the download asked for fails
        File zip = new File(export.getDatabasePath("condra").getParent(), "condra_temp.zip");
        // A directory now holds the temporary zip's path, so the download has no file to write
        // there; it is removed again before the real import below.
        zip.mkdir();
        click(export, R.id.bfImport);
        Wait.until(() -> export.findViewById(R.id.llButton).getVisibility() == View.VISIBLE);
        // The "no update" message must not be the one shown in this case.
        assertFalse(BackendTest.shown(export, R.string.no_update));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // until the error message goes
        // Frees the path so the later downloads can write their zip.
        zip.delete();

        // a fresh install of the data: the app's databases go, the account stays
        freshDatabases();
        // Proves the wipe worked before the import is asked to restore anything.
        assertEquals(List.of(), descriptions());

        // Built directly rather than through the drawer: the account survived the wipe, so no
        // sign-up or login is needed.
        ExportActivity again = Robolectric.buildActivity(ExportActivity.class).setup().get();
        click(again, R.id.bfImport);
        waitForMessage(again, R.string.impOK);
        assertEquals(List.of("Lunch"), descriptions());

        // once more, by a task made without the login
        freshDatabases();
        new ActualizarTask(again, true).execute();
        // The task runs in the background, so the test waits until the stored list equals exactly
        // Lunch.
        Wait.until(() -> descriptions().equals(List.of("Lunch")));
    }

    /**
     * The Excel button writes a workbook and names its path in an info dialog; the file must be an
     * .xlsx that holds Lunch.
     */
    @Test
    public void excelDownload() throws Exception {
        // External storage is mounted and writing granted so the screen has somewhere to put the
        // workbook.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ExportActivity export = loggedInExportWithAnExpense();
        click(export, R.id.bfExcel);
        // Waits on the dialog's title too, since an earlier dialog may still be the latest one.
        Wait.until(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && export.getString(R.string.info_gen)
                .equals(((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString()));
        String shown = ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString();
        // The path is the text after the first line break; for "header\n/x/y.xlsx" indexOf gives 6
        // and the substring starts at 7. With no break indexOf is -1 and the whole text is taken.
        File excel = new File(shown.substring(shown.indexOf('\n') + 1));
        assertTrue(excel.getName().endsWith(".xlsx"));
        // An .xlsx is a zip archive whose xl/sharedStrings.xml holds the workbook's text cells, so
        // Lunch must appear there.
        try (ZipFile xlsx = new ZipFile(excel)) {
            assertTrue(new String(xlsx.getInputStream(xlsx.getEntry("xl/sharedStrings.xml")).readAllBytes())
                    .contains("Lunch"));
        }
    }

    /**
     * Without an account, picks a CSV file from a folder that has a file per table; a good expense
     * row is imported, and a malformed row or a missing table file leaves the data as it was.
     */
    @Test
    public void csvImportOfATableFolder() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = (MainActivity) ScreenSteps.start();
        menu(main, EntryItem.MENU_BD);
        ExportActivity export = (ExportActivity) follow(main);
        // without an account the screen offers the sign-up
        Wait.until(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The sign-up dialog's positive button starts SignUpActivity.
        assertEquals(SignUpActivity.class.getName(), shadowOf(export).getNextStartedActivity().getComponent().getClassName());

        click(export, R.id.bfCsv);
        Intent chooser = shadowOf(export).getNextStartedActivity();
        // The CSV button asks for a file through a chooser rather than reading a fixed path.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());

        File folder = new File(export.getCacheDir(), "csv");
        folder.mkdirs();
        // An empty file for every table in Datos.tablasReal, so only the expense file below
        // carries a row.
        for (String table : Datos.tablasReal) Files.write(new File(folder, table + ".csv").toPath(), new byte[0]);
        // Eleven semicolon-separated fields: id 7, amount 12.5, the quoted date and description,
        // then seven more values.
        Files.write(new File(folder, "expense.csv").toPath(),
                "7;12.5;\"2024-01-02\";\"Lunch\";0;\"\";0;0;1;0;0\n".getBytes());
        // Hands the picked file back as the chooser's result, as the system would after a choice.
        shadowOf(export).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(folder, "expense.csv"))));
        Wait.until(() -> export.getString(R.string.impOK).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(List.of("Lunch"), descriptions());

        // a row with a field too many, then a table's file missing: the import fails and the data stays
        Files.write(new File(folder, "expense.csv").toPath(),
                "8;3.5;\"2024-01-03\";\"Tea\";0;\"\";0;0;1;0;0;0\n".getBytes());
        // The same row with a twelfth field: the import shows ePw and Lunch is the only entry
        // kept.
        assertEquals(export.getString(R.string.ePw), importCsv(export, new File(folder, "expense.csv")));
        assertEquals(List.of("Lunch"), descriptions());
        Files.write(new File(folder, "expense.csv").toPath(),
                "8;3.5;\"2024-01-03\";\"Tea\";0;\"\";0;0;1;0;0\n".getBytes());
        // With note.csv gone the folder lacks that file, and even the well-formed Tea row is not
        // imported.
        new File(folder, "note.csv").delete();
        assertEquals(export.getString(R.string.ePw), importCsv(export, new File(folder, "expense.csv")));
        assertEquals(List.of("Lunch"), descriptions());
    }

    /** Picks the file in the chooser the CSV button opens; returns the message the import shows. */
    private static String importCsv(ExportActivity export, File file) {
        click(export, R.id.bfCsv);
        Intent chooser = shadowOf(export).getNextStartedActivity();
        // The count is taken before the pick, so the wait below sees a new toast even when its
        // text matches the previous one.
        int shown = ShadowToast.shownToastCount();
        shadowOf(export).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Wait.until(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    /** From the app's start: a new account logged in, an expense saved, the export screen open. */
    private static ExportActivity loggedInExportWithAnExpense() throws Exception {
        // Saved before the export screen opens, so the export sends this one expense.
        MainActivity main = ScreenSteps.signUpAndLogIn();
        new Contabilidad(System.currentTimeMillis(), "", "Lunch", 12.5, false).save();
        menu(main, EntryItem.MENU_BD);
        ExportActivity export = (ExportActivity) follow(main);
        TextView user = export.findViewById(R.id.tvUser);
        // The user field shows an address with "@" once the account has been read; exporting
        // earlier would run without it.
        Wait.until(() -> user.getText().toString().contains("@"));
        click(export, R.id.bfExport);
        waitForMessage(export, R.string.exportOK);
        return export;
    }

    /**
     * Descriptions of the stored entries in the order Contabilidad.getContas returns them; an
     * empty store gives an empty list.
     */
    private static List<String> descriptions() {
        return Contabilidad.getContas().stream().map(Contabilidad::getDescripcion).collect(Collectors.toList());
    }
}

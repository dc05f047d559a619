/*
 * Runs the app's server calls end to end against the backend that the jdk.net.hosts.file setup
 * points the host names at. Helpers sign up a fresh address, then open the activation link from
 * the mail file the backend writes under its outbox, then log in through LoginInteractor. Each
 * test then drives a screen or interactor and waits for the effect in the UI, in LocalStore or in
 * the databases. run turns an interactor's asynchronous callback into a return value, or into an
 * AssertionError. shown searches a screen's view tree and its latest dialog's view tree for a
 * string resource. Before each test, SplashActivity.cargaInicial runs so the databases exist.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.zennozo.condralib.R;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.ini4j.Ini;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import Objetos.Contabilidad;
import Objetos.Currency;
import Objetos.Favorite;
import Objetos.Usuario;
import data.store.LocalStore;
import data.store.remote.exceptions.BaseException;
import domain.BaseInteractor;
import domain.LoginInteractor;
import domain.SendDataInteractor;
import domain.SignUpInteractor;
import domain.UserInteractor;
import domain.model.Login;
import presentation.activities.LoginActivity;
import presentation.activities.LostPasswordActivity;
import presentation.activities.MainActivity;
import presentation.activities.PreferenciasActivity;
import presentation.activities.SplashActivity;
import presentation.model.UserViewModel;
import presentation.presenters.ViewModelMapper;
import utilidades.Sql;

/**
 * The app's server calls against the backend stand-in (stubs/backend), which the pom's server.args point
 * the code's host names at. Test users sign up through SignUpInteractor and activate via the mail link.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendTest {

    /**
     * The backend's directory is the parent of the file named by the jdk.net.hosts.file system
     * property. If that property is unset, new File(null) throws NullPointerException while the
     * class initialises.
     */
    static final File BACKEND = new File(System.getProperty("jdk.net.hosts.file")).getParentFile();

    @Before
    public void prepareDatabases() {
        SplashActivity.cargaInicial(true);
    }

    @Test
    public void lostPasswordMailsAResetLink() throws Exception {
        // signUp returns a unique address, so link only finds mails written for this test.
        String email = signUp("secret");
        LostPasswordActivity screen = Robolectric.buildActivity(LostPasswordActivity.class).setup().get();
        ((TextView) screen.findViewById(R.id.etUser)).setText(email);
        screen.findViewById(R.id.bfOk).performClick();
        // The confirmation may appear in the screen itself or in a dialog; shown checks both.
        Wait.until(() -> shown(screen, R.string.email_sent_forgot));
        assertNotNull(link(email, "reset.php"));
        // the button is back after the retry time, and nothing of the request stays queued past it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertTrue(screen.findViewById(R.id.bfOk).isEnabled());
        assertTrue(shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis() <= SystemClock.uptimeMillis());
    }

    @Test
    public void preferencesChangeCurrencyAndPasswordOnTheServer() throws Exception {
        String email = logIn("old-pass");
        PreferenciasActivity screen = Robolectric.buildActivity(PreferenciasActivity.class).setup().get();
        Spinner currencies = screen.findViewById(R.id.spCurrency);
        Wait.until(() -> currencies.getAdapter() != null);
        // Picks the following currency, wrapping at the end. With 3 entries and position 2
        // selected, (2 + 1) % 3 = 0.
        int other = (currencies.getSelectedItemPosition() + 1) % currencies.getCount();
        Currency chosen = (Currency) currencies.getItemAtPosition(other);
        // onUserInteraction is called before the programmatic setSelection, as a real touch would
        // precede the selection on a device.
        screen.onUserInteraction();
        currencies.setSelection(other);
        // The chosen currency reaches LocalStore asynchronously, so the test polls until the
        // stored preference equals it.
        Wait.until(() -> chosen.equals(new LocalStore().getPreference().getCurrency()));

        // A wrong current password must first produce the incPw message. Only then is the correct
        // one tried with the same new password.
        type(screen, "wrong", "new-pass");
        Wait.until(() -> shown(screen, R.string.incPw));
        type(screen, "old-pass", "new-pass");
        Wait.until(() -> shown(screen, R.string.infoChange));
        // Logging in with the new password shows the server took the change. The user record saved
        // by that login must carry the currency chosen above.
        run(LoginInteractor.instance().login(login(email, "new-pass")));
        assertEquals(chosen.toString(), new LocalStore().getUser().getCurrency());
    }

    @Test
    public void sendDataSendsASavedChangeOnce() throws Exception {
        logIn("pw");
        // The saved expense gives the first send a change to export.
        saveExpense("Lunch + tip");
        // The first send returns exportOK and leaves a version above 100 in Sql. A second send
        // with nothing new returns no_send, so the change goes out only once.
        assertEquals(string(R.string.exportOK), run(SendDataInteractor.instance()));
        assertTrue(Sql.getVersion() > 100);
        assertEquals(string(R.string.no_send), run(SendDataInteractor.instance()));
        // a sync with no progress listener still reports the user
        assertTrue(run(UserInteractor.instance().sync(true)) instanceof UserViewModel);

        // on a fresh install of the data the server holds newer data: a favorite removed here goes for good
        ScreenSteps.freshDatabases();
        // After freshDatabases, a favorite is added and deleted locally before the send. Because
        // the server holds newer data, the favorite table must end empty rather than get the
        // favorite back.
        Favorite favorite = new Favorite(System.currentTimeMillis(), "Tea");
        favorite.add();
        favorite.delete();
        run(SendDataInteractor.instance());
        // Sql.connUser opens the database holding the favorite table; try-with-resources closes
        // it.
        try (SQLiteDatabase db = Sql.connUser()) {
            assertEquals(0, DatabaseUtils.queryNumEntries(db, "favorite"));
        }

        // "Show last modification" puts the time of that send under the main screen's title
        PreferenciasActivity preferences = Robolectric.buildActivity(PreferenciasActivity.class).setup().get();
        // Clicking the checkbox stores the show-last-update preference, which the main screen
        // started next reads.
        preferences.findViewById(R.id.chkLastDatabase).performClick();
        Wait.until(() -> new LocalStore().getPreference().isShowLastDatabaseUpdateEnabled());
        MainActivity main = (MainActivity) ScreenSteps.start();
        Wait.until(() -> main.getSupportActionBar().getSubtitle() != null);
        // The subtitle must begin with the ultima_mod text followed by a space; the time after it
        // is not checked.
        assertTrue(main.getSupportActionBar().getSubtitle().toString().startsWith(string(R.string.ultima_mod) + " "));
    }

    @Test
    public void expiredTokenLeadsToLogin() throws Exception {
        logIn("pw");
        LocalStore store = new LocalStore();
        Login user = store.getUser();
        // Saving a user whose token is "expired" makes the splash route to LoginActivity instead
        // of MainActivity.
        user.setToken("expired");
        store.saveUser(user);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Wait.until(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void serverMessageIsShownOnce() throws Exception {
        // Opening the main screen shows the server message in an alert dialog. Its text must equal
        // the msg_en key of the MSG section in the backend's msgCondra.ini.
        Robolectric.buildActivity(MainActivity.class).setup();
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String expected = new Ini(new File("stubs/backend/msgCondra.ini")).get("MSG", "msg_en");
        assertEquals(expected, shadowOf(dialog).getMessage().toString());

        Robolectric.buildActivity(MainActivity.class).setup();
        // The empty task only serves as a marker in the serial executor queue.
        AsyncTask<Void, Void, Void> after = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... nothing) {
                return null;
            }
        };
        after.execute(); // same serial executor: it finishes after the second screen's MSGTask
        Wait.until(() -> after.getStatus() == AsyncTask.Status.FINISHED);
        // If the second main screen had shown its own dialog, the latest dialog would differ from
        // the first one.
        assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    static String signUp(String password) {
        // nanoTime makes each address unique across tests and runs, so the mails matched by link
        // belong to this sign-up only.
        String email = "backend" + System.nanoTime() + "@test.example";
        Usuario user = Usuario.instance();
        user.user = email;
        user.password = password;
        // The fields set on the Usuario instance are mapped by ViewModelMapper into the model that
        // SignUpInteractor takes.
        run(SignUpInteractor.instance().user(new ViewModelMapper().map(user)));
        return email;
    }

    /** Signs up, opens the activation link of the mail and logs in, as the sign-up and login screens do. */
    static String logIn(String password) throws Exception {
        String email = signUp(password);
        // Opening and closing the link's stream performs the request the activation needs; the
        // body is never read. If link found no match it returns null, and the URL constructor
        // throws.
        new URL(link(email, "activate.php")).openStream().close();
        run(LoginInteractor.instance().login(login(email, password)));
        return email;
    }

    static Login login(String email, String password) {
        Login login = new Login();
        login.setUser(email);
        login.setPassword(password);
        return login;
    }

    static void saveExpense(String description) {
        Contabilidad conta = new Contabilidad(System.currentTimeMillis(), "", description, 12.5, false);
        conta.save();
    }

    static void type(Activity screen, String current, String next) {
        ((EditText) screen.findViewById(R.id.etPassword)).setText(current);
        ((EditText) screen.findViewById(R.id.etNewPassword)).setText(next);
        ((EditText) screen.findViewById(R.id.etPasswordConfirm)).setText(next);
        screen.findViewById(R.id.llChangePasswordOk).performClick();
    }

    /** Runs an interactor and returns what it delivered ("" for null); an error fails the test. */
    static Object run(BaseInteractor interactor) {
        // The one-element array lets the anonymous callback store its result, because captured
        // locals must be effectively final.
        Object[] out = new Object[1];
        interactor.callback(new BaseInteractor.Callback<Object>() {
            @Override
            public void onSuccess(Object result) {
                // A null result is stored as "" so the non-null wait below still ends for calls
                // that succeed without a value.
                out[0] = result == null ? "" : result;
            }

            @Override
            public void onError(BaseException exception) {
                out[0] = exception;
            }
        }).run();
        // The callback may arrive later, so the method polls until either branch has filled the
        // slot.
        Wait.until(() -> out[0] != null);
        if (out[0] instanceof BaseException) {
            // An error shares the slot with results and is rethrown with the BaseException as its
            // cause, failing the test.
            throw new AssertionError("server call failed", (BaseException) out[0]);
        }
        return out[0];
    }

    /** The link to the given page in the newest mail the stand-in wrote to this address. */
    static String link(String email, String page) throws Exception {
        // Mail files end with the address plus ".txt". Sorting by name and taking the last picks
        // the newest only if names sort by time. An empty match throws
        // ArrayIndexOutOfBoundsException, and a missing outbox makes listFiles return null.
        File[] mails = new File(BACKEND, "outbox").listFiles((dir, name) -> name.endsWith(email + ".txt"));
        Arrays.sort(mails, Comparator.comparing(File::getName));
        Matcher m = Pattern.compile("https://\\S*" + page + "\\?code=\\w+")
                .matcher(new String(Files.readAllBytes(mails[mails.length - 1].toPath())));
        // Only the first match in the mail counts.
        return m.find() ? m.group() : null;
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** True if the screen or its latest dialog shows the given text. */
    static boolean shown(Activity screen, int id) {
        // The latest dialog may already be dismissed; the isShowing check skips it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return shown(screen.getWindow().getDecorView(), string(id))
                || dialog != null && dialog.isShowing() && shown(dialog.getWindow().getDecorView(), string(id));
    }

    /** True if a view under root shows text containing the given one. */
    static boolean shown(View root, String text) {
        // Searches depth-first and matches on a substring, so a view whose longer text includes
        // the resource's text counts.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shown(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}

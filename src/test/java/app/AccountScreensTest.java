/*
 * Robolectric tests drive the login and sign-up screens through the ScreenSteps helpers: open
 * screens, click, type, follow the started activity and wait for snackbar texts. They cover form
 * validation, sign-up and activation, the login lock enabled in preferences, and logout from the
 * side menu with and without deleting local data. Results are checked on the screens reached and
 * on the user and rows kept by LocalStore and Contabilidad.
 */
package app;

import static app.ScreenSteps.PASSWORD;
import static app.ScreenSteps.click;
import static app.ScreenSteps.follow;
import static app.ScreenSteps.logIn;
import static app.ScreenSteps.menu;
import static app.ScreenSteps.position;
import static app.ScreenSteps.start;
import static app.ScreenSteps.type;
import static app.ScreenSteps.waitForMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zennozo.condralib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import Objetos.Contabilidad;
import data.store.LocalStore;
import domain.SendDataInteractor;
import presentation.Adapter.item.EntryItem;
import presentation.activities.LoginActivity;
import presentation.activities.MainActivity;
import presentation.activities.SignUpActivity;

/** Login and sign-up screens, the login lock on start, and logout/login from the side menu. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    /**
     * Google sign-in must fail with error_google on both screens, and an empty form must raise
     * each validation message.
     */
    @Test
    public void signUpValidationAndGoogleWithoutPlayServices() {
        MainActivity main = (MainActivity) start();
        menu(main, EntryItem.MENU_LOGIN);
        LoginActivity login = (LoginActivity) follow(main);
        click(login, R.id.bfGoogle);
        waitForMessage(login, R.string.error_google);

        click(login, R.id.tvSignUp);
        SignUpActivity signUp = (SignUpActivity) follow(login);
        click(signUp, R.id.bfOk);
        // One OK click on the empty form must produce all four messages.
        for (int message : new int[] {R.string.empty_fields, R.string.pass_long, R.string.email_not_valid,
                R.string.error_ok_disclaimer}) {
            waitForMessage(signUp, message);
        }
        // Passwords that differ only in the last letter must give pass_no_match.
        type(signUp, R.id.etPassword, "abcd");
        type(signUp, R.id.etConfirmPassword, "abce");
        click(signUp, R.id.bfOk);
        waitForMessage(signUp, R.string.pass_no_match);
        click(signUp, R.id.bfGoogle);
        waitForMessage(signUp, R.string.error_google);
    }

    /**
     * A new account cannot log in until activated; then wrong addresses, passwords and formats
     * each get their own message before the right pair reaches MainActivity.
     */
    @Test
    public void signUpActivateAndLogIn() throws Exception {
        MainActivity main = (MainActivity) start();
        menu(main, EntryItem.MENU_LOGIN);
        LoginActivity login = (LoginActivity) follow(main);
        click(login, R.id.tvSignUp);
        SignUpActivity signUp = (SignUpActivity) follow(login);
        String email = ScreenSteps.signUp(signUp);
        login = ScreenSteps.backToLogin(signUp);

        logIn(login, email, PASSWORD);
        waitForMessage(login, R.string.error_user_not_activated);
        ScreenSteps.activate(email);
        // nanoTime makes an address that no account uses.
        logIn(login, "user" + System.nanoTime() + "@mail.example", PASSWORD);
        waitForMessage(login, R.string.user_not_exists);
        logIn(login, email, "wrong");
        waitForMessage(login, R.string.login_error);
        logIn(login, "not-an-email", PASSWORD);
        waitForMessage(login, R.string.email_not_valid);
        logIn(login, email, PASSWORD);
        assertTrue(follow(login) instanceof MainActivity);
        // After login LocalStore holds the email that was signed up.
        assertEquals(email, new LocalStore().getUser().getUser());
    }

    /**
     * Turning on the login checkbox in preferences makes the next start open LoginActivity from
     * the splash, which refuses a wrong password and lets the right one through.
     */
    @Test
    public void loginLockOnStart() throws Exception {
        MainActivity main = ScreenSteps.signUpAndLogIn();
        menu(main, EntryItem.MENU_PREFERENCIAS);
        Activity preferences = follow(main);
        Spinner currency = preferences.findViewById(R.id.spCurrency);
        Wait.until(() -> currency.getAdapter() != null);
        click(preferences, R.id.chkLogin);
        LocalStore store = new LocalStore();
        // The stored preference is checked, not just the checkbox state.
        Wait.until(() -> store.getPreference().isLoginEnabled());

        // With the lock on, start() lands on LoginActivity, not MainActivity.
        LoginActivity lock = (LoginActivity) start();
        assertTrue(lock.getIntent().getBooleanExtra(LoginActivity.EXTRA_FROM_SPLASH, false));
        logIn(lock, store.getUser().getUser(), "wrong");
        waitForMessage(lock, R.string.login_error);
        logIn(lock, store.getUser().getUser(), PASSWORD);
        assertTrue(follow(lock) instanceof MainActivity);
    }

    @Test
    public void lockWithNoStoredUserRefusesTheLogin() {
        // Built directly with the splash extra and no stored user, so any login must be refused.
        LoginActivity lock = Robolectric.buildActivity(LoginActivity.class,
                new Intent().putExtra(LoginActivity.EXTRA_FROM_SPLASH, true)).setup().get();
        logIn(lock, "nobody@mail.example", PASSWORD);
        waitForMessage(lock, R.string.login_error);
    }

    @Test
    public void logoutThenLoginFromSideMenu() throws Exception {
        MainActivity main = ScreenSteps.signUpAndLogIn();
        String email = new LocalStore().getUser().getUser();
        ListView menu = main.findViewById(R.id.lvMenu);
        menu(main, EntryItem.MENU_LOGOUT);
        // "No" logs out and keeps the data
        Wait.until(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        // After logout the menu swaps the logout entry for the login entry.
        Wait.until(() -> position(menu, EntryItem.MENU_LOGIN) >= 0);
        assertEquals(-1, position(menu, EntryItem.MENU_LOGOUT));
        // The stored user is cleared even though the data is kept.
        assertNull(new LocalStore().getUser());

        menu(main, EntryItem.MENU_LOGIN);
        LoginActivity login = (LoginActivity) follow(main);
        logIn(login, email, PASSWORD);
        assertTrue(follow(login) instanceof MainActivity);
    }

    @Test
    public void logoutDeletingTheDataThenLoginBringsTheServerRowsBack() throws Exception {
        MainActivity main = ScreenSteps.signUpAndLogIn();
        String email = new LocalStore().getUser().getUser();
        BackendTest.saveExpense("Lunch");
        BackendTest.saveExpense("Dinner");
        // The sync must report exportOK so the server holds the two rows before logout.
        assertEquals(main.getString(R.string.exportOK), BackendTest.run(SendDataInteractor.instance()));
        ListView menu = main.findViewById(R.id.lvMenu);
        menu(main, EntryItem.MENU_LOGOUT);
        // OK logs out and deletes the device's data
        Wait.until(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        ScreenSteps.confirm();
        Wait.until(() -> position(menu, EntryItem.MENU_LOGIN) >= 0);
        // Confirming deletes every local row.
        assertEquals(0, Contabilidad.getContas().size());

        // One row saved while logged out: after confirming the import, the 2 server rows plus this
        // local one give 3.
        BackendTest.saveExpense("Taxi");
        menu(main, EntryItem.MENU_LOGIN);
        LoginActivity login = (LoginActivity) follow(main);
        logIn(login, email, PASSWORD);
        // "import?" OK: the local row goes up and the server's rows come down
        Wait.until(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());
        ScreenSteps.confirm();
        assertTrue(follow(login) instanceof MainActivity);
        assertEquals(3, Contabilidad.getContas().size());
    }
}

package app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zennozo.condralib.R;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import presentation.Adapter.item.EntryItem;
import presentation.activities.LoginActivity;
import presentation.activities.MainActivity;
import presentation.activities.SignUpActivity;
import presentation.activities.SplashActivity;

/** Steps the screen tests share: start the app, follow started screens, type, read messages. */
final class ScreenSteps {

    static final String PASSWORD = "secret1";

    private ScreenSteps() {
    }

    /** Launches the app and follows the splash to the screen it opens. */
    static Activity start() {
        return follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
    }

    /** Waits until the activity starts another screen, then creates that screen. */
    static Activity follow(Activity from) {
        Wait.until(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity to = Robolectric.buildActivity(type, next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            return to;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** A fresh install of the data: the app's databases go and are made again; the stored login stays. */
    static void freshDatabases() {
        for (String name : new String[] {"condra", "interna", "user"}) RuntimeEnvironment.getApplication().deleteDatabase(name);
        SplashActivity.cargaInicial(true);
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the screen shows the message (snackbar) with the given text. */
    static void waitForMessage(Activity screen, int stringId) {
        String text = screen.getString(stringId);
        try {
            Wait.until(() -> shown(screen.getWindow().getDecorView()).contains(text));
        } catch (AssertionError e) {
            throw new AssertionError("\"" + text + "\" not in: " + shown(screen.getWindow().getDecorView()));
        }
    }

    private static String shown(View view) {
        StringBuilder texts = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "|" : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(shown(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    /** Picks the toolbar item with that title, as a tap on it does. */
    static void toolbarItem(Activity screen, int title) {
        shadowOf(Looper.getMainLooper()).idle();
        Menu menu = ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().toString().equals(screen.getString(title))) {
                screen.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + screen.getString(title));
    }

    /** Taps the positive button of the latest dialog. */
    static void confirm() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the side-menu entry of the main screen. */
    static void menu(MainActivity main, int entryId) {
        ListView menu = main.findViewById(R.id.lvMenu);
        Wait.until(() -> position(menu, entryId) >= 0);
        menu.performItemClick(null, position(menu, entryId), 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int position(ListView menu, int entryId) {
        for (int i = 0; menu.getAdapter() != null && i < menu.getAdapter().getCount(); i++) {
            Object item = menu.getAdapter().getItem(i);
            if (item instanceof EntryItem && ((EntryItem) item).id == entryId) return i;
        }
        return -1;
    }

    /** Signs up a new email on the sign-up screen and waits for the "mail sent" message; returns the email. */
    static String signUp(SignUpActivity signUp) {
        String email = "user" + System.nanoTime() + "@mail.example";
        type(signUp, R.id.etUser, email);
        type(signUp, R.id.etPassword, PASSWORD);
        type(signUp, R.id.etConfirmPassword, PASSWORD);
        click(signUp, R.id.chkDisclaimer);
        click(signUp, R.id.bfOk);
        waitForMessage(signUp, R.string.email_sent);
        return email;
    }

    /** Opens the activation link of the mail the backend stand-in wrote for this address. */
    static void activate(String email) throws Exception {
        File[] mails = new File(new File(System.getProperty("jdk.net.hosts.file")).getParentFile(), "outbox")
                .listFiles((dir, name) -> name.contains("activation") && name.endsWith(email + ".txt"));
        assertEquals(1, mails.length);
        Matcher link = Pattern.compile("https://\\S+").matcher(new String(Files.readAllBytes(mails[0].toPath())));
        link.find();
        HttpURLConnection get = (HttpURLConnection) new URL(link.group()).openConnection();
        assertEquals(200, get.getResponseCode());
        get.disconnect();
    }

    /** From the app's start: side menu, login, sign-up link, a new active account, login; returns main. */
    static MainActivity signUpAndLogIn() throws Exception {
        MainActivity main = (MainActivity) start();
        menu(main, EntryItem.MENU_LOGIN);
        LoginActivity login = (LoginActivity) follow(main);
        click(login, R.id.tvSignUp);
        SignUpActivity signUp = (SignUpActivity) follow(login);
        String email = signUp(signUp);
        activate(email);
        login = backToLogin(signUp);
        logIn(login, email, PASSWORD);
        return (MainActivity) follow(login);
    }

    static void logIn(LoginActivity login, String email, String password) {
        type(login, R.id.etUser, email);
        type(login, R.id.etPassword, password);
        click(login, R.id.bfOk);
    }

    /** The end of the "mail sent" message leads to the login screen. */
    static LoginActivity backToLogin(SignUpActivity signUp) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        return (LoginActivity) follow(signUp);
    }
}

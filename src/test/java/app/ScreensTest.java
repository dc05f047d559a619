/*
 * Robolectric tests that build the preferences and lost-password screens on their own, not through
 * the app's start. The preferences test changes two settings, polls until LocalStore holds the new
 * filter, then builds a second screen to check that it shows the stored values.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.zennozo.condralib.R;

import data.store.LocalStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import presentation.activities.LostPasswordActivity;
import presentation.activities.PreferenciasActivity;

/** Screens the app starts from the drawer or the login screen, built directly. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void preferencesAreSavedAndReadBack() {
        PreferenciasActivity prefs = openPreferences();
        MainScreenTest.tap(prefs.findViewById(R.id.chkLastDatabase));
        long now = SystemClock.uptimeMillis();
        prefs.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        ((Spinner) prefs.findViewById(R.id.spLista)).setSelection(3);
        // Saving runs off the test thread, so Wait keeps running the main looper until the stored
        // default filter reads 3, or fails after 30 seconds.
        Wait.until(() -> new LocalStore().getPreference().getDefaultFilter() == 3);

        // A second, separate screen must read both values back from storage, not from the first
        // screen's controls.
        PreferenciasActivity again = openPreferences();
        assertTrue(((CheckBox) again.findViewById(R.id.chkLastDatabase)).isChecked());
        assertEquals(3, ((Spinner) again.findViewById(R.id.spLista)).getSelectedItemPosition());
    }

    @Test
    public void lostPasswordRejectsAMalformedEmail() {
        LostPasswordActivity screen = Robolectric.buildActivity(LostPasswordActivity.class).setup().get();
        ((TextView) screen.findViewById(R.id.etUser)).setText("john.example.com");
        // The snackbar and progress bar are checked right after the tap with no Wait, so the test
        // expects the address check to finish during the click.
        MainScreenTest.tap(screen.findViewById(R.id.bfOk));
        assertEquals(screen.getString(R.string.email_not_valid), MainScreenTest.text(screen.getWindow().getDecorView(), R.id.snackbar_text));
        assertEquals(View.GONE, screen.findViewById(R.id.pbLostPassword).getVisibility());
    }

    /** The screen fills its controls once the presenter has loaded the (not logged-in) user. */
    static PreferenciasActivity openPreferences() {
        PreferenciasActivity prefs = Robolectric.buildActivity(PreferenciasActivity.class).setup().get();
        Spinner currency = (Spinner) prefs.findViewById(R.id.spCurrency);
        // The currency spinner gets its adapter only once the loaded user reaches the screen, so a
        // non-null adapter marks the controls as filled.
        Wait.until(() -> currency.getAdapter() != null);
        return prefs;
    }
}

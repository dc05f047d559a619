/*
 * Runs the main screen's jobs from the app's start under Robolectric, with native graphics so
 * drawn rows can be checked pixel by pixel and with RealTabHost shadows for its tabs. startMain
 * reaches the screen with the form's static entry cleared; page and fragment find a pager page by
 * the FragmentPagerAdapter tag, and tab clicks a tab and returns its page. enter keys an amount in
 * on the number pad, picks expense or income and saves, tap clicks and lets the looper run, and
 * click finds a view by its shown text. realSpinners sets a system property before every test and
 * robolectricSpinners clears it after, so it does not leak into other test classes. The list,
 * ListsTest and the export tests reuse startMain, page and the other static helpers.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.codetroopers.betterpickers.numberpicker.NumberPickerDialogFragment;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.zennozo.condralib.R;

import java.util.Set;
import java.util.TimeZone;

import org.joda.time.DateTimeUtils;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import Objetos.Contabilidad;
import Objetos.Currency;
import data.store.LocalStore;
import presentation.Adapter.item.EntryItem;
import presentation.activities.ChartActivity;
import presentation.activities.MainActivity;
import presentation.activities.SplashActivity;
import presentation.calculator2.CalculatorL;
import presentation.fragments.ListExpenseFragment;
import presentation.fragments.NewExpenseFragment;
import utilidades.Datos;
import utilidades.Sql;

/** The main screen's jobs, from the app's start: the form, its calculator, list, summary, filter and chart. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the row tiles are drawn
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class MainScreenTest {

    /** Spinners tell their listener of a changed selection only, after layout, as on a device. */
    @Before
    public void realSpinners() {
        // Spinners then report a changed selection only, after layout, as on a device.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void robolectricSpinners() {
        // Cleared after each test so the setting does not carry into later tests.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    // Saves a 30 expense and a 100 income; the list and its totals show both, the row tile is
    // drawn, and the summary balance is 100 - 30 = 70, then 0 after the entries are deleted.
    @Test
    public void savedExpenseAndIncomeShowInListAndSummary() {
        MainActivity main = startMain();
        enter(main, "30", false);
        enter(main, "100", true);

        View list = tab(main, MainActivity.TAB_LIST);
        assertEquals(2, ((ListView) list.findViewById(R.id.list)).getAdapter().getCount());
        assertEquals("30$", text(list, R.id.txtGas));
        assertEquals("100$", text(list, R.id.txtBen));
        // each row's letter tile is drawn
        View tile = ((ListView) list.findViewById(R.id.list)).getChildAt(0).findViewById(R.id.iv_initial);
        Bitmap drawn = Bitmap.createBitmap(tile.getWidth(), tile.getHeight(), Bitmap.Config.ARGB_8888);
        tile.draw(new Canvas(drawn));
        // A pixel at mid-width and an eighth of the height must not be transparent, which it would
        // be if nothing were drawn.
        assertNotEquals(Color.TRANSPARENT, drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 8));
        assertEquals("70$", text(tab(main, MainActivity.TAB_SUMMARY), R.id.tvTBalance));

        // the pager keeps the Summary resumed beside the List: a delete there shows when it is shown again
        tab(main, MainActivity.TAB_LIST);
        ScreenSteps.toolbarItem(main, R.string.delete_current_entries);
        ScreenSteps.confirm();
        // Deleting the entries asks twice, so both dialogs are confirmed.
        ScreenSteps.confirm();
        assertEquals("0$", text(tab(main, MainActivity.TAB_SUMMARY), R.id.tvTBalance));
    }

    // Starts twelve hours behind UTC, then jumps to fourteen ahead: 26 hours later is always a
    // later date, so an entry saved after the switch falls on the new today.
    @Test
    public void summaryTodayFollowsTheDate() {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-12:00"));
        try {
            MainActivity main = startMain();
            tab(main, MainActivity.TAB_SUMMARY);
            // the next day begins while the app runs; an entry of that day is in its Today row
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+14:00"));
            new Contabilidad(Sql.buscarHueco(), "", "Bread", 4, false).save();
            tab(main, MainActivity.TAB_LIST);
            // The summary's first row is its Today row.
            View today = ((ViewGroup) tab(main, MainActivity.TAB_SUMMARY).findViewById(R.id.ll_summary_items)).getChildAt(0);
            assertEquals("4$", text(today, R.id.tv_summary_expense));
        } finally {
            // The default time zone is process-wide, so it is restored even when an assert fails.
            TimeZone.setDefault(zone);
        }
    }

    // Saves a weekly repeating 300 expense with the clock fixed at 00:30 today; the repetition
    // alarm must then be among the set alarms.
    @Test
    public void repeatingEntrySavedAfterMidnightSetsTheDailyAlarm() {
        MainActivity main = startMain();
        ((Spinner) page(main, MainActivity.TAB_NEW).findViewById(R.id.spRepeat)).setSelection(Contabilidad.WEEKLY);
        // Joda's clock is fixed here and put back in finally, so other tests see real time.
        DateTimeUtils.setCurrentMillisFixed(new LocalDate().toDateTime(new LocalTime(0, 30)).getMillis());
        try {
            enter(main, "300", false);
        } finally {
            DateTimeUtils.setCurrentMillisSystem();
        }
        assertTrue(BackgroundTest.alarms().contains("AlarmRepetitionEntry:96323"));
    }

    // Typing "Cof" suggests the saved Coffee, whose amount 3 fills the form; after choosing the
    // euro in preferences, both rows show amounts with €.
    @Test
    public void newFormTakesTheCurrencyChosenInPreferencesAndASuggestedAmount() {
        SplashActivity.cargaInicial(true);
        new Contabilidad(Sql.buscarHueco(), "", "Coffee", 3, false).save();
        MainActivity main = startMain();
        AutoCompleteTextView description = page(main, MainActivity.TAB_NEW).findViewById(R.id.etDescripcion);
        description.setText("Cof");
        // The adapter filters in the background, so the test waits until just Coffee matches.
        Wait.until(() -> description.getAdapter().getCount() == 1);
        description.showDropDown();
        View dropDown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The drop-down's content view is the ListView itself or a container whose first child is.
        ListView suggestions = dropDown instanceof ListView ? (ListView) dropDown : (ListView) ((ViewGroup) dropDown).getChildAt(0);
        Wait.until(() -> suggestions.getChildCount() == 1);
        suggestions.performItemClick(suggestions.getChildAt(0), 0, 0);
        assertEquals("3", text(page(main, MainActivity.TAB_NEW), R.id.etCantidad));

        ScreenSteps.menu(main, EntryItem.MENU_PREFERENCIAS);
        Activity preferences = ScreenSteps.follow(main);
        Spinner currencies = preferences.findViewById(R.id.spCurrency);
        Wait.until(() -> currencies.getAdapter() != null);
        Currency euro = Currency.getCurrencyBySymbol("€");
        // Marks a user interaction before the selection changes, as a real tap on the spinner
        // would.
        preferences.onUserInteraction();
        currencies.setSelection(Currency.getAllCurrencies().indexOf(euro));
        // Waits until the new currency is stored, before the main screen resumes and reads it.
        Wait.until(() -> euro.equals(new LocalStore().getPreference().getCurrency()));
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main); // back on the main screen
        enter(main, "5", false);
        ListView rows = tab(main, MainActivity.TAB_LIST).findViewById(R.id.list);
        // Compared as a set, as the test does not fix the list's order.
        assertEquals(Set.of("-3€", "-5€"), Set.of(text(rows.getChildAt(0), R.id.lCantidad), text(rows.getChildAt(1), R.id.lCantidad)));
    }

    // Keys 12 × 3 into the calculator and checks that 36 becomes the amount while the date picked
    // first stays.
    @Test
    public void calculatorResultBecomesTheAmount() {
        MainActivity main = startMain();
        ((NewExpenseFragment) fragment(main, MainActivity.TAB_NEW)).onDateSet(new CalendarDatePickerDialogFragment(), 2020, 0, 15); // as the picker answers
        String picked = text(page(main, MainActivity.TAB_NEW), R.id.fechaTextoEditConta);
        page(main, MainActivity.TAB_NEW).findViewById(R.id.btnCalc).performClick();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main); // the calculator covers the main screen
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CalculatorL.class.getName(), started.intent.getComponent().getClassName());
        // The support library keeps the fragment's own request code in the low 16 bits, so the
        // mask leaves 2.
        assertEquals(2, started.requestCode & 0xffff);

        Activity calc = Robolectric.buildActivity(CalculatorL.class, started.intent).setup().get();
        for (String key : new String[] {"1", "2", main.getString(R.string.calc_op_mul), "3", "OK"}) {
            click(calc.getWindow().getDecorView(), key);
        }
        // Passes the calculator's result back to the main screen, as the system does when it
        // finishes.
        shadowOf(main).receiveResult(started.intent, shadowOf(calc).getResultCode(), shadowOf(calc).getResultIntent());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        // The always-true wait just lets the main looper run the result's queued work.
        Wait.until(() -> true);
        assertEquals("36", text(page(main, MainActivity.TAB_NEW), R.id.etCantidad));
        assertEquals(picked, text(page(main, MainActivity.TAB_NEW), R.id.fechaTextoEditConta));
    }

    // Sorts by description A to Z so Pay lists before Rent, then applies the filter with the
    // income button tapped; one entry is left and the income total reads 0$.
    @Test
    public void filterDrawerNarrowsTheList() {
        MainActivity main = startMain();
        Datos.order = ListExpenseFragment.DESC; // sorted by description, A to Z
        Datos.status = ListExpenseFragment.asc;
        try {
            ((TextView) page(main, MainActivity.TAB_NEW).findViewById(R.id.etDescripcion)).setText("Rent");
            enter(main, "30", false);
            ((TextView) page(main, MainActivity.TAB_NEW).findViewById(R.id.etDescripcion)).setText("Pay");
            enter(main, "100", true);
            assertEquals("Pay", text(((ListView) tab(main, MainActivity.TAB_LIST).findViewById(R.id.list)).getChildAt(0), R.id.lDescripcion));
        } finally {
            // Datos holds the order statically, so the date order and descending status are put
            // back in finally.
            Datos.order = ListExpenseFragment.DATE;
            Datos.status = ListExpenseFragment.desc;
        }
        View filter = main.findViewById(R.id.filterView);
        tap(filter.findViewById(R.id.btnIncome));
        tap(filter.findViewById(R.id.bAceptar));

        View list = tab(main, MainActivity.TAB_LIST);
        assertEquals(1, ((ListView) list.findViewById(R.id.list)).getAdapter().getCount());
        assertEquals("0$", text(list, R.id.txtBen));
    }

    // Saves a 100 income, opens the chart from the drawer and checks this month's points, then
    // touches the chart's right and left edges to show the marker there.
    @Test
    public void drawerOpensTheChartWithTheYearsData() {
        MainActivity main = startMain();
        enter(main, "100", true);
        ScreenSteps.menu(main, EntryItem.MENU_CHART);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ChartActivity.class.getName(), next.getComponent().getClassName());

        ChartActivity chart = Robolectric.buildActivity(ChartActivity.class, next).setup().get();
        LineChart line = (LineChart) chart.findViewById(R.id.line_chart);
        Wait.until(() -> line.getData() != null);
        LineData data = line.getData();
        // Joda months run 1 to 12 and the chart's entries from 0, so January is entry 0.
        int month = org.joda.time.LocalDate.now().getMonthOfYear() - 1;
        // Data set 0 holds this month's income of 100; data set 1 holds 0 for it.
        assertEquals(100f, data.getDataSetByIndex(0).getEntryForIndex(month).getY(), 0);
        assertEquals(0f, data.getDataSetByIndex(1).getEntryForIndex(month).getY(), 0);

        // the marker of the last month, then of the first: its circle keeps no margin from the last
        Bitmap bitmap = Bitmap.createBitmap(line.getWidth(), line.getHeight(), Bitmap.Config.ARGB_8888);
        for (float x : new float[] {line.getWidth() - 1, 0}) {
            // An ACTION_UP at each x selects the point there; drawing then places the marker for
            // it.
            line.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, line.getHeight() / 2f, 0));
            line.draw(new Canvas(bitmap));
        }
        View circle = line.getMarker().findViewById(R.id.ivCircle);
        // The circle's right margin must be 0 after the first month's marker, the one drawn last.
        assertEquals(0, ((LinearLayout.LayoutParams) circle.getLayoutParams()).rightMargin);
    }

    /** The app's start, on to the main screen with its tabs built. */
    static MainActivity startMain() {
        // Without this a form entry left by an earlier test would show in the new form.
        MainActivity.conta = null; // the form's entry lives in a static: start as a fresh process does
        MainActivity main = (MainActivity) ScreenSteps.start();
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        // Waits until the pager has its adapter and the New page is built, as later steps read
        // that page at once.
        Wait.until(() -> pager.getAdapter() != null && page(main, MainActivity.TAB_NEW) != null);
        return main;
    }

    static View page(MainActivity main, int position) {
        Fragment f = fragment(main, position);
        // Null while the page's fragment is not built.
        return f == null ? null : f.getView();
    }

    static Fragment fragment(MainActivity main, int position) {
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
    }

    /** Clicks the tab and returns its page. */
    static View tab(MainActivity main, int position) {
        TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
        // The tab's view is clicked, as a user would, rather than the pager moved directly.
        tabs.getTabWidget().getChildTabViewAt(position).performClick();
        Wait.until(() -> page(main, position) != null);
        return page(main, position);
    }

    /** Taps the amount and keys it in on the number pad, picks expense or income and saves from the toolbar. */
    static void enter(MainActivity main, String amount, boolean income) {
        View form = page(main, MainActivity.TAB_NEW);
        tap(form.findViewById(R.id.etCantidad));
        // The number pad is a dialog fragment found among the screen's fragments; enter fails when
        // none is shown.
        View pad = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof NumberPickerDialogFragment).findFirst().get().getView();
        // Each character is looked for in the four key groups first to fourth; click simply finds
        // nothing in the groups that lack it.
        for (char key : amount.toCharArray()) {
            for (int keys : new int[] {R.id.first, R.id.second, R.id.third, R.id.fourth}) {
                click(pad.findViewById(keys), String.valueOf(key));
            }
        }
        tap(pad.findViewById(R.id.done_button));
        tap(form.findViewById(income ? R.id.btnIncome : R.id.btnExpense));
        ScreenSteps.toolbarItem(main, R.string.save);
    }

    /** Clicks and lets the main looper run, as time passes between a user's taps (ButterKnife drops a tap that comes before the last one's post). */
    static void tap(View view) {
        view.performClick();
        Wait.until(() -> true);
    }

    /** Clicks the view under root that shows the text. */
    static boolean click(View root, String label) {
        // A matching view whose performClick returns false lets the search go on through the
        // remaining views.
        if (root instanceof TextView && label.contentEquals(((TextView) root).getText())) {
            return root.performClick();
        }
        if (root instanceof ViewGroup) {
            // Depth-first through the children, stopping at the first click that returns true;
            // false when no view matches.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (click(((ViewGroup) root).getChildAt(i), label)) {
                    return true;
                }
            }
        }
        return false;
    }

    static String text(View root, int id) {
        // Throws when no view has the id or it is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}

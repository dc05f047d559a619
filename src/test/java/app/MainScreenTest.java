package app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.zennozo.condralib.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import presentation.Adapter.item.EntryItem;
import presentation.activities.ChartActivity;
import presentation.activities.MainActivity;
import presentation.calculator2.CalculatorL;

/** The main screen's jobs, from the app's start: the form, its calculator, list, summary, filter and chart. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class MainScreenTest {

    /** Spinners tell their listener of a changed selection only, after layout, as on a device. */
    @Before
    public void realSpinners() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void robolectricSpinners() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Test
    public void savedExpenseAndIncomeShowInListAndSummary() {
        MainActivity main = startMain();
        enter(main, "30", false);
        enter(main, "100", true);

        View list = tab(main, MainActivity.TAB_LIST);
        assertEquals(2, ((ListView) list.findViewById(R.id.list)).getAdapter().getCount());
        assertEquals("30$", text(list, R.id.txtGas));
        assertEquals("100$", text(list, R.id.txtBen));
        assertEquals("70$", text(tab(main, MainActivity.TAB_SUMMARY), R.id.tvTBalance));
    }

    @Test
    public void calculatorResultBecomesTheAmount() {
        MainActivity main = startMain();
        page(main, MainActivity.TAB_NEW).findViewById(R.id.btnCalc).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CalculatorL.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(2, started.requestCode & 0xffff);

        Activity calc = Robolectric.buildActivity(CalculatorL.class, started.intent).setup().get();
        for (String key : new String[] {"1", "2", main.getString(R.string.calc_op_mul), "3", "OK"}) {
            click(calc.getWindow().getDecorView(), key);
        }
        shadowOf(main).receiveResult(started.intent, shadowOf(calc).getResultCode(), shadowOf(calc).getResultIntent());
        assertEquals("36", text(page(main, MainActivity.TAB_NEW), R.id.etCantidad));
    }

    @Test
    public void filterDrawerNarrowsTheList() {
        MainActivity main = startMain();
        enter(main, "30", false);
        enter(main, "100", true);
        View filter = main.findViewById(R.id.filterView);
        tap(filter.findViewById(R.id.btnIncome));
        tap(filter.findViewById(R.id.bAceptar));

        View list = tab(main, MainActivity.TAB_LIST);
        assertEquals(1, ((ListView) list.findViewById(R.id.list)).getAdapter().getCount());
        assertEquals("0$", text(list, R.id.txtBen));
    }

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
        int month = org.joda.time.LocalDate.now().getMonthOfYear() - 1;
        assertEquals(100f, data.getDataSetByIndex(0).getEntryForIndex(month).getY(), 0);
        assertEquals(0f, data.getDataSetByIndex(1).getEntryForIndex(month).getY(), 0);
    }

    /** The app's start, on to the main screen with its tabs built. */
    static MainActivity startMain() {
        MainActivity main = (MainActivity) ScreenSteps.start();
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        Wait.until(() -> pager.getAdapter() != null && page(main, MainActivity.TAB_NEW) != null);
        return main;
    }

    static View page(MainActivity main, int position) {
        Fragment f = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
        return f == null ? null : f.getView();
    }

    /** Clicks the tab and returns its page. */
    static View tab(MainActivity main, int position) {
        TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
        tabs.getTabWidget().getChildTabViewAt(position).performClick();
        Wait.until(() -> page(main, position) != null);
        return page(main, position);
    }

    /** Fills the form's amount, picks expense or income and saves from the toolbar. */
    static void enter(MainActivity main, String amount, boolean income) {
        View form = page(main, MainActivity.TAB_NEW);
        ((TextView) form.findViewById(R.id.etCantidad)).setText(amount);
        tap(form.findViewById(income ? R.id.btnIncome : R.id.btnExpense));
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (main.getString(R.string.save).equals(String.valueOf(item.getTitle()))) {
                main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
            }
        }
        Wait.until(() -> true);
    }

    /** Clicks and lets the main looper run, as time passes between a user's taps (ButterKnife drops a tap that comes before the last one's post). */
    static void tap(View view) {
        view.performClick();
        Wait.until(() -> true);
    }

    /** Clicks the view under root that shows the text. */
    static boolean click(View root, String label) {
        if (root instanceof TextView && label.contentEquals(((TextView) root).getText())) {
            return root.performClick();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (click(((ViewGroup) root).getChildAt(i), label)) {
                    return true;
                }
            }
        }
        return false;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}

/*
 * Hosts the main screen: three fragment tabs in a ViewPager kept in step with a TabHost, a left
 * drawer with the menu and a right drawer with the list filter. On each resume the presenter calls
 * setMenu with the current user, which refreshes filters, menu and subtitle and creates the tabs
 * only the first time. The tab fragments are found through the pager's tag scheme in getFragment.
 * Menu clicks map to navigator calls, and filter results go to the list tab.
 */
package presentation.activities;

import Objetos.Contabilidad;
import Objetos.Usuario;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zennozo.condralib.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import presentation.Adapter.MenuAdapter;
import presentation.Adapter.item.EntryItem;
import presentation.Adapter.item.Item;
import presentation.activities.base.BaseActivity;
import presentation.fragments.ListExpenseFragment;
import presentation.fragments.NewExpenseFragment;
import presentation.fragments.SummaryFragment;
import presentation.model.UserViewModel;
import presentation.presenters.main.MainPresenter;
import presentation.presenters.main.MainView;
import presentation.view.FilterView;

import task.MSGTask;

import utilidades.Datos;
import utilidades.Utilidades;

/**
 * New entry, list and summary as tabs over a view pager, with the side menu on the left and the
 * list filter on the right. The tabs are built once the presenter supplies the user.
 */
public class MainActivity extends BaseActivity implements MainView, FilterView.OnFilter {
    /**
     * Pager positions and fragment tags use these indexes, in the order of cargarTabs.
     */
    public static final int TAB_NEW = 0;
    public static final int TAB_LIST = 1;
    public static final int TAB_SUMMARY = 2;
    /**
     * Static, so one value is shared by all instances of this activity and outlives a recreation
     * in the same process.
     */
    public static Contabilidad conta;
    /**
     * Static and set in cargarTabs; it stays null until the tabs are built and then points at the
     * newest activity's pager.
     */
    public static ViewPager mViewPager;
    /**
     * Last user passed to setMenu; null until the first call, which is how setMenu tells the first
     * load from later ones when comparing currencies.
     */
    public UserViewModel user;

    TabsAdapter mTabsAdapter;
    TabHost mTabHost;
    DrawerLayout drawerLayout;
    ListView lvMenu;
    FilterView filterView;
    MainPresenter presenter = new MainPresenter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        lvMenu = (ListView) findViewById(R.id.lvMenu);
        filterView = (FilterView) findViewById(R.id.filterView);
        filterView.setOnFilter(this);
        lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast holds because MenuAdapter disables section rows, so only entries reach
                // this listener.
                onMenuClick((EntryItem) parent.getItemAtPosition(position));
            }
        });
        // Shows the server's message once and then sends the device data.
        new MSGTask(this).execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the presenter's user load, whose result comes back in setMenu.
        presenter.resume();
    }

    @Override
    public MainPresenter getPresenter() {
        return presenter;
    }

    /**
     * Called on every resume and after logout. The filters must be in place before the list tab
     * reads them; a list that already exists reads them again, and a new-entry form a changed currency.
     */
    @Override
    public void setMenu(UserViewModel user) {
        // Only a later call can see a change: currency A followed by currency B gives true, while
        // the first call, with this.user null, gives false. Both preferences must have a non-null
        // currency, or equals throws.
        boolean currencyChanged = this.user != null
                && !this.user.getPreference().getCurrency().equals(user.getPreference().getCurrency());
        this.user = user;
        filterView.addFilters(this, user);
        ArrayList<Item> items = EntryItem.getMenuItems(user.isLogged() ? user : null);
        // A new adapter on each call, so entries that depend on the login state are rebuilt.
        lvMenu.setAdapter(new MenuAdapter(this, items));
        // "Show last modification": the time of the last sync, under the title.
        long ultimaMod = Utilidades.getPreference().getLong("ultima_mod", 0);
        // Null clears the subtitle when the option is off or no time is stored; the stored value
        // is read as milliseconds since the epoch.
        getSupportActionBar().setSubtitle(user.getPreference().isShowLastDatabaseUpdateEnabled() && ultimaMod > 0
                ? getString(R.string.ultima_mod) + " " + DateFormat.getDateTimeInstance().format(new Date(ultimaMod)) : null);
        // Only cargarTabs sets mTabHost, so null here means the tabs are not built yet.
        if (mTabHost == null) {
            cargarTabs();
        } else {
            if (getListFragment() != null)
                getListFragment().setPreference();
            // getFragment returns null until the pager has created that page, so each tab is
            // checked first.
            if (currencyChanged && getFragment(TAB_NEW) != null)
                ((NewExpenseFragment) getFragment(TAB_NEW)).loadCurrency();
        }
    }

    private void cargarTabs() {
        mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        // A TabHost found by id must have setup called before tabs are added.
        mTabHost.setup();
        // Removes the divider between tab indicators.
        mTabHost.getTabWidget().setDividerDrawable(null);
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mTabsAdapter = new TabsAdapter(this, mTabHost, mViewPager);
        addTab(R.string.new_tab, NewExpenseFragment.class);
        addTab(R.string.list_tab, ListExpenseFragment.class);
        addTab(R.string.summary_tab, SummaryFragment.class);
        // A notification can name the list screen to open.
        if (ListExpenseFragment.class.getSimpleName().equals(getIntent().getStringExtra(Datos.DEFAULT_SCREEN))) {
            // false jumps straight to the list without the slide animation.
            mViewPager.setCurrentItem(TAB_LIST, false);
        }
    }

    private void addTab(int title, Class<?> fragment) {
        String text = getString(title);
        // The translated title serves as both the tab tag and the indicator text; no bundle
        // arguments are passed to the fragments.
        mTabsAdapter.addTab(mTabHost.newTabSpec(text).setIndicator(prepareTabView(text)), fragment, null);
    }

    private View prepareTabView(String text) {
        // Inflated with a null parent because the tab widget attaches the indicator itself.
        View view = LayoutInflater.from(this).inflate(R.layout.tab_indicator, null);
        TextView tv = (TextView) view.findViewById(R.id.TabTextView);
        // Upper-cased with the device locale, so "list" becomes "LIST".
        tv.setText(text.toUpperCase(Locale.getDefault()));
        return view;
    }

    private Fragment getFragment(int position) {
        // Uses FragmentPagerAdapter's tag scheme, so position 1 finds the list fragment; a page
        // not yet created gives null.
        return getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
    }

    private ListExpenseFragment getListFragment() {
        return (ListExpenseFragment) getFragment(TAB_LIST);
    }

    private void onMenuClick(EntryItem item) {
        // The drawers close first, so the menu is not left open on return.
        drawerLayout.closeDrawers();
        // An id with no case here does nothing, since there is no default branch.
        switch (item.id) {
            case EntryItem.MENU_CATEGORIA:
                navigator.goToCategories();
                break;
            case EntryItem.MENU_CUENTAS:
                navigator.goToAccounts();
                break;
            case EntryItem.MENU_NOTES:
                navigator.goToNotes();
                break;
            case EntryItem.MENU_CHART:
                navigator.goToChart();
                break;
            case EntryItem.MENU_DEUDAS:
                navigator.goToDebts();
                break;
            case EntryItem.MENU_PREFERENCIAS:
                navigator.goToPreferences();
                break;
            case EntryItem.MENU_FAVORITE:
                navigator.goToFavorites();
                break;
            case EntryItem.MENU_BD:
                navigator.goToExport();
                break;
            case EntryItem.MENU_LOGIN:
                navigator.goToLogin(false);
                break;
            case EntryItem.MENU_LOGOUT:
                presenter.logout();
                break;
            case EntryItem.MENU_SOBRE:
                // The about dialog shows the text from Usuario.getVAPP with only an OK button.
                new MaterialDialog.Builder(this).title(R.string.about).content(Usuario.getVAPP())
                        .positiveText(R.string.ok).show();
                break;
            case EntryItem.MENU_RATE:
                navigator.goToStore();
                break;
            case EntryItem.MENU_SHARE:
                navigator.share();
                break;
        }
    }

    /**
     * Shows the entry already placed in conta on the new-entry tab.
     */
    public void cargarContabilidad(long id) {
        NewExpenseFragment item = (NewExpenseFragment) getFragment(TAB_NEW);
        // Does nothing if the new-entry page has not been created yet.
        if (item != null)
            item.cargarContabilidad();
    }

    public void updateList() {
        ListExpenseFragment item = getListFragment();
        // Re-runs the list query only if the list page exists.
        if (item != null)
            item.queryList();
    }

    public void relogin() {
        presenter.relogin();
    }

    public FilterView getFilterDrawer() {
        return filterView;
    }

    public void toggleFilterDrawer() {
        // GravityCompat.END is the filter drawer, on the right in a left-to-right layout.
        if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawer(GravityCompat.END);
        } else {
            drawerLayout.openDrawer(GravityCompat.END);
        }
    }

    /**
     * Only queries: setPreference would call ok() and come back here.
     */
    @Override
    public void OnFilterOk(String query) {
        ListExpenseFragment item = getListFragment();
        if (item != null)
            item.queryList(query);
        // Closes the filter drawer whether or not the list page exists.
        drawerLayout.closeDrawer(GravityCompat.END);
    }

    @Override
    public void OnFilterCancel() {
        drawerLayout.closeDrawer(GravityCompat.END);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button toggles the left menu drawer; other items go to the base
        // class.
        if (item.getItemId() == android.R.id.home) {
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START);
            } else {
                drawerLayout.openDrawer(GravityCompat.START);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back first closes any open drawer and only leaves the screen once both are closed.
        if (drawerLayout.isDrawerOpen(GravityCompat.START) || drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public String getBannerId() {
        return Datos.MAIN_BANNER_ID;
    }

    @Override
    public String getInterstitialId() {
        return Datos.MAIN_INTERSTICIAL_ID;
    }

    /**
     * Keeps tab and page in step. Fragments get the pager's default tags
     * "android:switcher:<pager id>:<position>", which the activities look up.
     */
    public static class TabsAdapter extends FragmentPagerAdapter
            implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {
        private final Context context;
        private final TabHost tabHost;
        private final ViewPager viewPager;
        /**
         * classes and args are parallel lists indexed by page position; addTab keeps them the same
         * length.
         */
        private final ArrayList<Class<?>> classes = new ArrayList<>();
        private final ArrayList<Bundle> args = new ArrayList<>();

        public TabsAdapter(FragmentActivity activity, TabHost tabHost, ViewPager pager) {
            super(activity.getSupportFragmentManager());
            this.context = activity;
            this.tabHost = tabHost;
            this.viewPager = pager;
            // Registers both listeners, so a tab tap moves the pager and a swipe selects the tab.
            tabHost.setOnTabChangedListener(this);
            pager.setAdapter(this);
            pager.addOnPageChangeListener(this);
        }

        /**
         * The page is counted before the tab is added, because adding the first tab selects it and
         * moves the pager.
         */
        public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle bundle) {
            // TabHost needs content for each tab; an empty View is given because the pager shows
            // the real pages.
            tabSpec.setContent(new TabHost.TabContentFactory() {
                @Override
                public View createTabContent(String tag) {
                    return new View(context);
                }
            });
            classes.add(clss);
            args.add(bundle);
            notifyDataSetChanged();
            tabHost.addTab(tabSpec);
        }

        @Override
        public int getCount() {
            return classes.size();
        }

        @Override
        public Fragment getItem(int position) {
            // The pager only calls this when the fragment manager holds no fragment under that
            // page's tag; the fragment is built from its class name and the bundle, which here is
            // null.
            return Fragment.instantiate(context, classes.get(position).getName(), args.get(position));
        }

        @Override
        public void onTabChanged(String tabId) {
            // The pager follows the tab; setCurrentItem and setCurrentTab both do nothing for the
            // position already shown, which stops the two listeners from calling each other
            // without end.
            viewPager.setCurrentItem(tabHost.getCurrentTab());
        }

        @Override
        public void onPageSelected(int position) {
            // The tab follows a swipe; the resulting onTabChanged then asks for the page already
            // shown.
            tabHost.setCurrentTab(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}

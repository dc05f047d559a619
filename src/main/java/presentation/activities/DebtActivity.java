/*
 * Shows a debt screen with two pages, a new-debt form and a debt list, as tabs in a TabHost tied
 * to a ViewPager through MainActivity.TabsAdapter. onCreate only sets the layout; the tabs are
 * built the first time the setMenu callback runs. The static fields deuda and justSaved are read
 * while the pager scrolls, to reload the form or refresh the list. Fragments are found by their
 * pager tag, so they can be reached only after their pages exist.
 */
package presentation.activities;

import Objetos.Debt;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.zennozo.condralib.R;

import java.util.Locale;

import presentation.activities.base.BaseActivity;
import presentation.fragments.ListDebtFragment;
import presentation.fragments.NewDebtFragment;
import presentation.model.UserViewModel;
import presentation.presenters.main.MainPresenter;
import presentation.presenters.main.MainView;

import utilidades.Utilidades;

public class DebtActivity extends BaseActivity implements MainView {
	public static final int TAB_NEW = 0;
	public static final int TAB_LIST = 1;
	/**
	 * Only read and reset in this class: while true, the next scroll callback on the list page
	 * refreshes the list once and sets it back to false.
	 */
	public static boolean justSaved = false;
	/**
	 * While non-null, each scroll callback on the form page reloads the form from it.
	 */
	public static Debt deuda;
	public UserViewModel user;

	public static ViewPager mViewPager;
    MainActivity.TabsAdapter mTabsAdapter;
    TabHost mTabHost;
	MainPresenter presenter = new MainPresenter();
	
	@Override
	public void setMenu(UserViewModel user){		
		this.user = user;
		loadTabs();		
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		presenter.resume();
	}
	
	@Override
	public MainPresenter getPresenter() {
		return presenter;
	}	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tabs_debt);
		Utilidades.ocultarTeclado(this, false);			
	}

	public void updateList(){
		getListFragment().filter();
	}
	private ListDebtFragment getListFragment(){
		// Builds the tag "android:switcher:" + pager id + ":1" for TAB_LIST; the lookup returns
		// null until that page's fragment exists.
		return (ListDebtFragment)getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + TAB_LIST);
	}
	
	
	
	
	private void cargarTabsV2(){
		
		mTabHost.setup();     
		mTabHost.getTabWidget().setDividerDrawable(null);
		mTabsAdapter = new MainActivity.TabsAdapter(this, mTabHost, mViewPager);
		
		Class<?> New = NewDebtFragment.class;        
        Class<?> List = ListDebtFragment.class;
			
		
		mTabsAdapter.addTab(mTabHost.newTabSpec(getString(R.string.new_tab))
                .setIndicator(prepareTabView(getString(R.string.new_tab), -1)),
                		New, null);

		mTabsAdapter.addTab(mTabHost.newTabSpec(getString(R.string.list_tab))
				.setIndicator(prepareTabView(getString(R.string.list_tab), -1)),
						List, null);		    


		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {			

			@Override
			public void onPageSelected(int position) {

				mTabHost.setCurrentTab(position);
			}

			@Override
			public void onPageScrolled(int position, 
									   float positionOffset, int positionOffsetPixels) {
				// Each scroll callback checks the current position: on the form page it reloads
				// from deuda, and on the list page it refreshes only once after a save.
				if(position == TAB_NEW && deuda!= null){
					NewDebtFragment item = (NewDebtFragment)getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + TAB_NEW);

					if(item != null)
						item.cargarDatos();
				} else if(position == TAB_LIST && justSaved){
					ListDebtFragment item = (ListDebtFragment)getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + TAB_LIST);
					justSaved = false;
					if(item != null)
						item.mostrarDeuda(-1);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});	

	}
	private void loadTabs() {
		
		// Builds the tabs only once; later setMenu calls just store the user.
		if(mTabHost == null){
		
			cargarTabs();
		}
		
	}

	/**
	 * Carga los tabs desde el activity
	 */
	private void cargarTabs(){
		
		// Both the tab host and the pager must be in the tabs_debt layout, and setup() must run
		// before any tab is added.
		mTabHost = (TabHost)findViewById(android.R.id.tabhost);
        mTabHost.setup();     
        mTabHost.getTabWidget().setDividerDrawable(null);
        mViewPager = (ViewPager)findViewById(R.id.pager);
        mTabsAdapter = new MainActivity.TabsAdapter(this, mTabHost, mViewPager);
        
        Class<?> New = NewDebtFragment.class;        
        Class<?> List = ListDebtFragment.class;
		
		
        // Form first, list second: the order that TAB_NEW and TAB_LIST assume.
        mTabsAdapter.addTab(mTabHost.newTabSpec(getString(R.string.new_tab))
                        .setIndicator(prepareTabView(getString(R.string.new_tab), -1)),
                        New, null);

        mTabsAdapter.addTab(mTabHost.newTabSpec(getString(R.string.list_tab))
		                .setIndicator(prepareTabView(getString(R.string.list_tab), -1)),
		                		List, null);	
	}

	public void loadDebt(){
		
		getNewFragment().cargarDatos();		
	}
	
	private NewDebtFragment getNewFragment(){
		return (NewDebtFragment)getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + TAB_NEW);
	}
	

	private View prepareTabView(String text, int resId) {
		View view = LayoutInflater.from(this).inflate(R.layout.tab_indicator, null);
		TextView tv = (TextView) view.findViewById(R.id.TabTextView);
				
		// -1 means no icon; both callers in this class pass -1, so the tabs show text only.
		if(resId != -1)
			tv.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
		
		tv.setText(text.toUpperCase(Locale.getDefault()));
		return view;
	}
	
	public void logout(){
		presenter.logout();
	}
	
	@Override
	public String getBannerId() {
		return "YOUR_BANNER_AD_UNIT_ID";
	}

	@Override
	public String getInterstitialId() {
		return "YOUR_INTERSTITIAL_AD_UNIT_ID";
	}

	public void relogin() {
		presenter.relogin();
		
	}
}

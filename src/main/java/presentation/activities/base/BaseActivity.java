/*
 * Base screen that hooks a presenter, the toolbar, an ad banner, the status bar colour, permission
 * requests and user messages into every subclass. onCreate attaches this activity to the presenter
 * if the subclass returns one. onPostCreate builds the MessageFactory, adds the banner and toolbar
 * unless one was already added or the toolbar is disabled, and colours the status bar. The banner,
 * toolbar and toast views are inserted into the first child of the content frame through
 * addViewToTop, so setContentView must have run first. The BaseView methods show messages through
 * the MessageFactory, so they depend on onPostCreate having run.
 */
package presentation.activities.base;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.zennozo.condralib.R;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.CompositeMultiplePermissionsListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.karumi.dexter.listener.multi.SnackbarOnAnyDeniedMultiplePermissionsListener;

import java.util.List;

import presentation.ads.AdView;
import presentation.presenters.base.Presenter;
import presentation.utils.Navigator;

import utilidades.Log;
import utilidades.Utilidades;
import utilidades.message.Message;
import utilidades.message.MessageFactory;

public abstract class BaseActivity extends AppCompatActivity implements MultiplePermissionsListener, Presenter.BaseView {

    public static final String LOG_TAG = BaseActivity.class.getSimpleName();
    /**
     * Built in onPostCreate; showError and showMessage call it without a null check.
     */
    protected MessageFactory messageFactory;

    public MessageFactory getMessageFactory() {
        return this.messageFactory;
    }

    public void setMessageFactory(MessageFactory messageFactory) {
        this.messageFactory = messageFactory;
    }

    //Properties
    public abstract String getBannerId();
    public abstract String getInterstitialId();

    /**
     * Zero means addToolBar has not run yet; onPostCreate checks this so a subclass that already
     * called addToolBar with a non-zero icon is not given a second toolbar.
     */
    int icon=0;
    /**
     * Subclasses set this to true before onPostCreate to skip the automatic banner and toolbar.
     */
    protected boolean disableToolBar=false;

    /**
     * Created during field initialisation, bound to this activity.
     */
    protected Navigator navigator = new Navigator(this);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base getPresenter returns null, so only subclasses that override it get attached.
        if (getPresenter()!=null) {
            getPresenter().attachView(this);
        }
    }

    @Override
    public Presenter getPresenter() {
        return null;
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        messageFactory = new MessageFactory(this);
        // Also adds the ad banner, because addToolBar calls addAds first.
        if (icon == 0 && !disableToolBar)
            addToolBar(R.drawable.icon_condra);
        setStatusBar();
        tintIcons();
    }



    @Override
    public void onBackPressed() {
        // Sets the back transition to the same pair of animations BaseListActivity uses.
        overridePendingTransition(R.anim.entrar_derecha, R.anim.salir_izquierda);
        super.onBackPressed();
    }

    private void tintIcons() {
    }

    /**
     * Free builds only, and only when the subclass gives a banner id; a view with id adView
     * already in the layout is used as is instead of inserting a new AdView.
     */
    private void addAds() {
        //Si no es PRO
        if (!Utilidades.isPRO() && getBannerId() !=null) {
            View adView = findViewById(R.id.adView);
            if (adView == null) {
                adView = new AdView(this, getBannerId());
                addViewToTop(adView);
            }
        }
    }

    private void setStatusBar() {
        // Below Lollipop the window is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // let the window draw the system bar backgrounds:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // finally change the color
            window.setStatusBarColor(getResources().getColor(R.color.statusbar_background));
        }
    }

    /**
     * Inflates the toast card layout and inserts it at the top in the same way as the toolbar.
     */
    private void addCustomToast(){
        View view = View.inflate(this, R.layout.view_toast_card, null);
        addViewToTop(view);
    }

    /**
     * The banner is inserted before the toolbar, and both go to the top. With a plain LinearLayout
     * root the ad takes index 0, then the toolbar takes index 0, so the toolbar ends up above the
     * ad. If the layout already starts with a Toolbar, the ad goes to index 1, just below it.
     */
    public void addToolBar(int icon) {
        addAds();
        this.icon = icon;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        //Si no existe creamos la Toolbar
        if (toolbar == null) {
            toolbar = (Toolbar) View.inflate(this, R.layout.toolbar, null);
            addViewToTop(toolbar);
        }

        setSupportActionBar(toolbar);
        // setSupportActionBar has just been called, so getSupportActionBar returns the toolbar's
        // action bar here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0);
    }

    /**
     * Needs setContentView to have run, so that the content frame has a first child. A ScrollView
     * can hold only one child, so the view goes into that child. A RelativeLayout gets the view
     * appended, full width and pinned to the top. A layout that starts with a Toolbar gets the
     * view just below it. Any other layout gets it at index 0.
     */
    private void addViewToTop(View view){
        FrameLayout rootLayout = (FrameLayout) findViewById(android.R.id.content);
        ViewGroup viewGroup = (ViewGroup) rootLayout.getChildAt(0);

        if (viewGroup instanceof ScrollView){
            ((ViewGroup) viewGroup.getChildAt(0)).addView(view, 0);
        }
        else if (viewGroup instanceof RelativeLayout){
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            view.setLayoutParams(layoutParams);
            viewGroup.addView(view);
        }
        else if (viewGroup.getChildCount()>0 && viewGroup.getChildAt(0) instanceof Toolbar){
            viewGroup.addView(view, 1);
        }else{
            viewGroup.addView(view, 0);
        }
    }

    public Navigator getNavigator() {
        return navigator;
    }

    protected void askForPermissions(String... permission) {
        // The layout root is the anchor for the denial snackbar.
        View container = ((ViewGroup)findViewById(android.R.id.content)).getChildAt(0);

        MultiplePermissionsListener snackbarMultiplePermissionsListener = SnackbarOnAnyDeniedMultiplePermissionsListener.Builder.with(container, R.string.permission_is_denied).withOpenSettingsButton(R.string.permission_rationale_settings_button_text).build();

        // The composite sends each result both to the snackbar listener, which offers a button to
        // open settings on any denial, and to this activity's own callbacks.
        MultiplePermissionsListener compositeMultiplePermissionsListener = new CompositeMultiplePermissionsListener(this, snackbarMultiplePermissionsListener);
        Dexter.withActivity(this).withPermissions(permission).withListener(compositeMultiplePermissionsListener).check();
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        // Only logs the call; subclasses that need the result must override it.
        Log.d(LOG_TAG, "onPermissionsChecked");

    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
        Log.d(LOG_TAG, "onPermissionRationaleShouldBeShown");

    }

    //region BaseView
    @Override
    public Context context() {
        // Returns the application context, not this activity.
        return getApplicationContext();
    }

    //region showError
    // Shows an error, with a default message
    @Override
    public void showError(String error) {
        messageFactory.getDefaultErrorMessage(error).show();
    }
   //endregion

    //region showMessage
    @Override
    public void showMessage(String string) {
        // Same as the two-argument form with no callback.
        showMessage(string, null);
    }

    @Override
    public void showMessage(String string, Message.MessageListener callback) {
        messageFactory.getDefaultMessage(string).show(callback);
    }
    //endregion

    //region showProgress
    //Shows no progress by default, subclasses can override it
    @Override
    public void showProgress(boolean show) {
    }
    //endregion

    //Returns the FragmentActivity
    @Override
    public FragmentActivity getFragmentActivity() {
        // The activity itself serves as the FragmentActivity.
        return this;
    }
    //endregion
}

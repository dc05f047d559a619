/*
 * Static ad helpers. They load banners that already exist in a layout, and they manage two
 * interstitials held in static fields shared across activities for the life of the process.
 * canDisplayAd gates both interstitials. setAdvertiseShownTime stores the current time in
 * preferences.
 */
package presentation.ads;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

import presentation.activities.MainActivity;
import presentation.view.InterstitialAdListener;

import utilidades.AppCondra;
import utilidades.Utilidades;

public class FreeUtils {
    public static final int GOOGLE_PLAY_SERVICE_FROYO_VERSION = 3266112;
    /**
     * Created once, on the first allowed initInterstitial call. Its listener keeps the activity
     * from that first call.
     */
    public static PublisherInterstitialAd interstitial;
    public static PublisherInterstitialAd interstitialExit;

    /**
     * The view must contain a PublisherAdView with this id. Unlike AdView.isAdCompatible, the
     * check used here does not look at PRO.
     */
    public static void showAds(View view,int addViewId) {
        if(isAdCompatible()) {
            PublisherAdView adView = (PublisherAdView)view.findViewById(addViewId);
            PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }

    public static void showAds(Activity activity, int addViewId) {
        if(isAdCompatible()) {
            PublisherAdView adView = (PublisherAdView)activity.findViewById(addViewId);
            PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }

    /**
     * Checks only the API level.
     */
    public static boolean isAdCompatible() {
        boolean adCompatible = false;
        //check if the device is compatible to show the ads
        if (Build.VERSION.SDK_INT > 8) {
            adCompatible = true;
        }
        return adCompatible;
    }

    /**
     * Returns 0 if the Play services package is not installed.
     */
    public static int getPlayServicesVersion(){
        int versionCode = 0;
        try {
            versionCode = AppCondra.getInstance().getApplicationContext().getPackageManager().getPackageInfo("com.google.android.gms", 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static void setAdvertiseShownTime() {
        SharedPreferences preferences = Utilidades.getPreference();
        SharedPreferences.Editor editor = preferences.edit();
        // Time in milliseconds since the epoch.
        editor.putLong("last_shown_advertise", System.currentTimeMillis());
        editor.apply();
    }

    /**
     * Returns whether ads may be shown. A null id falls back to the default. Once the interstitial
     * exists, later ids and activities are ignored.
     */
    public static boolean initInterstitial(Activity activity, String adUnitId){
        boolean ok = false;
        if (canDisplayAd()){
            ok=true;
            if (interstitial == null) {
                interstitial = new PublisherInterstitialAd(activity);
                if (adUnitId == null) {
                    adUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
                }
                interstitial.setAdUnitId(adUnitId);

                interstitial.setAdListener(new InterstitialAdListener(activity, interstitial));
            }
        }
        return ok;
    }

    /**
     * Whenever canDisplayAd allows it, the exit interstitial is created on first use and a request
     * is loaded.
     */
    public static void startInterstitialExit(MainActivity activity){
        boolean ok = false;
        if (canDisplayAd()){
            ok=true;
            if (interstitialExit == null) {
                interstitialExit = new PublisherInterstitialAd(activity);
                String adId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
                interstitialExit.setAdUnitId(adId);

                interstitialExit.loadAd(new PublisherAdRequest.Builder().build());
            }
        }

        if (ok){
            interstitialExit.loadAd(new PublisherAdRequest.Builder().build());
        }
    }

    /**
     * Ads need a free build, API level above 8, and Utilidades.advertiseTimePassed to return true.
     */
    public static boolean canDisplayAd(){
        return !Utilidades.isPRO() && Build.VERSION.SDK_INT>8 && Utilidades.advertiseTimePassed();
    }

    public static void loadInterstitial(final Activity activity, String adUnitId){
        boolean ok = initInterstitial(activity, adUnitId);

        // Loads only when initInterstitial allowed ads, since otherwise interstitial may still be
        // null.
        if (ok) {
            interstitial.loadAd(new PublisherAdRequest.Builder().build());
        }
    }

    /**
     * Uses the default interstitial id.
     */
    public static void loadInterstitial(final Activity activity){
        loadInterstitial(activity, null);
    }
}

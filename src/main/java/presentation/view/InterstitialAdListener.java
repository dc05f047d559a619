/*
 * Handles interstitial ad events by logging each one and showing the ad. A finished load calls
 * showInterstitial without forcing, and each display records the time through
 * FreeUtils.setAdvertiseShownTime. Load failures are logged with a readable reason built by
 * getErrorReason.
 */
package presentation.view;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

import presentation.ads.FreeUtils;

import utilidades.Datos;
import utilidades.Log;

public class InterstitialAdListener extends AdListener {
    private static final String LOG_TAG = Datos.APP_NAME;
    private Activity mainActivity;
    private PublisherInterstitialAd interstitial;

    public InterstitialAdListener(Activity accountFragment, PublisherInterstitialAd interstitial) {
        mainActivity = accountFragment;
        this.interstitial = interstitial;
    }

    @Override
    public void onAdLoaded() {
        Log.d(LOG_TAG, "onAdLoaded");
        showInterstitial(false);
    }


    @Override
    public void onAdFailedToLoad(int errorCode) {
        String message = String.format("onAdFailedToLoad (%s)", getErrorReason(errorCode));
        Log.d(LOG_TAG, message);
    }

    /**
     * With force false, the ad is shown only when it reports being loaded; force true shows it
     * regardless. A null interstitial makes the call do nothing and writes no log line.
     */
    public void showInterstitial(boolean force) {
        if (interstitial != null) {
            if (interstitial.isLoaded() || force) {
                interstitial.show();
                FreeUtils.setAdvertiseShownTime();
            } else {
                Log.d(LOG_TAG, "Interstitial ad was not ready to be shown.");
            }
        }
    }

    @Override
    public void onAdOpened() {
        Log.d(LOG_TAG, "onAdOpened");
        showInterstitial(true);
    }

    @Override
    public void onAdClosed() {
        Log.d(LOG_TAG, "onAdClosed");
    }

    @Override
    public void onAdLeftApplication() {
        Log.d(LOG_TAG, "onAdLeftApplication");
    }

    /**
     * Maps the AdRequest error constants to short text and any other code to "Unknown error". For
     * example, ERROR_CODE_NO_FILL produces the log line "onAdFailedToLoad (No fill)".
     */
    private String getErrorReason(int errorCode) {
        String errorReason = "";
        switch (errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                errorReason = "Internal error";
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                errorReason = "Invalid request";
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                errorReason = "Network Error";
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                errorReason = "No fill";
                break;
            default:
                errorReason = "Unknown error";
        }
        return errorReason;
    }
}

/*
 * Banner container that holds at most one ad view. The ad unit id comes from the XML attributes,
 * the constructor or the field default. init clears the children and, when ads are allowed and
 * autoload is on, adds a smart-banner PublisherAdView and loads a request.
 */
package presentation.ads;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zennozo.condralib.R;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import utilidades.Utilidades;

public class AdView extends LinearLayout{
    String adUnitId = "YOUR_BANNER_AD_UNIT_ID";
    boolean autoload = true;

    public AdView(Context context) {
        super(context);
        init();
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The values are read by index from the AdView styleable.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.AdView);
        // index 0: ad unit id, index 1: autoload
        String currentAdId = attributes.getString(0);
        // A null or empty attribute keeps the default id.
        if (currentAdId!=null && !currentAdId.equals(""))
            adUnitId = currentAdId;
        autoload=attributes.getBoolean(1, true);
        attributes.recycle();
        // In the layout editor no ad view is created.
        if(!isInEditMode()){
            init();
        }
    }

    public AdView(Context context, String adId) {
        super(context);
        this.adUnitId = adId;
        init();
    }

    private void init(){
        // Clearing first means repeated init calls, such as from loadAd, leave only one banner.
        removeAllViews();
        if (isAdCompatible() && autoload) {
            PublisherAdView adView = new PublisherAdView (getContext());
            adView.setAdSizes(AdSize.SMART_BANNER);
            adView.setAdUnitId(adUnitId);
            PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
            adView.loadAd(adRequest);
            addView(adView);
        }
    }

    /**
     * Forces loading even when the XML turned autoload off.
     */
    public void loadAd(){
        autoload=true;
        init();
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    /**
     * Does not reload; the new id is used on the next init, for example through loadAd.
     */
    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Needs API level above 8 and a build that is not PRO.
     */
    public static boolean isAdCompatible() {
        boolean adCompatible = false;
        //check if the device is compatible to show the ads
        if (Build.VERSION.SDK_INT > 8 && !Utilidades.isPRO()) {
            adCompatible = true;
        }
        return adCompatible;
    }
}

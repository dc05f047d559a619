/*
 * Loads typefaces from the app's assets, taking the asset paths of the regular, medium and bold
 * fonts from string resources through AppCondra's context.
 */
package utilidades;

import android.graphics.Typeface;

import com.zennozo.condralib.R;

public class FontUtils {
    public static Typeface getFontRegular(){
        return getFont(AppCondra.getContext().getString(R.string.font_regular));
    }

    public static Typeface getFontMedium(){
        return getFont(AppCondra.getContext().getString(R.string.font_medium));
    }

    public static Typeface getFontBold(){
        return getFont(AppCondra.getContext().getString(R.string.font_bold));
    }

    /**
     * Each call creates a new Typeface from the asset; nothing here caches it.
     */
    public static Typeface getFont(String path){
        return Typeface.createFromAsset(AppCondra.getContext().getAssets(), path);
    }
}

/*
 * Builds preset MaterialDialog builders. The int overloads look up their string resources through
 * the activity and pass them to the String version, which sets the title, content, title color and
 * localized OK and Cancel labels. The caller gets the builder back and still attaches callbacks
 * and shows the dialog.
 */
package presentation.view;

import android.app.Activity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zennozo.condralib.R;

public class Dialog extends MaterialDialog {

    protected Dialog(Builder builder) {
        super(builder);
    }

    public static MaterialDialog.Builder MaterialDialogDefault(Activity activity, String title, String content) {
        return new MaterialDialog.Builder(activity)
                .title(title)
                .content(content)
                .titleColorRes(R.color.font_color)
                .positiveText(activity.getString(R.string.ok))
                .negativeText(activity.getString(R.string.cancel));
    }

    /**
     * Both ints must be string resource ids, since each goes through activity.getString.
     */
    public static MaterialDialog.Builder MaterialDialogDefault(Activity activity, int title, int content) {
        return MaterialDialogDefault(activity, activity.getString(title), activity.getString(content));
    }

    public static MaterialDialog.Builder MaterialDialogDefault(Activity activity, int title, String content) {
        return MaterialDialogDefault(activity, activity.getString(title), content);
    }
}

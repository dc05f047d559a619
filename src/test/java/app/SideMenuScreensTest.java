/*
 * Robolectric tests that start the app through the splash and use the main screen's side-menu
 * entries. The favourites test first checks that the menu has no favourites entry. It then stores
 * one favourite, restarts the app so the entry appears, and deletes the favourite through its
 * dialog. The other test reads the about dialog and the intents for rating and sharing.
 */
package app;

import static app.ScreenSteps.follow;
import static app.ScreenSteps.menu;
import static app.ScreenSteps.position;
import static app.ScreenSteps.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zennozo.condralib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import Objetos.Contabilidad;
import Objetos.Favorite;
import presentation.Adapter.item.EntryItem;
import presentation.activities.FavoritesActivity;
import presentation.activities.MainActivity;

/** Side-menu entries: favourites, about, rate and share. */
@RunWith(RobolectricTestRunner.class)
public class SideMenuScreensTest {

    @Test
    public void favouritesListedAndDeleted() {
        MainActivity main = (MainActivity) start();
        ListView menu = main.findViewById(R.id.lvMenu);
        // The category entry showing up means the menu has been filled, so the missing favourites
        // entry checked next is a real absence, not an empty list.
        Wait.until(() -> position(menu, EntryItem.MENU_CATEGORIA) >= 0);
        assertEquals(-1, position(menu, EntryItem.MENU_FAVORITE));
        new Contabilidad(100, "", "Lunch", 12.5, false).save();
        Favorite.save(100);

        // Starting again from the splash rebuilds the menu, which now lists favourites because of
        // the saved one.
        main = (MainActivity) start();
        menu(main, EntryItem.MENU_FAVORITE);
        FavoritesActivity favorites = (FavoritesActivity) follow(main);
        ListView list = favorites.findViewById(R.id.list);
        // The list is measured and laid out by hand at 480 by 800 so that its row views exist for
        // the checks below.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals(1, list.getChildCount());
        assertEquals("Lunch", ((TextView) list.getChildAt(0).findViewById(R.id.tv_descripcion)).getText().toString());

        list.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(Favorite.getAll().isEmpty());
    }

    @Test
    public void aboutRateAndShare() {
        MainActivity main = (MainActivity) start();
        menu(main, EntryItem.MENU_SOBRE);
        MaterialDialog about = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(about.getContentView().getText().toString().endsWith(" - 95"));

        menu(main, EntryItem.MENU_RATE);
        // getNextStartedActivity removes the intent it returns, so each read gets the one started
        // by the entry just clicked.
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=" + main.getPackageName(), rate.getDataString());

        menu(main, EntryItem.MENU_SHARE);
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The share intent is a chooser, and the ACTION_SEND intent offered to the user sits in
        // its EXTRA_INTENT.
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(main.getPackageName()));
    }
}

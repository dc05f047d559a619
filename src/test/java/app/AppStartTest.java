/*
 * Drives the app's launch path in Robolectric and renders each screen it reaches to a PNG.
 * startRoutesToTheMainScreen builds the splash activity and polls with Wait until the splash has
 * queued its next intent. It checks that intent targets MainActivity, then builds MainActivity
 * from that same intent. It waits for the main screen's pager adapter before capturing. save lays
 * out and draws a window's decor view at a fixed 480x800 size.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import presentation.activities.MainActivity;
import presentation.activities.SplashActivity;

/**
 * The app's start: launches the launcher activity, follows where it goes, and saves a PNG of each
 * screen it reaches under target/screens. `mvn test -Dtest=AppStartTest` runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class AppStartTest {

    @Test
    public void startRoutesToTheMainScreen() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        save(splash, "1-splash");
        // peekNextStartedActivity leaves the intent queued, so the getNextStartedActivity call
        // below still returns it.
        Wait.until(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Building the main screen from the splash's own intent keeps any extras the splash put on
        // it.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        // The capture waits for the static pager to get its adapter, so the PNG shows the main
        // screen with its tabs in place.
        Wait.until(() -> MainActivity.mViewPager != null && MainActivity.mViewPager.getAdapter() != null);
        save(main.get(), "2-main");
    }

    static void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Measuring and laying out with EXACTLY 480x800 gives the decor view the same size as the
        // bitmap it draws into; an unlaid view would have zero size and draw nothing.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // mkdirs returns false when the directory already exists, and the result is ignored. Files
        // of the same name are overwritten on each run.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

package app;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow puts each tab indicator straight into the TabHost frame (all
 * of them on top of each other, over the page) and keeps the tabs to itself. With these two empty
 * shadows (@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})) the framework's TabHost
 * runs as on a device: indicators in the TabWidget strip, clicks on them switch tabs.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}

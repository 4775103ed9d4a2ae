package mdq.com.msurvey;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own shadows fake TabHost and its TabSpec with tab lists of their own, past the
 * TabWidget that MainActivity colours. These empty shadows (set in robolectric.properties) take
 * their place, so the framework's real TabHost runs.
 */
public class RealTabHost {

    @Implements(TabHost.class)
    public static class Host extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}

/*
 * Checks where the splash screen leads: the first launch opens the guide and stores "yes" under
 * firstLaunch, so a second launch opens login instead; the guide's button also leads to login.
 */
package mdq.com.msurvey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import mdq.com.msurvey.util.SharedPrefsUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LaunchTest extends AppCase {

    /**
     * Expects nothing started after 2.8 seconds of looper time, then lets 100 ms more pass and
     * waits for the activity the splash starts, which pins its delay to that window.
     */
    private static Intent launch() {
        open(LaunchActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2800));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return nextStarted();
    }

    @Test
    public void theSplashOpensTheGuideOnTheFirstLaunchAndLoginLater() {
        assertStarted(YinDaoActivity.class, launch());
        assertEquals("yes", SharedPrefsUtil.getValue(RuntimeEnvironment.getApplication(), "LocalPreference", "firstLaunch", ""));
        assertStarted(LoginActivity.class, launch());
    }

    @Test
    public void theGuideLeadsOnToLogin() throws Exception {
        open(YinDaoActivity.class).findViewById(R.id.yindaoBtn).performClick();
        assertStarted(LoginActivity.class, nextStarted());
    }
}

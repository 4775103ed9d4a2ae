package mdq.com.msurvey;

import static mdq.com.msurvey.AppCase.idleUntil;
import static mdq.com.msurvey.AppCase.nextStarted;
import static mdq.com.msurvey.AppCase.open;
import static mdq.com.msurvey.AppCase.texts;
import static mdq.com.msurvey.AppCase.login;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app at LaunchActivity against the backend at survey.url and prints each screen it
 * reaches. With the system properties email and password it signs in and shows the Me tab.
 * Run by the README's start command, not by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        print(Robolectric.buildActivity(LaunchActivity.class).setup().get());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        Activity guide = open(nextStarted());
        print(guide);
        guide.findViewById(R.id.yindaoBtn).performClick();
        Activity login = open(nextStarted());
        print(login);
        if (System.getProperty("email") == null) {
            return;
        }
        String refused = login(login, System.getProperty("email"), System.getProperty("password"));
        if (refused != null) {
            System.out.println("== LoginActivity: " + refused);
            return;
        }
        MainActivity main = open(MainActivity.class);
        ((android.widget.TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        idleUntil(() -> ((TextView) main.findViewById(R.id.userPointsInfo)).getText().toString().startsWith("积分"));
        print(main);
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        System.out.println(String.join(" | ", texts(activity.getWindow().getDecorView())));
    }
}

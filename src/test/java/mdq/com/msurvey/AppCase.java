package mdq.com.msurvey;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.UnaryOperator;

import mdq.com.msurvey.util.SharedPrefsUtil;
import mdq.com.msurvey.util.UrlUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import surveyhost.SurveyServer;

/**
 * Runs the app under Robolectric against a freshly seeded backend stand-in on this machine, and
 * holds what the tests do as a user would: open screens, wait for answers, read the screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
    static final String EMAIL = "test@example.com";
    static final String PASSWORD = "123456";
    static SurveyServer server;
    private static int port;

    @Before
    public void freshBackend() throws Exception {
        if (server != null) {
            server.stop();
        }
        server = SurveyServer.start(port, new File("stubs/backend/seed.txt"));
        if (port == 0) {
            port = server.port();
            System.setProperty("survey.url", "http://127.0.0.1:" + port);
        }
    }

    /** Restarts the backend on its port, seeded from seed.txt as the edit leaves it. */
    static void reseed(UnaryOperator<String> edit) throws Exception {
        File seed = File.createTempFile("seed", ".txt");
        seed.deleteOnExit();
        Files.writeString(seed.toPath(), edit.apply(Files.readString(Path.of("stubs/backend/seed.txt"))));
        server.stop();
        server = SurveyServer.start(port, seed);
    }

    /** The stored session stops matching the backend's, so it refuses every signed-in call. */
    static void expireSession() {
        SharedPrefsUtil.putValue(RuntimeEnvironment.getApplication(), "LocalPreference", "sessionId", "expired");
    }

    /** Runs the main looper until the condition holds, for up to ten seconds. */
    static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The next activity the app has started, or null. */
    static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The next activity the app starts, waiting for one that is started from a callback. */
    static Intent nextStarted() {
        final Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = started()) != null);
        return next[0];
    }

    static void assertStarted(Class<?> activity, Intent intent) {
        assertNotNull(intent);
        org.junit.Assert.assertEquals(activity.getName(), intent.getComponent().getClassName());
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks the view and returns the next toast shown. */
    static String click(Activity activity, int id) {
        int before = ShadowToast.shownToastCount();
        activity.findViewById(id).performClick();
        idleUntil(() -> ShadowToast.shownToastCount() > before);
        return toast();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Signs in on the login screen: null once MainActivity opens, else the toast shown. */
    static String login(Activity login, String email, String password) {
        type(login, R.id.emailInput, email);
        type(login, R.id.pwdInput, password);
        login.findViewById(R.id.loginBtn).performClick();
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = started()) != null || "重新登录".equals(text(login, R.id.loginBtn)));
        if (next[0] != null) {
            assertStarted(MainActivity.class, next[0]);
        }
        return next[0] == null ? toast() : null;
    }

    /** Signs in with the seeded account through the login screen, as a user does. */
    static void signIn() {
        assertNull(login(open(LoginActivity.class), EMAIL, PASSWORD));
    }

    /** Calls the backend directly, as the signed-in user, to see what it holds. */
    static JSONObject backend(String path, String params) throws Exception {
        String sessionId = SharedPrefsUtil.getValue(RuntimeEnvironment.getApplication(), "LocalPreference", "sessionId", "");
        long userId = SharedPrefsUtil.getValue(RuntimeEnvironment.getApplication(), "LocalPreference", "userId", 0L);
        HttpURLConnection conn = (HttpURLConnection) new URL(UrlUtil.domainURL + path).openConnection();
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(("userId=" + userId + "&sessionId=" + sessionId + "&" + params).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = conn.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** The texts a user sees on the screen, in view order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}

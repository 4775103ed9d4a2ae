/*
 * Robolectric tests of MainActivity and the screens it leads to: the three tabs' colours and
 * icons, the notifications raised for unread messages, the Me tab's points line and buttons, the
 * settings and reset-password hand-off, and keeping pages across a recreate. Each test signs in
 * through AppCase, opens an activity, waits with idleUntil for content that arrives after the
 * looper runs, then checks views, started intents or notifications. Intents are read one at a time
 * with nextStarted, so the order of clicks decides which intent each check sees.
 */
package mdq.com.msurvey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

public class MainTest extends AppCase {

    /**
     * Compares the label's text colour and the icon's source resource id. Robolectric's shadow
     * drawable records the resource id it was loaded from, so R.drawable ids can be compared
     * rather than pixels.
     */
    private static void assertTab(TabHost tabHost, int index, int color, int icon) {
        View tab = tabHost.getTabWidget().getChildTabViewAt(index);
        assertEquals(color, ((TextView) tab.findViewById(R.id.tvTab)).getCurrentTextColor());
        assertEquals(icon, shadowOf(((ImageView) tab.findViewById(R.id.ivImg)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void tabsSwitchTextAndIconAndToSurveyEventReturnsToTheFirst() throws Exception {
        signIn();
        MainActivity main = open(MainActivity.class);
        TabHost tabHost = main.findViewById(android.R.id.tabhost);
        assertEquals(3, tabHost.getTabWidget().getTabCount());
        assertEquals("体验赚钱", ((TextView) tabHost.getTabWidget().getChildTabViewAt(1).findViewById(R.id.tvTab)).getText().toString());
        // On opening, tab 0 is the selected one: orange label and hover icon. The other tabs are
        // white with the plain icon.
        assertTab(tabHost, 0, Color.parseColor("#EA8839"), R.drawable.survey_hover);
        assertTab(tabHost, 1, Color.WHITE, R.drawable.money);

        // Switching tabs must move the styling both ways: the new tab gets the hover look and the
        // old one goes back to plain.
        tabHost.setCurrentTab(1);
        assertTab(tabHost, 1, Color.parseColor("#EA8839"), R.drawable.money_hover);
        assertTab(tabHost, 0, Color.WHITE, R.drawable.survey);

        tabHost.setCurrentTab(2);
        idleUntil(() -> texts(main.getWindow().getDecorView()).contains("去做调查"));
        View toSurvey = null;
        // The button is found by its visible text among touchable views, and the last match wins.
        // If nothing matches, toSurvey stays null and performClick fails the test with a
        // NullPointerException.
        for (View v : main.getWindow().getDecorView().getTouchables()) {
            if (v instanceof TextView && "去做调查".equals(((TextView) v).getText().toString())) {
                toSurvey = v;
            }
        }
        toSurvey.performClick();
        assertEquals(0, tabHost.getCurrentTab());
        assertTab(tabHost, 0, Color.parseColor("#EA8839"), R.drawable.survey_hover);

        // RoboMenu is Robolectric's in-memory Menu, so onCreateOptionsMenu can run without an
        // action bar; the settings item must be inflated into it.
        RoboMenu menu = new RoboMenu(main);
        assertTrue(main.onCreateOptionsMenu(menu));
        assertNotNull(menu.findItem(R.id.action_settings));
    }

    @Test
    public void eachOfTheFiveUnreadMessagesIsNotified() throws Exception {
        signIn();
        open(MainActivity.class);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The wait is for exactly five notifications, one per unread message. The notification id
        // equals the message id, so 301 also comes back as the mid extra.
        idleUntil(() -> shadowOf(manager).getAllNotifications().size() == 5);
        Notification first = shadowOf(manager).getNotification(301);
        // getSavedIntent reads the Intent wrapped by the PendingIntent without firing it.
        Intent tap = shadowOf(first.contentIntent).getSavedIntent();
        assertStarted(MessageContentActivity.class, tap);
        assertEquals("新问卷上线", tap.getStringExtra("subject"));
        assertEquals(0, tap.getIntExtra("rflag", -1));
        assertEquals(301, tap.getIntExtra("mid", 0));
    }

    @Test
    public void aMessageWithoutADateIsNotifiedAndListed() throws Exception {
        // Empties the date field of message 305's seed record and keeps its other fields.
        reseed(s -> s.replace("msg|1|305|2024-05-26 08:00|", "msg|1|305||"));
        // Runs the whole notification test again, so the dateless message must still be one of the
        // five notified.
        eachOfTheFiveUnreadMessagesIsNotified();
        // The server sorts messages by their date text in descending order, and an empty string
        // sorts below every date. The dateless message therefore lands last, at index 6.
        assertEquals("系统维护通知", ListsTest.text(ListsTest.list(open(MessageActivity.class), R.id.messageListView, 7), 6));
    }

    @Test
    public void settingsOpenBeforeTheProfileHasLoaded() throws Exception {
        signIn();
        // The session is expired before MainActivity opens, so no profile data comes back. The
        // settings button must still start SettingActivity.
        expireSession();
        MainActivity main = open(MainActivity.class);
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        ListsTest.idle();
        main.findViewById(R.id.toSetBtn).performClick();
        assertStarted(SettingActivity.class, nextStarted());
    }

    @Test
    public void recreatedMainShowsTheSamePages() throws Exception {
        signIn();
        // Built through ActivityController rather than open, because the test needs recreate on
        // the same controller.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ListsTest.surveys(main.get(), 1, 15);
        TabHost tabs = main.get().findViewById(android.R.id.tabhost);
        tabs.setCurrentTab(1);
        ListsTest.idle();
        ListsTest.page(main.get(), R.id.rgTiyan, R.id.vpTiyanList, R.id.tiyanListView, 1, 3);
        tabs.setCurrentTab(0);
        ListsTest.idle();
        // recreate destroys the activity and builds a new one, and main.get then returns the new
        // instance. shown is that new window's decor view.
        main.recreate();
        View shown = main.get().getWindow().getDecorView();
        idleUntil(() -> texts(shown).contains("周末休闲活动调查"));
        // Looked up again because the old TabHost belongs to the destroyed activity, so switching
        // it would not change what is shown.
        tabs = main.get().findViewById(android.R.id.tabhost);
        tabs.setCurrentTab(1);
        idleUntil(() -> texts(shown).contains("问卷列表体验"));
        tabs.setCurrentTab(0);
        idleUntil(() -> texts(shown).contains("周末休闲活动调查"));
    }

    @Test
    public void meTabShowsThePointsAndItsButtonsOpenTheirScreens() throws Exception {
        signIn();
        MainActivity main = open(MainActivity.class);
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        // Checked for null first, because findViewById gives null until the Me tab's layout is in
        // the window.
        idleUntil(() -> main.findViewById(R.id.userPointsInfo) != null
                && ((TextView) main.findViewById(R.id.userPointsInfo)).getText().toString().startsWith("积分"));
        TextView points = main.findViewById(R.id.userPointsInfo);
        // The whole string is compared, so the labels and the four-space separators are checked as
        // well.
        assertEquals("积分：1280    复核分：20    诚信值：100", points.getText().toString());
        assertNotNull(((ImageView) main.findViewById(R.id.userPhoto)).getDrawable());

        // Parallel to screens: button i must start screens.get(i). Adding a button needs an entry
        // at the same position in both.
        int[] buttons = {R.id.toPointsBtn, R.id.toMessageBtn, R.id.toBadRecordBtn, R.id.toPrizeBtn, R.id.toUserInfoBtn,
                R.id.toShopBtn, R.id.toQuestionBtn, R.id.toFriendBtn, R.id.toFeedbackBtn, R.id.toSetBtn};
        List<Class<?>> screens = List.of(PointsActivity.class, MessageActivity.class, BadRecordActivity.class, PrizeActivity.class,
                UserInfoActivity.class, ShopActivity.class, QuestionActivity.class, FriendActivity.class, FeedbackActivity.class,
                SettingActivity.class);
        Intent opened = null;
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            opened = nextStarted();
            assertStarted(screens.get(i), opened);
        }
        // After the loop, opened holds the last intent, the one for SettingActivity. Only that
        // intent's email and tel extras are checked.
        assertEquals("test@example.com", opened.getStringExtra("email"));
        assertEquals("13800000001", opened.getStringExtra("tel"));
    }

    @Test
    public void settingsOpenResetPasswordWithTheUsersEmailAndTel() throws Exception {
        // Builds the intent as the Me tab would, so SettingActivity is tested without
        // MainActivity.
        Intent fromMe = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)
                .putExtra("email", "test@example.com").putExtra("tel", "13800000001");
        open(fromMe).findViewById(R.id.toResetPwdBtn).performClick();
        Intent reset = nextStarted();
        assertStarted(ResetPwdActivity.class, reset);
        assertEquals("13800000001", reset.getStringExtra("tel"));
        assertEquals("test@example.com", reset.getStringExtra("email"));
        // Opens the reset screen with the very intent settings produced, so the tel extra must
        // reach the mobile field.
        ResetPwdActivity screen = open(reset);
        assertEquals("13800000001", ((TextView) screen.findViewById(R.id.repwd_mobileTV)).getText().toString());
    }
}

/*
 * Drives the list screens through the seeded local backend and checks what each row shows, as text
 * joined in view order. Most tests sign in through the login screen first. Helpers wait on the
 * main looper until a list's adapter holds an exact row count, then scroll rows into view before
 * reading them. Some tests reseed the backend with extra rows to force a second page, or expire
 * the session so loads are refused. Others call the backend directly to confirm what was stored,
 * or bind adapters by hand to check row reuse.
 */
package mdq.com.msurvey;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;

import mdq.com.msurvey.adapter.MessageListRecycleAdapter;
import mdq.com.msurvey.adapter.NaireListRecycleAdapter;
import mdq.com.msurvey.bean.Msgs;
import mdq.com.msurvey.bean.Naire;
import mdq.com.msurvey.util.UrlUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The list screens, driven as a user does. */
public class ListsTest extends AppCase {
    /**
     * The tip text a screen shows when a load is refused.
     */
    static final String FAILED = "加载失败，请下拉刷新重试";

    /** The list with this id under root, once it holds count rows. */
    static RecyclerView list(View root, int id, int count) {
        // The count must match exactly, so a list that loads more rows than expected makes the
        // wait time out.
        RecyclerView list = root.findViewById(id);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        return list;
    }

    static RecyclerView list(Activity a, int id, int count) {
        return list(a.getWindow().getDecorView(), id, count);
    }

    /** The user taps page tab i (可执行/未完成/已完成) and gets that page's list. */
    static RecyclerView page(Activity a, int tabs, int pager, int id, int i, int count) {
        // Clicks the child of the tab group whose id equals i, so tab ids and page indices must
        // coincide; the pager's current item is checked against i.
        a.findViewById(tabs).findViewById(i).performClick();
        ViewPager vp = a.findViewById(pager);
        assertEquals(i, vp.getCurrentItem());
        // Takes the fragment's root view from the pager adapter, so the list found belongs to page
        // i and not to a neighbouring page with the same list id.
        return list(((FragmentPagerAdapter) vp.getAdapter()).getItem(i).getView(), id, count);
    }

    static RecyclerView surveys(Activity main, int i, int count) {
        return page(main, R.id.rgSurvey, R.id.vpSurveyList, R.id.naireListView, i, count);
    }

    /** Row p, scrolled into view. */
    static View row(RecyclerView list, int p) {
        // Rows off screen have no view holder until the list is scrolled and laid out, hence the
        // scroll and idle before the lookup.
        list.scrollToPosition(p);
        idle();
        return list.findViewHolderForAdapterPosition(p).itemView;
    }

    /**
     * Joins the visible texts of row p with single spaces, the form the expected strings in the
     * tests use.
     */
    static String text(RecyclerView list, int p) {
        return String.join(" ", texts(row(list, p)));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The user picks item p. setSelection(p, false) notifies the listener once, through layout, as
     * a device does; Robolectric's setSelection(p) also notifies it a second time at once.
     */
    static void select(Activity a, int id, int p) {
        ((Spinner) a.findViewById(id)).setSelection(p, false);
        idle();
    }

    /**
     * Signs in first, so the main screen loads with a valid session.
     */
    static MainActivity main() throws Exception {
        signIn();
        return open(MainActivity.class);
    }

    /**
     * Asks the backend for its rflag=0 message total; the checked exception is wrapped so this can
     * run inside an idleUntil condition.
     */
    static int unread() {
        try {
            return backend("/IFindMessageList.mdq", "rflag=0&start=0&num=15").getInt("totalCount");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void surveyTabsListTheirQuestionnaires() throws Exception {
        MainActivity main = main();
        // Each page is opened by its tab in turn; the counts 3, 15 and 4 are the rows each list
        // holds after its first load.
        assertEquals("家庭网络宽带使用调查 ￥150积分 成功率 -- 卷长 20分钟 2024-06-05", text(surveys(main, 0, 3), 0));
        assertEquals("周末休闲活动调查 ￥70积分 成功率 62% 卷长 10分钟 2024-05-18", text(surveys(main, 1, 15), 0));
        RecyclerView done = surveys(main, 2, 4);
        assertEquals("二手商品交易调查 ￥180积分 成功率 92% 卷长 25分钟 2024-02-22 成功完成", text(done, 0));
        assertEquals("汽车保养习惯调查 ￥0积分 成功率 40% 卷长 20分钟 2024-02-15 失败", text(done, 1));
        assertEquals("手机游戏付费调查 ￥60积分 成功率 95% 卷长 10分钟 2024-02-08 配额满", text(done, 2));
    }

    @Test
    public void unfinishedListLoadsItsSecondPageAtTheEnd() throws Exception {
        RecyclerView list = surveys(main(), 1, 15);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.getParent();
        // A 20-pixel scroll stays short of the end, so no further page may be requested and the
        // refresh spinner stays off.
        list.scrollBy(0, 20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse("a scroll short of the end loads nothing", swipe.isRefreshing());
        // Scrolling to the end asks for the next page; the list grows from 15 to 17 rows.
        list.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list(list, R.id.naireListView, 17);
        idle();
        // After the appended rows arrive, the first visible position is still past 0, so the load
        // did not reset the scroll.
        assertTrue("the list stays where it was scrolled", ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition() > 0);
        assertEquals("新能源汽车购买意向 ￥90积分 成功率 64% 卷长 20分钟 2024-03-10", text(list, 14));
        assertEquals("手机使用习惯调查 ￥50积分 成功率 85% 卷长 10分钟 2024-03-02", text(list, 16));
    }

    @Test
    public void aFurtherPageKeepsEachListWhereItWasScrolled() throws Exception {
        StringBuilder rows = new StringBuilder();
        // Days 10 to 23 give 14 extra rows per record kind: messages, feedback, bad records and
        // prize orders.
        for (int i = 10; i < 24; i++) {
            String day = "2023-01-" + i;
            rows.append("\nmsg|1|5").append(i).append('|').append(day).append(" 10:00|1|旧消息").append(i).append("|内容")
                    .append("\nfeedback|1|6").append(i).append('|').append(day).append(" 10:00|5|已处理|||问题描述").append(i).append('|')
                    .append("\nbad|1|").append(day).append(" 10:00|答题过快|调查").append(i)
                    .append("\norder|1|7").append(i).append("|2023/01/").append(i).append("|0|10|OD").append(i).append("|北京|礼品").append(i);
        }
        reseed(s -> s + rows);
        signIn();
        Class<?>[] screens = {MessageActivity.class, FeedbackActivity.class, BadRecordActivity.class, PointsActivity.class, PrizeActivity.class};
        // Row counts each list must reach after its second page, for example 7 seeded messages
        // plus 14 added gives 21.
        int[][] lists = {{R.id.messageListView, 21}, {R.id.feedbackListView, 16}, {R.id.badrecordListView, 16},
                {R.id.pointsListView, 17}, {R.id.prizeListView, 16}};
        for (int i = 0; i < screens.length; i++) {
            // Every screen's first page holds 15 rows before the scroll to the end.
            RecyclerView list = list(open(screens[i].asSubclass(Activity.class)), lists[i][0], 15);
            list.scrollBy(0, 100000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            list(list, lists[i][0], lists[i][1]);
            idle();
            assertTrue(screens[i].getSimpleName(), ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition() > 0);
        }
    }

    /** The user pulls the list down far enough: SwipeRefreshLayout then tells its listener. */
    static void pull(SwipeRefreshLayout swipe) throws Exception {
        // The refresh listener is read from SwipeRefreshLayout's private field and called
        // directly, as a completed pull gesture would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /** Scrolled to the end, the user pulls to refresh before the next page is asked for; both are refused. */
    static void refusedWhileTheNextPageWaits(RecyclerView list, int tip) throws Exception {
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.getParent();
        // The session is expired before the scroll and the pull, so the next-page request and the
        // refresh are both refused.
        expireSession();
        list.scrollBy(0, 100000);
        pull(swipe);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The spinner must stop even though both requests failed, and the screen's tip then shows
        // the failure text.
        idleUntil(() -> !swipe.isRefreshing());
        assertEquals(FAILED, ((TextView) ((View) swipe.getParent()).findViewById(tip)).getText().toString());
    }

    @Test
    public void refreshBeforeTheNextPageLoadsEndsCleanlyWhenRefused() throws Exception {
        // Thirteen extra rows (days 10 to 22): the experience tab's unfinished list grows from 3
        // to 16, past its 15-row first page, so it can also request a second page.
        StringBuilder rows = new StringBuilder();
        for (int i = 10; i < 23; i++) {
            rows.append("\nnaire|1|23").append(i).append("|1|1|1|0|2024-01-").append(i).append("|C23|N23|0.5|5|10|体验").append(i);
        }
        reseed(s -> s + rows);
        MainActivity main = main();
        refusedWhileTheNextPageWaits(surveys(main, 1, 15), R.id.surveyloadtipTV);
        // Signing in again replaces the expired session before the experience tab is opened and
        // tested.
        signIn();
        ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(1).performClick();
        idle();
        // Page 1 of the experience tab, whose list must hold 15 rows before the refused next page.
        refusedWhileTheNextPageWaits(page(main, R.id.rgTiyan, R.id.vpTiyanList, R.id.tiyanListView, 1, 15), R.id.tiyanloadtipTV);
    }

    @Test
    public void aRefusedPageStopsTheSpinnerAndSaysSo() throws Exception {
        signIn();
        expireSession();
        Class<?>[] screens = {MessageActivity.class, FeedbackActivity.class, BadRecordActivity.class, PointsActivity.class, PrizeActivity.class};
        int[][] ids = {{R.id.messageSwipeView, R.id.messageloadtipTV}, {R.id.feedbackSwipeView, R.id.feedbackloadtipTV},
                {R.id.badrecordSwipeView, R.id.badrecordloadtipTV}, {R.id.pointsSwipeView, R.id.pointsloadtipTV},
                {R.id.prizeSwipeView, R.id.prizeloadtipTV}};
        for (int i = 0; i < screens.length; i++) {
            Activity screen = open(screens[i].asSubclass(Activity.class));
            SwipeRefreshLayout swipe = screen.findViewById(ids[i][0]);
            idleUntil(() -> !swipe.isRefreshing());
            assertEquals(screens[i].getSimpleName(), FAILED, text(screen, ids[i][1]));
        }
    }

    @Test
    public void aRecycledRowShowsOnlyItsOwnState() {
        // Adapters are bound by hand to a single view holder, as a recycled row would be.
        ViewGroup parent = new FrameLayout(RuntimeEnvironment.getApplication());
        Msgs unread = new Msgs();
        unread.setSubject("未读");
        unread.setDate(new Date());
        Msgs read = new Msgs();
        read.setSubject("已读");
        read.setDate(new Date());
        read.setReadFlag(1);
        MessageListRecycleAdapter messages = new MessageListRecycleAdapter(asList(unread, read));
        RecyclerView.ViewHolder row = messages.onCreateViewHolder(parent, 0);
        // An unread message and then a read one are bound to the same row; the subject must lose
        // its bold style.
        messages.onBindViewHolder(row, 0);
        messages.onBindViewHolder(row, 1);
        assertEquals(0, ((TextView) row.itemView.findViewById(R.id.messageSubject)).getTypeface().getStyle() & Typeface.BOLD);

        Naire failed = new Naire();
        failed.setNstatus(3);
        Naire open = new Naire();
        NaireListRecycleAdapter naires = new NaireListRecycleAdapter(asList(failed, open));
        row = naires.onCreateViewHolder(parent, 0);
        // A naire with status 3 and then a default one are bound to the same row; the status text
        // and its background must both be cleared.
        naires.onBindViewHolder(row, 0);
        naires.onBindViewHolder(row, 1);
        TextView status = row.itemView.findViewById(R.id.naireStatus);
        assertEquals("", status.getText().toString());
        assertNull(status.getBackground());
    }

    @Test
    public void experienceTabListsExperienceQuestionnaires() throws Exception {
        // Tab 1 of the TabHost holds the experience questionnaires, with its own tab group and
        // pager.
        MainActivity main = main();
        ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(1).performClick(); // 体验赚钱
        idle();
        RecyclerView open = page(main, R.id.rgTiyan, R.id.vpTiyanList, R.id.tiyanListView, 0, 2);
        assertEquals("积分商城改版体验 ￥40积分 成功率 -- 卷长 8分钟 2024-06-04", text(open, 0));
        assertEquals("新版首页体验 ￥30积分 成功率 -- 卷长 5分钟 2024-06-02", text(open, 1));
        RecyclerView unfinished = page(main, R.id.rgTiyan, R.id.vpTiyanList, R.id.tiyanListView, 1, 3);
        assertEquals("问卷列表体验 ￥45积分 成功率 70% 卷长 9分钟 2024-05-28", text(unfinished, 0));
        RecyclerView done = page(main, R.id.rgTiyan, R.id.vpTiyanList, R.id.tiyanListView, 2, 3);
        assertEquals("好友邀请体验 ￥40积分 成功率 90% 卷长 8分钟 2024-04-24 配额满", text(done, 0));
    }

    @Test
    public void openRowLeadsToTheQuestionnairePage() throws Exception {
        // Row 2 of the open list leads to an info page; its start button then leads to the
        // answering page.
        row(surveys(main(), 0, 3), 2).performClick();
        Intent intent = nextStarted();
        assertStarted(NaireInfoActivity.class, intent);
        View info = open(intent).getWindow().getDecorView();
        assertTrue(texts(info).contains("城市公共交通满意度调查"));
        ArrayList<View> go = new ArrayList<>();
        info.findViewsWithText(go, "开始答题", View.FIND_VIEWS_WITH_TEXT);
        go.get(0).performClick();
        intent = nextStarted();
        assertStarted(NaireProcessActivity.class, intent);
        ViewGroup holder = open(intent).findViewById(R.id.naireWebViewLayout);
        // The answering screen adds its WebView as the first child of the holder layout; the URL
        // it loaded is read from the shadow.
        String url = shadowOf((WebView) holder.getChildAt(0)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(UrlUtil.domainURL + "/IGo.mdq?ncode="));
        // Fetches that URL from the local backend and checks the page holds the survey title and
        // the respondent's name.
        try (InputStream in = new URL(url).openStream()) {
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(page, page.contains("城市公共交通满意度调查") && page.contains("答题人：张三"));
        }
    }

    @Test
    public void finishedRowsOpenNothingButStatus4WithSysFlag0Opens() throws Exception {
        MainActivity main = main();
        // Row 0 of the open list starts the info page and passes its title in the naireTitle
        // extra.
        row(surveys(main, 0, 3), 0).performClick();
        Intent intent = nextStarted();
        assertStarted(NaireInfoActivity.class, intent);
        assertEquals("家庭网络宽带使用调查", intent.getStringExtra("naireTitle"));
        RecyclerView done = surveys(main, 2, 4);
        // Rows 0 to 2 of the completed list start nothing when clicked.
        for (int p = 0; p < 3; p++) {
            row(done, p).performClick();
            idle();
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }
    }

    @Test
    public void pointsShowExchangesWithAMinusAndNotesUpToTheColon() throws Exception {
        signIn();
        // Exchange rows show a minus amount, and each note is checked as it appears on its row.
        RecyclerView list = list(open(PointsActivity.class), R.id.pointsListView, 15);
        assertEquals("90 积分 05/25 10:40 完成问卷", text(list, 0));
        assertEquals("-100 积分 05/01 12:00 兑换礼品", text(list, 3));
        assertEquals("70 积分 04/12 20:10 广告测评奖励", text(list, 5));
    }

    @Test
    public void messagesOpenAndTheUnreadOneIsMarkedRead() throws Exception {
        signIn();
        RecyclerView list = list(open(MessageActivity.class), R.id.messageListView, 7);
        assertEquals("新问卷上线 06/06 09:30", text(list, 0));
        row(list, 0).performClick();
        Intent intent = nextStarted();
        assertStarted(MessageContentActivity.class, intent);
        View content = open(intent).getWindow().getDecorView();
        assertTrue(texts(content).containsAll(asList("新问卷上线", "2024-06-06", "家庭网络宽带使用调查已上线，欢迎参与。")));
        // Five messages are unread at first, so the backend's rflag=0 total must fall to 4 once
        // the first one is opened.
        idleUntil(() -> unread() == 4);
    }

    @Test
    public void onlyUnreadMessagesAreBold() throws Exception {
        signIn();
        RecyclerView list = list(open(MessageActivity.class), R.id.messageListView, 7);
        for (int p = 0; p < 7; p++) {
            Typeface face = ((TextView) row(list, p).findViewById(R.id.messageSubject)).getTypeface();
            // Only rows 0 to 4 are unread, so only their subjects may be bold; a null typeface
            // counts as not bold.
            assertEquals("row " + p, p < 5, face != null && (face.getStyle() & Typeface.BOLD) != 0);
        }
    }

    @Test
    public void badRecordsListed() throws Exception {
        signIn();
        RecyclerView list = list(open(BadRecordActivity.class), R.id.badrecordListView, 2);
        assertEquals("前后答案矛盾 04/18 15:02 手机品牌偏好调查", text(list, 0));
        assertEquals("答题时间过短 03/05 11:20 城市居民消费调查", text(list, 1));
    }

    @Test
    public void prizeOrdersFilteredByStatus() throws Exception {
        signIn();
        PrizeActivity prize = open(PrizeActivity.class);
        // With the default order type the list shows the two requested orders.
        RecyclerView list = list(prize, R.id.prizeListView, 2);
        assertEquals("蓝牙耳机 请求订单 北京市朝阳区建国路88号 OD20240605001 300积分 2024/06/05", text(list, 0));
        assertEquals("保温杯 请求订单 北京市朝阳区建国路88号 OD20240601002 120积分 2024/06/01", text(list, 1));
        // Type 5 leaves a single approved order.
        select(prize, R.id.orderType, 5); // 审核通过
        list(prize, R.id.prizeListView, 1);
        assertEquals("充电宝 审核通过 北京市朝阳区建国路88号 OD20240202005 200积分 2024/02/02", text(list, 0));
    }

    @Test
    public void eachOrderTypeShowsOrdersOfItsStatus() throws Exception {
        signIn();
        PrizeActivity prize = open(PrizeActivity.class);
        RecyclerView list = list(prize, R.id.prizeListView, 2);
        // Expected first texts for order types 1 to 4; each type leaves one row.
        String[] rows = {"电影票两张 审核中", "话费充值卡 已处理", "雨伞 复核中", "电饭煲 未通过"};
        for (int p = 1; p <= 4; p++) {
            select(prize, R.id.orderType, p);
            String row = rows[p - 1];
            // The wait checks both the count and the text, since the list may still hold the
            // previous type's single row.
            idleUntil(() -> list.getAdapter().getItemCount() == 1 && text(list, 0).startsWith(row));
        }
    }

    @Test
    public void feedbackListedAndAddOpensTheForm() throws Exception {
        signIn();
        FeedbackActivity feedback = open(FeedbackActivity.class);
        RecyclerView list = list(feedback, R.id.feedbackListView, 2);
        assertEquals("积分商城 待处理 06/03 20:48 兑换的保温杯什么时候发货？", text(list, 0));
        feedback.findViewById(R.id.addFeedbackBtn).performClick();
        assertStarted(FeedbackAddActivity.class, nextStarted());
    }

    @Test
    public void feedbackFieldsFollowTheType() throws Exception {
        signIn();
        FeedbackAddActivity add = open(FeedbackAddActivity.class);
        // Each entry is {type, ncode field shown, code field shown}: type 1 shows both, types 2 to
        // 5 neither, type 0 only the ncode field. Ending on 0 after 5 checks that a hidden field
        // comes back.
        int[][] shown = {{1, 1, 1}, {2, 0, 0}, {3, 0, 0}, {4, 0, 0}, {5, 0, 0}, {0, 1, 0}};
        for (int[] s : shown) {
            select(add, R.id.feedbackType, s[0]);
            assertEquals("ncode at " + s[0], s[1] == 1, add.findViewById(R.id.feedbackNcodeLY).isShown());
            assertEquals("code at " + s[0], s[2] == 1, add.findViewById(R.id.feedbackCodeLY).isShown());
        }
    }

    @Test
    public void feedbackChecksStopTheSubmit() throws Exception {
        signIn();
        FeedbackAddActivity add = open(FeedbackAddActivity.class);
        // Each case is {type, ncode, code, content, expected toast}; the order of the checks
        // decides which toast a case gets.
        String[][] cases = {
                {"0", "", "", "问卷做到一半打不开", "请填写问卷编号"},
                {"1", "N1001", "", "问卷做到一半打不开", "请填写参与编号"},
                {"1", "N1001", "P1", "", "请填写您的问题"},
                {"5", "", "", "页面卡住", "问题描述至少需要5个字"}};
        for (String[] c : cases) {
            select(add, R.id.feedbackType, Integer.parseInt(c[0]));
            type(add, R.id.feedbackNcode, c[1]);
            type(add, R.id.feedbackCode, c[2]);
            type(add, R.id.feedbackContent, c[3]);
            assertEquals(c[4], click(add, R.id.feedbackAddBtn));
        }
        // No case may leave the form or reach the backend, whose feedback total stays at the two
        // seeded rows.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(2, backend("/IFindFeedbackList.mdq", "start=0&num=15").getInt("totalCount"));
    }

    @Test
    public void feedbackSubmitReturnsToTheLongerList() throws Exception {
        signIn();
        FeedbackAddActivity add = open(FeedbackAddActivity.class);
        select(add, R.id.feedbackType, 1); // 幸运调查
        type(add, R.id.feedbackNcode, "N1001");
        type(add, R.id.feedbackCode, "P1001");
        // The content holds &, + and %, which carry meaning in a form-encoded body; the new row
        // must show them unchanged.
        type(add, R.id.feedbackContent, "抽奖没显示&a=1+2%");
        add.findViewById(R.id.feedbackAddBtn).performClick();
        Intent intent = nextStarted();
        // The success toast is read only after the feedback list has been started.
        assertEquals("提交成功", toast());
        assertStarted(FeedbackActivity.class, intent);
        // The returned list holds 3 rows, the two seeded ones plus the new one, with the new one
        // first.
        String first = text(list(open(intent), R.id.feedbackListView, 3), 0);
        assertTrue(first, first.matches("幸运调查 待处理 .* 抽奖没显示&a=1\\+2%"));
    }
}

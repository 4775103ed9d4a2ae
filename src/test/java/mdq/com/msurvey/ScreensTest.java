/*
 * Robolectric tests for the shop, questions and friend-invitation screens. Each opens its
 * activity, after signIn where server data is needed. The tests wait for content that loads later,
 * then check the texts and images, the QR picture saved on long press, and the share chooser.
 */
package mdq.com.msurvey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.List;

import mdq.com.msurvey.util.UrlUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ScreensTest extends AppCase {

    /**
     * Only the shape of the share is checked: an ACTION_CHOOSER wrapping an ACTION_SEND whose text
     * is not null. The text's content is not checked.
     */
    private static void assertSharesTheInvitation(View shareButton) {
        shareButton.performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull(send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shopListsThePrizesWithPointsAndImage() throws Exception {
        signIn();
        ShopActivity shop = open(ShopActivity.class);
        RecyclerView list = shop.findViewById(R.id.shopListView);
        // Waits for exactly three rows. Each row's title and points show up as separate strings in
        // texts.
        idleUntil(() -> list.getChildCount() == 3);
        List<String> texts = texts(list);
        assertTrue(texts.containsAll(List.of("话费充值卡10元", "100", "蓝牙耳机", "300", "电饭煲", "500")));
        idleUntil(() -> ((ImageView) list.getChildAt(0).findViewById(R.id.shopImage)).getDrawable() != null);
        // Once the list has loaded, the loading tip must no longer be shown.
        assertFalse(shop.findViewById(R.id.shoploadtipTV).isShown());
    }

    @Test
    public void questionsListTheirAnswers() {
        QuestionActivity question = open(QuestionActivity.class);
        LinearLayout list = question.findViewById(R.id.questionList);
        // The test has no signIn and no wait, so all four entries must already be in the layout
        // right after open.
        assertEquals(4, list.getChildCount());
        assertEquals("为什么会有在线调查？", ((TextView) list.getChildAt(0).findViewById(R.id.questionTitle)).getText().toString());
        assertTrue(((TextView) list.getChildAt(3).findViewById(R.id.questionContent)).getText().length() > 0);
    }

    @Test
    public void friendShowsTheQrCodeSavesItOnLongPressAndShares() throws Exception {
        signIn();
        // A static field keeps its value between tests in the same JVM, so it is cleared before
        // the screen opens.
        UrlUtil.urlObj = null;
        FriendActivity friend = open(FriendActivity.class);
        ImageView qr = friend.findViewById(R.id.erweimaIV);
        idleUntil(() -> qr.getDrawable() != null);

        qr.performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView save = dialog.findViewById(R.id.sureBtn);
        assertEquals("保存图片", save.getText().toString());
        save.performClick();
        assertFalse(dialog.isShowing());
        // Exactly one non-empty file must be in the public Pictures directory, so a second save or
        // a leftover file fails the test.
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);

        assertSharesTheInvitation(friend.findViewById(R.id.shareErweimaBtn));
    }

    @Test
    public void invitationPageLoadsTheUsersPageAndShares() throws Exception {
        signIn();
        FriendErWeiMaActivity page = open(FriendErWeiMaActivity.class);
        WebView web = (WebView) ((LinearLayout) page.findViewById(R.id.naireWebViewLayout)).getChildAt(0);
        // The page URL must be domainURL plus /APP.mdq, with the user's id in the u parameter.
        assertEquals(UrlUtil.domainURL + "/APP.mdq?u=1", shadowOf(web).getLastLoadedUrl());
        assertSharesTheInvitation(page.findViewById(R.id.shareErweimaBtn));
    }
}

/*
 * Tests of UserInfoActivity against the local backend. openLoaded signs in and waits for the
 * profile. sendCode asks for an SMS code and reads it back from the server with lastCode, because
 * no SMS arrives. The tests fill fields, drive the edit dialogs and press update, then check the
 * toasts, the field texts and the profile stored on the server.
 */
package mdq.com.msurvey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class UserInfoTest extends AppCase {

    private static UserInfoActivity openLoaded() throws Exception {
        signIn();
        UserInfoActivity info = open(UserInfoActivity.class);
        // The e-mail field stays empty until the profile answer arrives, so its length shows the
        // load has finished.
        idleUntil(() -> text(info, R.id.uinfo_emailEdit).length() > 0);
        return info;
    }

    private static String sendCode(UserInfoActivity info) {
        assertEquals("验证码已发送", click(info, R.id.uinfo_validatorBtn));
        // Reads the code the server made for this tel, or null if it made none.
        return server.lastCode("13800000001");
    }

    @Test
    public void profileLoadsAndAnUpdateWithTheSentCodeIsStored() throws Exception {
        UserInfoActivity info = openLoaded();
        assertEquals("13800000001", text(info, R.id.uinfo_tel));
        assertEquals("积分：1280", text(info, R.id.uinfo_points));
        assertEquals("张三", text(info, R.id.uinfo_realnameEdit));
        assertEquals("男", text(info, R.id.uinfo_genderEdit));
        assertEquals("1990-05-12", text(info, R.id.uinfo_birthdayEdit));
        assertEquals("13800000001", text(info, R.id.uinfo_mobileEdit));
        assertEquals("【点我验证】", text(info, R.id.uinfo_emailValidateBtn));
        assertNotNull(((ImageView) info.findViewById(R.id.uinfo_userPhoto)).getDrawable());

        type(info, R.id.uinfo_validatorEdit, sendCode(info));
        // The name holds '&' and '+'. The server splits the form on '&' and decodes '+' as a
        // space, so this name is stored intact only if the app URL-encodes the value.
        type(info, R.id.uinfo_realnameEdit, "李&四+五");
        assertEquals("修改成功", click(info, R.id.uinfo_updatebtn));
        // Reads the profile back from the server, so the check covers what was stored and not just
        // what the screen shows.
        JSONObject stored = backend("/IFindUserInfo.mdq", "").getJSONObject("data");
        assertEquals("李&四+五", stored.getString("userName"));

        assertEquals("验证邮件已发送", click(info, R.id.uinfo_emailValidateBtn));
        info.findViewById(R.id.userInfoNaireTV).performClick();
        Intent naire = nextStarted();
        assertStarted(NaireProcessActivity.class, naire);
        assertEquals("SYS_USERINFO", naire.getStringExtra("ncode"));
    }

    @Test
    public void refusedCodeRequestPutsTheLabelBack() throws Exception {
        UserInfoActivity info = openLoaded();
        // An unregistered number makes the code request fail. The button's label must then go back
        // to its original text.
        type(info, R.id.uinfo_mobileEdit, "13900000009");
        assertEquals("该手机号未注册", click(info, R.id.uinfo_validatorBtn));
        idleUntil(() -> "发送验证码".equals(text(info, R.id.uinfo_validatorBtn)));
    }

    @Test
    public void editDialogsAcceptOnlyValidInput() throws Exception {
        UserInfoActivity info = openLoaded();
        info.findViewById(R.id.uinfo_emailLY).performClick();
        Dialog email = ShadowDialog.getLatestDialog();
        ((TextView) email.findViewById(R.id.dialog_editText)).setText("not-an-email");
        email.findViewById(R.id.sureBtn).performClick();
        assertEquals("邮箱格式不正确", toast());
        assertTrue(email.isShowing());
        ((TextView) email.findViewById(R.id.dialog_editText)).setText("new@example.com");
        email.findViewById(R.id.sureBtn).performClick();
        idleUntil(() -> !email.isShowing());
        assertEquals("new@example.com", text(info, R.id.uinfo_emailEdit));

        info.findViewById(R.id.uinfo_genderLY).performClick();
        Dialog gender = ShadowDialog.getLatestDialog();
        gender.findViewById(R.id.femaleBtn).performClick();
        gender.findViewById(R.id.sureBtn).performClick();
        idleUntil(() -> "女".equals(text(info, R.id.uinfo_genderEdit)));

        info.findViewById(R.id.uinfo_birthdayLY).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(1990, date.getDatePicker().getYear());
        // DatePicker months count from zero, so month 1 with day 3 shows as 1991-02-03.
        date.updateDate(1991, 1, 3);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> "1991-02-03".equals(text(info, R.id.uinfo_birthdayEdit)));

        // The mobile row never opens a dialog; it only shows this toast.
        assertEquals("手机号不能修改", click(info, R.id.uinfo_mobileLY));
    }

    @Test
    public void updateChecksEachFieldInOrderAndTheCode() throws Exception {
        UserInfoActivity info = openLoaded();
        type(info, R.id.uinfo_emailEdit, "bad");
        assertEquals("邮箱格式不正确", click(info, R.id.uinfo_updatebtn));
        type(info, R.id.uinfo_emailEdit, "test@example.com");
        // Parallel to messages. Each field in turn is set to a single space while the others stay
        // valid, then restored with kept so the next pass can reach later fields. This checks that
        // the update validates the fields in this order.
        int[] fields = {R.id.uinfo_realnameEdit, R.id.uinfo_genderEdit, R.id.uinfo_birthdayEdit, R.id.uinfo_alipayEdit};
        String[] messages = {"真实姓名不能为空", "性别不能为空", "出生日期不能为空", "支付宝不能为空"};
        for (int i = 0; i < fields.length; i++) {
            String kept = text(info, fields[i]);
            type(info, fields[i], " ");
            assertEquals(messages[i], click(info, R.id.uinfo_updatebtn));
            type(info, fields[i], kept);
        }
        // With every field valid and no code typed, the code check is the one left.
        assertEquals("验证码不能为空", click(info, R.id.uinfo_updatebtn));

        String code = sendCode(info);
        // Picks a code that surely differs from the one sent: 222222 if the sent code is 111111,
        // otherwise 111111.
        type(info, R.id.uinfo_validatorEdit, code.equals("111111") ? "222222" : "111111");
        type(info, R.id.uinfo_realnameEdit, "王五");
        assertEquals("验证码不正确", click(info, R.id.uinfo_updatebtn));
        // The refused update must leave the stored name unchanged.
        assertEquals("张三", backend("/IFindUserInfo.mdq", "").getJSONObject("data").getString("userName"));
        assertTrue(info.findViewById(R.id.uinfo_updatebtn).isClickable());
        // After a wrong attempt, the server must still hold a code for this tel.
        assertFalse(server.lastCode("13800000001") == null);
    }
}

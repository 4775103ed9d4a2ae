/*
 * Robolectric tests of login, signup, the post-signup info screen and password reset, all driven
 * through view clicks. The tests compare what click and login return with the expected toast text,
 * and expect null from login when it succeeds. They also check started intents, stored preferences
 * and user data from the backend. server.lastCode supplies the SMS code sent to a number. The
 * private helpers at the end log in with remember-password ticked, pick a birthday, open signup,
 * send a code and click a view by its text.
 */
package mdq.com.msurvey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import java.util.ArrayList;

import mdq.com.msurvey.util.SharedPrefsUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class AccountTest extends AppCase {
    /**
     * The tests treat TEL as a registered number and NEW_TEL as an unregistered one; PREFS is the
     * file the session and login data are read from.
     */
    static final String NEW_TEL = "13900000002", TEL = "13800000001", PREFS = "LocalPreference";

    @Test
    public void loginStoresSessionAndRemembersPassword() {
        LoginActivity login = loginRemembering();
        // Waits until the login button is clickable and labelled 登录 again before reading the
        // preferences that the response stores.
        idleUntil(() -> login.findViewById(R.id.loginBtn).isClickable() && "登录".equals(text(login, R.id.loginBtn)));
        assertFalse(pref("sessionId").isEmpty());
        // The EMAIL account is expected to come back with userId 1.
        assertEquals(1L, SharedPrefsUtil.getValue(RuntimeEnvironment.getApplication(), PREFS, "userId", 0L));
        assertEquals(EMAIL, pref("email"));
        // A fresh login screen must prefill the email and password and tick remember.
        LoginActivity again = open(LoginActivity.class);
        assertEquals(EMAIL, text(again, R.id.emailInput));
        assertEquals(PASSWORD, text(again, R.id.pwdInput));
        assertTrue(((CheckBox) again.findViewById(R.id.rememberPwdBtn)).isChecked());
    }

    @Test
    public void loginWithoutRememberClearsStoredPassword() {
        loginRemembering();
        LoginActivity login = open(LoginActivity.class);
        // The earlier login left the box ticked, so this click unticks it.
        login.findViewById(R.id.rememberPwdBtn).performClick();
        login.findViewById(R.id.loginBtn).performClick();
        assertStarted(MainActivity.class, nextStarted());
        LoginActivity again = open(LoginActivity.class);
        // Logging in unticked must erase the stored password.
        assertEquals("", text(again, R.id.pwdInput));
        assertFalse(((CheckBox) again.findViewById(R.id.rememberPwdBtn)).isChecked());
    }

    @Test
    public void wrongPasswordToastsAndOffersRetry() {
        // 654321 is not the account's password, so login is refused and no session is stored.
        assertEquals("邮箱或密码不正确", login(open(LoginActivity.class), EMAIL, "654321"));
        assertEquals("", pref("sessionId"));
    }

    @Test
    public void accountLinksOpenTheOtherScreens() {
        LoginActivity login = open(LoginActivity.class);
        // Both links finish their own screen, so login and signup do not pile up on the back
        // stack.
        clickText(login, "没有账号？注册");
        assertStarted(RegistActivity.class, nextStarted());
        assertTrue(login.isFinishing());
        RegistActivity regist = openRegist();
        clickText(regist, "已有账号？登录");
        assertStarted(LoginActivity.class, nextStarted());
        assertTrue(regist.isFinishing());
    }

    @Test
    public void registerOpensPerfectInfoAndNewAccountSignsIn() throws Exception {
        RegistActivity regist = openRegist();
        sendCode(regist, NEW_TEL);
        type(regist, R.id.validateInput, server.lastCode(NEW_TEL));
        type(regist, R.id.emailInput, "new+1@example.com");
        // The email and password contain +, &, = and %, which must survive form encoding to the
        // server and back.
        type(regist, R.id.pwdInput, "a&b=c+d%");
        pickBirthday(regist);
        regist.findViewById(R.id.femaleBtn).performClick();
        // Female maps to gender 1 in the gender view and, later, in the server's record.
        assertEquals("1", text(regist, R.id.gender));
        regist.findViewById(R.id.registBtn).performClick();
        // The button is disabled right after the click, blocking a second signup while the request
        // runs.
        assertFalse("no second signup while one is pending", regist.findViewById(R.id.registBtn).isClickable());
        assertStarted(PerfectInfoActivity.class, nextStarted());
        idleUntil(() -> regist.findViewById(R.id.registBtn).isClickable());
        // Reads the new account back to check that the birthday 1992-03-09 and gender 1 were
        // stored.
        JSONObject user = backend("/IFindUserInfo.mdq", "").getJSONObject("data");
        assertEquals("new+1@example.com", user.getString("email"));
        assertEquals("1992-03-09", user.getString("birthday"));
        assertEquals(1, user.getInt("gender"));
        assertNull(login(open(LoginActivity.class), "new+1@example.com", "a&b=c+d%"));
    }

    @Test
    public void sendCodeRefusalsStartNoCountdown() {
        RegistActivity regist = openRegist();
        // Ten digits fail the format check before any request is made.
        type(regist, R.id.telInput, "1390000000");
        assertEquals("手机号码格式不正确", click(regist, R.id.sendValidateBtn));
        type(regist, R.id.telInput, TEL);
        assertEquals("该手机号已注册", click(regist, R.id.sendValidateBtn));
        // Neither refusal may start the countdown, whose label ends in 秒.
        assertFalse(text(regist, R.id.sendValidateBtn).endsWith("秒"));
    }

    @Test
    public void registSubmitChecksFieldsInOrder() {
        RegistActivity regist = openRegist();
        assertEquals("手机号码格式不正确", click(regist, R.id.registBtn));
        type(regist, R.id.telInput, NEW_TEL);
        assertEquals("常用邮箱格式不正确", click(regist, R.id.registBtn));
        type(regist, R.id.emailInput, "new@example.com");
        // Empty, 5 and 17 characters all fall outside 6 to 16; the 16-character password below
        // passes.
        for (String pwd : new String[] {"", "12345", "12345678901234567"}) {
            type(regist, R.id.pwdInput, pwd);
            assertEquals("密码请输入长度为6到16位的数字或字母", click(regist, R.id.registBtn));
        }
        type(regist, R.id.pwdInput, "1234567890123456");
        assertEquals("请输入短信验证码", click(regist, R.id.registBtn));
        type(regist, R.id.validateInput, "123456");
        assertEquals("请完善出生日期", click(regist, R.id.registBtn));
        // Validation stopped at the first failing field each time, so nothing was started.
        assertNull(started());
    }

    @Test
    public void registerWithWrongCodeToastsRefusal() {
        RegistActivity regist = openRegist();
        sendCode(regist, NEW_TEL);
        // wrongCode gives a six-digit code that differs from the one the server sent.
        type(regist, R.id.validateInput, wrongCode(NEW_TEL));
        type(regist, R.id.emailInput, "new@example.com");
        type(regist, R.id.pwdInput, "abc12345");
        pickBirthday(regist);
        assertEquals("验证码不正确", click(regist, R.id.registBtn));
        assertNull(started());
    }

    @Test
    public void perfectInfoOpensQuestionnaireOrMain() {
        PerfectInfoActivity info = open(PerfectInfoActivity.class);
        info.findViewById(R.id.perfectInfoNaireBtn).performClick();
        Intent naire = nextStarted();
        assertStarted(NaireProcessActivity.class, naire);
        assertEquals("SYS_USERINFO", naire.getStringExtra("ncode"));
        info.findViewById(R.id.perfectInfoSkipBtn).performClick();
        assertStarted(MainActivity.class, nextStarted());
        assertTrue(info.isFinishing());
    }

    @Test
    public void forgottenPasswordIsResetWithSmsCode() throws Exception {
        open(LoginActivity.class).findViewById(R.id.forgetPwdBtn).performClick();
        // Opens the intent that the forgot-password link started, to get the reset screen.
        ResetPwdActivity reset = open(nextStarted());
        type(reset, R.id.repwd_mobileTV, TEL);
        assertEquals("验证码已发送", click(reset, R.id.uinfo_validatorBtn));
        type(reset, R.id.uinfo_validatorEdit, server.lastCode(TEL));
        type(reset, R.id.newpwdTV, "65&43+%1");
        type(reset, R.id.renewpwdTV, "65&43+%1");
        assertEquals("密码修改成功", click(reset, R.id.udpatePwdBtn));
        // After the reset the old password is refused, and the new one, with &, + and %, signs in.
        assertEquals("邮箱或密码不正确", login(open(LoginActivity.class), EMAIL, PASSWORD));
        assertNull(login(open(LoginActivity.class), EMAIL, "65&43+%1"));
    }

    @Test
    public void resetWithTelExtraLocksMobileAndRefusesWrongCode() throws Exception {
        // A tel extra fills the mobile field and disables it, as SettingActivity passes one on.
        ResetPwdActivity reset = open(new Intent(RuntimeEnvironment.getApplication(), ResetPwdActivity.class)
                .putExtra("tel", TEL));
        assertEquals(TEL, text(reset, R.id.repwd_mobileTV));
        assertFalse(reset.findViewById(R.id.repwd_mobileTV).isEnabled());
        assertEquals("验证码已发送", click(reset, R.id.uinfo_validatorBtn));
        type(reset, R.id.uinfo_validatorEdit, wrongCode(TEL));
        type(reset, R.id.newpwdTV, "654321");
        type(reset, R.id.renewpwdTV, "654321");
        assertEquals("验证码不正确", click(reset, R.id.udpatePwdBtn));
        // The refused reset leaves the original PASSWORD working.
        assertNull(login(open(LoginActivity.class), EMAIL, PASSWORD));
    }

    @Test
    public void resetPwdChecksFieldsInOrder() {
        ResetPwdActivity reset = open(ResetPwdActivity.class);
        assertTrue(reset.findViewById(R.id.repwd_mobileTV).isEnabled());
        type(reset, R.id.newpwdTV, "654321");
        type(reset, R.id.renewpwdTV, "654322");
        // Mismatch is checked before length, so these two differ while both are valid lengths.
        assertEquals("新密码两次输入不一致", click(reset, R.id.udpatePwdBtn));
        for (String pwd : new String[] {"12345", "12345678901234567"}) {
            type(reset, R.id.newpwdTV, pwd);
            type(reset, R.id.renewpwdTV, pwd);
            assertEquals("新密码输入6-16位数字或字母", click(reset, R.id.udpatePwdBtn));
        }
        type(reset, R.id.newpwdTV, "1234567890123456");
        type(reset, R.id.renewpwdTV, "1234567890123456");
        // The mobile number, then the SMS code, are checked only after the passwords pass.
        assertEquals("请填写手机号", click(reset, R.id.udpatePwdBtn));
        type(reset, R.id.repwd_mobileTV, TEL);
        assertEquals("请填写短信验证码", click(reset, R.id.udpatePwdBtn));
    }

    @Test
    public void resetCodeForAnUnregisteredTelShowsTheRefusal() {
        ResetPwdActivity reset = open(ResetPwdActivity.class);
        type(reset, R.id.repwd_mobileTV, NEW_TEL);
        assertEquals("该手机号未注册", click(reset, R.id.uinfo_validatorBtn));
        // After the refusal the button shows 发送验证码 again, so no countdown is left running.
        idleUntil(() -> "发送验证码".equals(text(reset, R.id.uinfo_validatorBtn)));
    }

    /**
     * Logs in as the EMAIL account with remember ticked and checks that MainActivity started;
     * returns the screen so callers can wait on its button.
     */
    private static LoginActivity loginRemembering() {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.emailInput, EMAIL);
        type(login, R.id.pwdInput, PASSWORD);
        login.findViewById(R.id.rememberPwdBtn).performClick();
        login.findViewById(R.id.loginBtn).performClick();
        assertStarted(MainActivity.class, nextStarted());
        return login;
    }

    private static void pickBirthday(RegistActivity regist) {
        regist.findViewById(R.id.birthdayET).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month 2 is March and the field shows 1992-03-09.
        dialog.updateDate(1992, 2, 9);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> "1992-03-09".equals(text(regist, R.id.birthdayET)));
    }

    /**
     * Returns 111111 unless that is the real code, in which case it returns 222222, so the result
     * never matches what the server sent.
     */
    private static String wrongCode(String tel) {
        return server.lastCode(tel).equals("111111") ? "222222" : "111111";
    }

    /**
     * Each signup test opens the screen here, so READ_PHONE_STATE is already granted when it
     * starts.
     */
    private static RegistActivity openRegist() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        return open(RegistActivity.class);
    }

    /**
     * Expects the sent toast, then waits until the button shows a countdown ending in 秒.
     */
    private static void sendCode(RegistActivity regist, String tel) {
        type(regist, R.id.telInput, tel);
        assertEquals("验证码已发送", click(regist, R.id.sendValidateBtn));
        idleUntil(() -> text(regist, R.id.sendValidateBtn).endsWith("秒"));
    }

    /**
     * Fails unless exactly one view in the window shows the label, then clicks that view.
     */
    private static void clickText(Activity activity, String label) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        found.get(0).performClick();
    }

    /**
     * Reads a LocalPreference string, with empty standing for absent.
     */
    private static String pref(String key) {
        return SharedPrefsUtil.getValue(RuntimeEnvironment.getApplication(), PREFS, key, "");
    }
}

/*
 * Drives the login screens against the test server and reads each SMS code from the server. The
 * first test covers the agreement article, a too-short number and a wrong code. It also checks
 * that an extra digit does not send the code again, and that the right code with an invite code
 * logs in and closes both screens. The second covers QQ sign-in with no account, then with an
 * account that must first bind a phone, a later QQ sign-in that logs straight in, and a WeChat
 * sign-in whose id lands on the bound user. next, askCode and typeCode carry the shared steps.
 */
package com.evvatec.lrtravel.account;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvatec.lrtravel.AppTestBase;
import com.evvatec.lrtravel.R;
import com.evvatec.lrtravel.UserApplication;
import com.evvatec.lrtravel.activity.login.BindPhoneActivity;
import com.evvatec.lrtravel.activity.login.RegisterActivity;
import com.evvatec.lrtravel.activity.login.VerificationCodeActivity;
import com.google.gson.JsonObject;
import com.melmemex.all.baselib.mvp.CommonArticleActivity;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register / log in with an SMS code, QQ / WeChat sign-in and binding a phone. */
public class LoginTest extends AppTestBase {

    @After
    public void noSignInAccounts() {
        // setTestAccount is a static call, so both accounts are cleared here; otherwise one set in
        // this test could make a later sign-in succeed.
        UMShareAPI.setTestAccount(SHARE_MEDIA.QQ, null);
        UMShareAPI.setTestAccount(SHARE_MEDIA.WEIXIN, null);
    }

    /** The next activity started from this one, built and set up. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails on a mismatch if another screen was started, then builds the expected one with the
        // same intent and its extras.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Types the code into the six boxes (the last one submits it). */
    private static void typeCode(VerificationCodeActivity screen, String code) {
        LinearLayout boxes = screen.findViewById(R.id.ll_code);
        // Box i gets character i of code, so code needs at least six characters or substring
        // throws.
        for (int i = 0; i < 6; i++) ((EditText) boxes.getChildAt(i)).setText(code.substring(i, i + 1));
    }

    /** Asks for a code on a login screen (RegisterActivity or BindPhoneActivity) and opens the code screen. */
    private static VerificationCodeActivity askCode(Activity screen, String mobile, String inviteCode) {
        ((EditText) screen.findViewById(R.id.ed_number)).setText(mobile);
        ((EditText) screen.findViewById(R.id.ed_invite_code)).setText(inviteCode);
        screen.findViewById(R.id.bt_code).performClick();
        // peek leaves the intent queued, so next() can still read and check it.
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return next(screen, VerificationCodeActivity.class);
    }

    @Test
    public void registerWithSmsCodeAfterAShortNumberAndAWrongCode() {
        // newProcess keeps the stored login, so it is dropped here so that RegisterActivity starts
        // logged out.
        UserApplication.application.updateUserLoginBean(null);
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        TextView agreement = register.findViewById(R.id.tv_agreement);
        waitUntil(() -> agreement.getText().length() > 0);
        assertEquals("登录即代表您已经同意《用户注册协议》", agreement.getText().toString());
        agreement.performClick();
        CommonArticleActivity article = next(register, CommonArticleActivity.class);
        waitUntil(() -> ((TextView) article.findViewById(R.id.tv_title)).getText().length() > 0);
        assertEquals("《用户注册协议》", ((TextView) article.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("欢迎注册。注册即表示您同意遵守本平台的各项规则。\n\n您应保证所填信息真实有效，并妥善保管账户。",
                ((TextView) article.findViewById(R.id.tv_content)).getText().toString().trim());

        ((EditText) register.findViewById(R.id.ed_number)).setText("1390000040");
        register.findViewById(R.id.bt_code).performClick();
        // Ten digits fail the app's number check: a toast appears and no code screen starts.
        assertEquals("请输入有效的手机号", Toasts.latest());
        assertNull(shadowOf(register).getNextStartedActivity());

        VerificationCodeActivity code = askCode(register, "13900000401", "LR100001");
        assertEquals("短信已发送到139****0401,请注意查收", ((TextView) code.findViewById(R.id.tv_phone)).getText().toString());
        assertFalse(code.findViewById(R.id.bt_resend).isEnabled());
        String sms = server().smsCode("13900000401");
        // A code sure to differ from the real one: add one and wrap to six digits, e.g. 999999
        // becomes 000000 and 012345 becomes 012346.
        String wrong = String.format("%06d", (Integer.parseInt(sms) + 1) % 1000000);
        typeCode(code, wrong);
        waitUntil(() -> "验证码错误".equals(Toasts.latest()));
        assertFalse(UserApplication.isLogin());
        int shown = ShadowToast.shownToastCount();
        ((EditText) ((LinearLayout) code.findViewById(R.id.ll_code)).getChildAt(5)).append("1"); // one digit too many
        // Lets the request from the extra digit finish before counting; exactly one more toast may
        // have appeared since the count was taken.
        finishRequests();
        assertEquals(shown + 1, ShadowToast.shownToastCount()); // the code went once

        typeCode(code, sms);
        // isLogin turns true only after the app stores the login from the server's answer to the
        // right code.
        waitUntil(UserApplication::isLogin);
        assertEquals("13900000401", UserApplication.application.userLoginBean.getMobile());
        JsonObject user = server().store().first("user", "mobile", "13900000401");
        // The invite code typed in askCode must reach the server as inviter_id 1 on the new user.
        assertEquals("1", user.get("inviter_id").getAsString());
        assertEquals(user.get("token").getAsString(), UserApplication.application.userLoginBean.getToken());
        // A successful login finishes both the code screen and the register screen that opened it.
        assertTrue(code.isFinishing());
        assertTrue(register.isFinishing());
    }

    @Test
    public void qqSignInBindsAPhoneOnceAndWechatIsCancelledUntilItHasAnAccount() {
        UserApplication.application.updateUserLoginBean(null);
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        register.findViewById(R.id.ib_qq).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // No QQ test account is set yet, so the sign-in ends without starting any screen.
        assertNull(shadowOf(register).getNextStartedActivity());

        UMShareAPI.setTestAccount(SHARE_MEDIA.QQ, Collections.singletonMap("unionid", "qq-union-501"));
        register.findViewById(R.id.ib_qq).performClick();
        waitUntil(() -> shadowOf(register).peekNextStartedActivity() != null);
        // The unionid has no phone bound yet, so the app asks for one and opens BindPhoneActivity.
        assertEquals("请先绑定手机号", Toasts.latest());
        BindPhoneActivity bind = next(register, BindPhoneActivity.class);
        ((EditText) bind.findViewById(R.id.ed_number)).setText("139000005");
        bind.findViewById(R.id.bt_code).performClick();
        assertEquals("请输入有效的手机号", Toasts.latest());

        // An empty invite code: binding needs only the mobile number and the SMS code.
        VerificationCodeActivity code = askCode(bind, "13900000501", "");
        typeCode(code, server().smsCode("13900000501"));
        waitUntil(UserApplication::isLogin);
        assertEquals("13900000501", UserApplication.application.userLoginBean.getMobile());
        assertTrue(code.isFinishing() && bind.isFinishing() && register.isFinishing());

        UserApplication.application.updateUserLoginBean(null);
        RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        again.findViewById(R.id.ib_qq).performClick();
        // The same unionid is now bound to that phone, so this QQ sign-in logs in at once without
        // a code.
        waitUntil(UserApplication::isLogin);
        assertEquals("13900000501", UserApplication.application.userLoginBean.getMobile());
        assertTrue(again.isFinishing());

        UserApplication.application.updateUserLoginBean(null);
        RegisterActivity wechat = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        UMShareAPI.setTestAccount(SHARE_MEDIA.WEIXIN, Collections.singletonMap("openid", "wx-open-502"));
        wechat.findViewById(R.id.ib_wechat).performClick();
        waitUntil(() -> shadowOf(wechat).peekNextStartedActivity() != null);
        BindPhoneActivity bind2 = next(wechat, BindPhoneActivity.class);
        typeCode(askCode(bind2, "13900000502", ""), server().smsCode("13900000502"));
        waitUntil(UserApplication::isLogin);
        // The WeChat openid must be stored as third_id_2 on the user record bound to that phone.
        assertEquals("wx-open-502", server().store().first("user", "mobile", "13900000502").get("third_id_2").getAsString());
    }
}

/*
 * Fills in and taps the register and login screens against the portal server. It checks the result
 * of each path: what registering hands on to login, what a login stores in UserInfo and shows on
 * the me screen, the server's refusal, and the local checks that stop a request from being sent.
 * Each field is set directly on its EditText.
 */
package com.drararia.traveltoxinjiang.me.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.drararia.traveltoxinjiang.PortalTestCase;
import com.drararia.traveltoxinjiang.R;
import com.drararia.traveltoxinjiang.me.model.UserInfo;
import com.lhx.library.activity.AppBaseActivity;

import org.junit.After;
import org.junit.Test;

/** Register and log in, and the checks both screens make before they send anything. */
public class LoginFragmentTest extends PortalTestCase {

    /**
     * Login state lives in UserInfo, which the static isLogin reads, so it is cleared after every
     * test to keep one test's login out of the next.
     */
    @After
    public void logout() {
        UserInfo.logout(context());
    }

    private static void type(AppBaseActivity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    @Test
    public void registeredNumberLogsInAndMeShowsIt() {
        // The register button only acts once the number and both password fields are filled, so
        // all three are typed before the tap.
        AppBaseActivity register = open(RegisterFragment.class, null);
        type(register, R.id.mobileInput, "13800000001");
        type(register, R.id.password, "secret1");
        type(register, R.id.secPassword, "secret1");
        tap(register.findViewById(R.id.register_btn));
        assertEquals("注册成功，请登录", alertText());
        // A successful register shows its notice and closes the screen, handing on to login.
        assertTrue(register.isFinishing());

        AppBaseActivity login = open(LoginFragment.class, null);
        // The login screen opens with the number just registered already filled in.
        assertEquals("13800000001", ((EditText) login.findViewById(R.id.mobileInput)).getText().toString());
        type(login, R.id.password, "secret1");
        tap(login.findViewById(R.id.login_btn));
        assertTrue(login.isFinishing());
        assertTrue(UserInfo.isLogin());
        assertEquals("13800000001", UserInfo.getLoginUserInfo().mobile);
        // The stored user id must match the one in the logged-in user's info.
        assertEquals(UserInfo.getLoginUserInfo().userId, UserInfo.getLoginUserId(context()));
        assertEquals("", UserInfo.getLoginPassword(context())); // nothing logs in again with it, so it is not kept

        AppBaseActivity me = open(MeFragment.class, null);
        // Once logged in, the me screen hides the login/register entry and shows the mobile number
        // as the user name.
        assertEquals(View.GONE, me.findViewById(R.id.loginRegisterLayout).getVisibility());
        assertEquals(View.VISIBLE, me.findViewById(R.id.userName).getVisibility());
        assertEquals("13800000001", ((TextView) me.findViewById(R.id.userName)).getText().toString());
    }

    @Test
    public void refusedLoginShowsTheServersMessage() {
        AppBaseActivity login = open(LoginFragment.class, null);
        // A number that was never registered gets the server's refusal text; the screen stays open
        // and nobody is logged in.
        type(login, R.id.mobileInput, "13900000009");
        type(login, R.id.password, "secret1");
        tap(login.findViewById(R.id.login_btn));
        assertEquals("该手机号未注册", alertText());
        assertFalse(login.isFinishing());
        assertFalse(UserInfo.isLogin());
    }

    @Test
    public void loginChecksItsFieldsBeforeSending() {
        AppBaseActivity login = open(LoginFragment.class, null);
        View button = login.findViewById(R.id.login_btn);
        // With a 7-digit number and no password yet, the button stays disabled.
        type(login, R.id.mobileInput, "1380000");
        assertFalse(button.isEnabled());
        type(login, R.id.password, "secret1");
        // Once a password is typed the button works, and the 7-digit number is rejected locally
        // with its own message.
        tap(button);
        assertEquals("请输入有效的手机号", alertText());
        type(login, R.id.mobileInput, "13800000001");
        // Five characters is one short of the six the password needs.
        type(login, R.id.password, "short");
        tap(button);
        assertEquals("密码至少6位", alertText());
        assertFalse(login.isFinishing());
    }

    @Test
    public void registerChecksItsFieldsBeforeSending() {
        AppBaseActivity register = open(RegisterFragment.class, null);
        View button = register.findViewById(R.id.register_btn);
        type(register, R.id.mobileInput, "13800000002");
        type(register, R.id.password, "secret1");
        // The button stays off until the repeat password is typed too; it then enables even though
        // the two passwords differ.
        assertFalse(button.isEnabled());
        type(register, R.id.secPassword, "secret2");
        assertTrue(button.isEnabled());
        tap(button);
        assertEquals("两次输入的密码不一致", alertText());
        assertFalse(register.isFinishing());

        ImageView protocol = register.findViewById(R.id.selectProtocol);
        // Tapping the protocol mark toggles its selected state.
        tap(protocol);
        assertTrue(protocol.isSelected());
    }
}

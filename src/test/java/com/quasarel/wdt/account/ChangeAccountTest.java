/*
 * Drives the nickname and mobile-number screens against the test server. It checks input rules,
 * toasts, saved prefs and what the server stored. The mobile change has two stages.
 * ChangeMobileActivity checks an SMS code sent to the current number, then passes that number to
 * FindPasswordActivity, which binds the new one.
 */
package com.quasarel.wdt.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quasarel.wdt.AppTestBase;
import com.quasarel.wdt.account.third.activity.ChangeMobileActivity;
import com.quasarel.wdt.account.third.activity.ChangeNickname;
import com.quasarel.wdt.account.third.activity.FindPasswordActivity;
import com.quasarel.wdt.dataservice.response.UserLoginResponse;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubs.WdtServer;

public class ChangeAccountTest extends AppTestBase {

	/**
	 * Idles after the click so the server reply is handled before the next assertion.
	 */
	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Stores a logged-in user as JSON, with session id s9, in the prefs.
	 */
	private static void login(String username) {
		prefs().edit().putString("prefs_str_user", "{\"username\":\"" + username + "\",\"islogin\":true}")
				.putString("prefs_str_sessionid", "s9").commit();
	}

	@Test
	public void changeNicknameFiltersSavesSendsAndReturnsIt() {
		// Only a session id is set, so the server keeps the nickname under s8.
		prefs().edit().putString("prefs_str_sessionid", "s8").commit();
		ChangeNickname a = Robolectric.buildActivity(ChangeNickname.class).setup().get();
		click(a, R.id.changenickname_config);
		assertEquals("请输入昵称", toast());
		assertFalse(a.isFinishing());

		EditText nickname = (EditText) a.findViewById(R.id.changenickname_nickname);
		nickname.append("小明");
		nickname.append("\ud83d\ude00");
		nickname.append("abcdefghij");
		// Input is filtered as it is typed. The emoji is dropped and the length is capped at eight
		// characters, so only abcdef of the last append is kept.
		assertEquals("小明abcdef", nickname.getText().toString());
		click(a, R.id.changenickname_config);
		assertEquals("小明abcdef", prefs().getString("nickname", ""));
		assertEquals("小明abcdef", server.users.get("s8").get("nickname").getAsString());
		// Result code 23, with the new nickname as an extra, is set before the screen finishes.
		assertEquals(23, shadowOf(a).getResultCode());
		assertEquals("小明abcdef", shadowOf(a).getResultIntent().getStringExtra("nickname"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void changeNicknameToastsServerRefusal() {
		ChangeNickname a = Robolectric.buildActivity(ChangeNickname.class).setup().get();
		// No session id is stored in this test, so the server refuses and its message is toasted.
		type(a, R.id.changenickname_nickname, "小红");
		click(a, R.id.changenickname_config);
		assertEquals("请先登录", toast());
	}

	@Test
	public void changeMobileClosesWhenNotLoggedIn() {
		// Without a logged-in user the screen finishes as soon as it is set up.
		assertTrue(Robolectric.buildActivity(ChangeMobileActivity.class).setup().get().isFinishing());
	}

	@Test
	public void changeMobileChecksOldNumberThenBindsNewOne() {
		login("13800000001");
		ChangeMobileActivity a = Robolectric.buildActivity(ChangeMobileActivity.class).setup().get();
		assertTrue(((TextView) a.findViewById(R.id.currentmob)).getText().toString().contains("13800000001"));

		click(a, R.id.changemob_next);
		assertEquals("验证码不能为空", toast());
		Button getCode = (Button) a.findViewById(R.id.smsbutton);
		getCode.performClick();
		idle();
		assertEquals("我们已将短信验证码发送到您的手机", toast());
		assertFalse(getCode.isEnabled());
		// After a successful send the button is disabled and counts down from 60 seconds.
		assertEquals("60秒后重新获取", getCode.getText().toString());
		// The test server records the code it issued for each phone number.
		String code = server.codes.get("13800000001");

		// Chooses a wrong code that can never equal the issued one.
		type(a, R.id.smscode, "000000".equals(code) ? "111111" : "000000");
		click(a, R.id.changemob_next);
		assertEquals("验证码错误", toast());
		type(a, R.id.smscode, code);
		click(a, R.id.changemob_next);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(FindPasswordActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("13800000001", next.getStringExtra("username"));
		// FindPasswordActivity is then built from this same intent, carrying the old number and
		// type "1".
		assertEquals("1", next.getStringExtra("type"));

		FindPasswordActivity f = Robolectric.buildActivity(FindPasswordActivity.class, next).setup().get();
		type(f, R.id.findpwd_phone, "13900000002");
		click(f, R.id.findpwd_smsbutton);
		type(f, R.id.findpwd_smscode, server.codes.get("13900000002"));
		click(f, R.id.findpwd_next);
		assertEquals("手机号更换成功", toast());
		assertTrue(f.isFinishing());
		// The saved login user now carries the new number.
		assertEquals("13900000002", new UserLoginResponse(f).getUser().getUsername());
	}

	@Test
	public void smsCodeFailureRestoresButton() throws Exception {
		login("13800000001");
		FindPasswordActivity f = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
		// Seven digits fails the format check before anything is sent, and the button stays
		// enabled.
		type(f, R.id.findpwd_phone, "1390000");
		click(f, R.id.findpwd_smsbutton);
		assertEquals("手机号码格式不正确", toast());
		Button findCode = (Button) f.findViewById(R.id.findpwd_smsbutton);
		assertTrue(findCode.isEnabled());

		ChangeMobileActivity a = Robolectric.buildActivity(ChangeMobileActivity.class).setup().get();
		// With the server stopped the request fails, and the button must come back enabled with
		// its original label.
		server.stop();
		try {
			click(a, R.id.smsbutton);
			assertEquals("网络连接失败，请稍后重试", toast());
			Button getCode = (Button) a.findViewById(R.id.smsbutton);
			assertTrue(getCode.isEnabled());
			assertEquals("获取验证码", getCode.getText().toString());
		} finally {
			// Restarted because later tests in the class share this server.
			server = WdtServer.start(8765, "stubs/shop.json");
		}
	}
}

/*
 * Shared Robolectric setup for the app tests: one WdtServer per test class and background tasks
 * run inline. It also has helpers to drain the main looper and to read prefs and the latest toast.
 */
package com.quasarel.wdt;

import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubs.WdtServer;

/** Runs each test in the app under Robolectric against the server replacement on the configured port. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected static WdtServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// Static and shared by all the tests of a class. A test that stops it has to start it
		// again, so that later tests and stopServer still have a running server.
		server = WdtServer.start(8765, "stubs/shop.json");
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void runTasksInline() {
		// Background work then runs on the calling thread. Results posted to the main looper still
		// wait until idle() is called.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("prefs_wdt", 0);
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}

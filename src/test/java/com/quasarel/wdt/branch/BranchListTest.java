/*
 * Tests how the branch list screen uses device location. The screen waits for a position, saves it
 * as "lon,lat" in prefs, asks the test server for branches and lists them nearest first. Positions
 * are fed through Robolectric's LocationManager shadow. The tests also cover leaving before a
 * position arrives, a stopped server with reload, and disabled location.
 */
package com.quasarel.wdt.branch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quasarel.wdt.AppTestBase;
import com.quasarel.wdt.branch.activity.NewBranchListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.WdtServer;

public class BranchListTest extends AppTestBase {

	/**
	 * Pushes a GPS position to the shadow LocationManager, both to registered listeners and as the
	 * last known location.
	 */
	private static void locate(double lon, double lat) {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLongitude(lon);
		here.setLatitude(lat);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
	}

	/** Opens the screen, which waits for a fix, then the device finds itself at lon, lat. */
	private static NewBranchListActivity openAt(double lon, double lat) {
		NewBranchListActivity a = Robolectric.buildActivity(NewBranchListActivity.class).setup().get();
		locate(lon, lat);
		idle();
		return a;
	}

	private static ListView branches(NewBranchListActivity a) {
		ViewGroup main = (ViewGroup) a.findViewById(R.id.subbranch_container_main);
		// Null when nothing was added to the container, meaning no list is shown.
		return main.getChildCount() == 0 ? null : (ListView) main.getChildAt(0);
	}

	@Test
	public void showsNearestBranchesFirst() {
		NewBranchListActivity a = openAt(121.47, 31.23);
		// The position is saved as longitude, then latitude, separated by a comma.
		assertEquals("121.47,31.23", prefs().getString("prefs_str_lon_lat", ""));
		ListView list = branches(a);
		assertEquals(10, list.getAdapter().getCount());
		String nearest = (String) list.getAdapter().getItem(0);
		// Each row is a string that starts with the branch name and a newline.
		assertTrue(nearest, nearest.startsWith("人民广场店\n"));
		assertEquals(View.GONE, a.findViewById(R.id.subbranch_container_loading).getVisibility());

		// with a known location elsewhere, another branch comes first
		locate(121.22, 31.03);
		NewBranchListActivity b = Robolectric.buildActivity(NewBranchListActivity.class).setup().get();
		idle();
		String far = (String) branches(b).getAdapter().getItem(0);
		assertFalse(far.startsWith("人民广场店\n"));
	}

	@Test
	public void screenLeftBeforeFixNoLongerWaitsForIt() {
		// The whole lifecycle ends before the position arrives. Nothing is saved afterwards, so
		// the screen has stopped listening.
		Robolectric.buildActivity(NewBranchListActivity.class).setup().pause().stop().destroy();
		locate(121.47, 31.23);
		idle();
		assertEquals("", prefs().getString("prefs_str_lon_lat", ""));
	}

	@Test
	public void reloadAfterServerComesBack() throws Exception {
		server.stop();
		NewBranchListActivity a;
		try {
			a = openAt(121.47, 31.23);
			// With no server the list request fails, and the reload view is shown instead of a
			// list.
			assertEquals(View.VISIBLE, a.findViewById(R.id.subbranch_container_reload).getVisibility());
			assertNull(branches(a));
		} finally {
			server = WdtServer.start(8765, "stubs/shop.json");
		}
		// After the restart, reload fetches the list again and hides the reload view.
		a.findViewById(R.id.subbranch_container_reload).performClick();
		idle();
		assertEquals(View.GONE, a.findViewById(R.id.subbranch_container_reload).getVisibility());
		assertEquals(10, branches(a).getAdapter().getCount());
	}

	@Test
	public void noLocationServiceShowsNoBranches() {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		// With location off the screen gets no position, shows no list and saves nothing.
		shadowOf(lm).setLocationEnabled(false);
		NewBranchListActivity a = Robolectric.buildActivity(NewBranchListActivity.class).setup().get();
		idle();
		assertNull(branches(a));
		assertEquals("", prefs().getString("prefs_str_lon_lat", ""));

		// with only the passive provider on, the last saved location still finds branches
		shadowOf(lm).setLocationEnabled(true);
		// Only GPS and network are turned off, which leaves the passive provider. With a saved
		// "lon,lat" in prefs, the screen still lists the branches.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		prefs().edit().putString("prefs_str_lon_lat", "121.47,31.23").commit();
		NewBranchListActivity b = Robolectric.buildActivity(NewBranchListActivity.class).setup().get();
		idle();
		assertEquals(10, branches(b).getAdapter().getCount());
	}
}

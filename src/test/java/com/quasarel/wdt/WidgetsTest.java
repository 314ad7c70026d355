/*
 * Exercises the app's reusable widgets and adapters directly on a bare Activity: gallery cycling,
 * order and dish rows, alert and loading dialogs, the countdown button and the tinted location
 * icon. Data comes in as JSON parsed with Gson. Handler messages are delivered by draining the
 * main looper.
 */
package com.quasarel.wdt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quasarel.wdt.account.order.DingZuoAdapter;
import com.quasarel.wdt.account.order.WaiMaiAdapter;
import com.quasarel.wdt.account.util.ProcessBitmapFactory;
import com.quasarel.wdt.account.util.XferProcessBitmapAction;
import com.quasarel.wdt.account.widget.CountDownButton;
import com.quasarel.wdt.dataservice.entity.Advertisment;
import com.quasarel.wdt.dataservice.entity.Dish;
import com.quasarel.wdt.dataservice.entity.OrderListItem;
import com.quasarel.wdt.dataservice.image.AsyncImageView;
import com.quasarel.wdt.gallery.GalleryAdapter;
import com.quasarel.wdt.takeorder.PostListAdapter;
import com.quasarel.wdt.takeorder.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class WidgetsTest extends AppTestBase {

	/**
	 * A fresh plain Activity for each test, used as the Context for the widgets.
	 */
	private Activity a;

	@Before
	public void openActivity() {
		a = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * The TypeToken keeps the element type, which erasure would lose, so Gson builds real
	 * Advertisment, OrderListItem or Dish objects.
	 */
	private static <T> List<T> parse(String json, TypeToken<List<T>> type) {
		return new Gson().fromJson(json, type.getType());
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void galleryCyclesAdsFromThreeUp() {
		String ads = "[{\"url\":\"a.png\"},{\"url\":\"b.png\"},{\"url\":\"c.png\"}]";
		GalleryAdapter gallery = new GalleryAdapter(a, parse(ads, new TypeToken<List<Advertisment>>() {}));
		// With three ads the count is Integer.MAX_VALUE so the gallery can keep scrolling.
		// Position 4 is expected to wrap round to the second ad, since 4 mod 3 is 1.
		assertEquals(Integer.MAX_VALUE, gallery.getCount());
		assertEquals("b.png", ((Advertisment) gallery.getItem(4)).getUrl());
		assertTrue(gallery.getView(4, null, null) instanceof AsyncImageView);
		// Positions that land on the same ad return the very same view object.
		assertSame(gallery.getView(1, null, null), gallery.getView(4, null, null));
		GalleryAdapter two = new GalleryAdapter(a, parse("[{\"url\":\"a.png\"},{\"url\":\"b.png\"}]", new TypeToken<List<Advertisment>>() {}));
		// With only two ads there is no cycling, and the count is the plain size.
		assertEquals(2, two.getCount());
	}

	@Test
	public void orderListsShowStatusColourAndTheirDetail() {
		// The second order has no ordertime, which checks that a missing field shows as empty
		// text.
		String items = "[{\"shopname\":\"人民广场店\",\"ordertime\":\"12-01 18:00\",\"statuscn\":\"待确认\",\"status\":\"0\",\"bookcontext\":\"4人 包间\",\"price\":\"128\"},"
				+ "{\"shopname\":\"陆家嘴店\",\"statuscn\":\"已完成\",\"status\":\"2\",\"price\":\"56\"}]";
		List<OrderListItem> orders = parse(items, new TypeToken<List<OrderListItem>>() {});
		DingZuoAdapter dingZuo = new DingZuoAdapter(a, orders);
		View first = dingZuo.getView(0, null, null);
		assertEquals("人民广场店", text(first, R.id.vendorname));
		assertEquals("4人 包间", text(first, R.id.detail_txt));
		assertEquals(Color.parseColor("#ffb49a"), ((TextView) first.findViewById(R.id.state)).getCurrentTextColor());
		// The first row is passed back as convertView, so its old texts and colour must be
		// overwritten with the second order's values.
		View second = dingZuo.getView(1, first, null);
		assertEquals("陆家嘴店", text(second, R.id.vendorname));
		assertEquals("", text(second, R.id.order_time));
		assertEquals(Color.parseColor("#aaaaaa"), ((TextView) second.findViewById(R.id.state)).getCurrentTextColor());
		// The takeaway adapter puts the price, with a yuan sign, in the detail line.
		assertEquals("￥56", text(new WaiMaiAdapter(a, orders).getView(1, null, null), R.id.detail_txt));
	}

	@Test
	public void dishListSendsNewCountsToHandler() {
		final List<Message> sent = new ArrayList<Message>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Copied because the looper recycles the original Message once handleMessage
				// returns.
				sent.add(Message.obtain(msg));
			}
		};
		List<Dish> dishes = parse("[{\"id\":\"1\",\"title\":\"小笼包\",\"num\":2,\"price\":\"18.5\"},{\"id\":\"2\",\"title\":\"生煎包\",\"num\":0,\"price\":\"12\"}]",
				new TypeToken<List<Dish>>() {});
		PostListAdapter adapter = new PostListAdapter(a, dishes, handler);
		LinearLayout parent = new LinearLayout(a);
		View first = adapter.getView(0, null, parent);
		assertEquals("小笼包", text(first, R.id.goodsname));
		// The row price is count times unit price: 2 x 18.5 = 37.0.
		assertEquals("￥37.0", text(first, R.id.goodsprice));
		assertNotNull(first.findViewById(R.id.add).getBackground());
		View second = adapter.getView(1, null, parent);
		// A dish with a count of 0 hides its minus button.
		assertEquals(View.GONE, second.findViewById(R.id.reduce).getVisibility());

		first.findViewById(R.id.add).performClick();
		first.findViewById(R.id.reduce).performClick();
		second.findViewById(R.id.add).performClick();
		// The clicks post their messages to the handler on the main looper; idle() delivers all
		// three.
		idle();
		assertEquals(3, sent.size());
		// The first dish starts at 2. The add sends 3, and the minus that follows is expected to
		// send 1.
		assertEquals("3", sent.get(0).getData().getString(PostListAdapter.Item_GOODSNUM));
		assertEquals("1", sent.get(1).getData().getString(PostListAdapter.Item_GOODSNUM));
		// The add on the second row reports position 1 with what 1, and that row's minus button
		// becomes visible.
		assertEquals(1, sent.get(2).getData().getInt(PostListAdapter.Item_GOODPOSITION));
		assertEquals(1, sent.get(2).what);
		assertEquals(View.VISIBLE, second.findViewById(R.id.reduce).getVisibility());
	}

	@Test
	public void alertDialogsShowTitleCancelAndCallListeners() {
		// Collects the which value of every button press across both dialogs.
		final List<Integer> clicks = new ArrayList<Integer>();
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				clicks.add(which);
				dialog.dismiss();
			}
		};
		// Two CommonAlertDialog classes from different packages are checked against the same
		// layout ids.
		Dialog withTitle = new com.quasarel.wdt.gooddetail.widget.CommonAlertDialog(a, "提示", "确定删除？", true)
				.setPositiveButton("删除", listener).setNegativeButton("再想想", listener);
		withTitle.show();
		assertEquals("提示", text(withTitle.getWindow().getDecorView(), R.id.alert_title));
		assertEquals("确定删除？", text(withTitle.getWindow().getDecorView(), R.id.alert_info));
		assertEquals("删除", text(withTitle.getWindow().getDecorView(), R.id.alert_confirm));
		assertEquals("再想想", text(withTitle.getWindow().getDecorView(), R.id.alert_cancel));
		// Cancel dismisses the dialog. The confirm view, clicked afterwards, still reaches the
		// listener and gives the middle entry.
		withTitle.findViewById(R.id.alert_cancel).performClick();
		assertFalse(withTitle.isShowing());
		withTitle.findViewById(R.id.alert_confirm).performClick();

		Dialog plain = new com.quasarel.wdt.orderlist.widget.CommonAlertDialog(a, "已提交", false)
				.setPositiveButton("知道了", listener);
		plain.show();
		assertEquals("知道了", text(plain.getWindow().getDecorView(), R.id.alert_confirm));
		// With the title flag false, the title, the cancel button and its divider are all gone.
		assertEquals(View.GONE, plain.findViewById(R.id.alert_title).getVisibility());
		assertEquals(View.GONE, plain.findViewById(R.id.alert_cancel).getVisibility());
		assertEquals(View.GONE, plain.findViewById(R.id.alert_cancel_line).getVisibility());
		plain.findViewById(R.id.alert_confirm).performClick();
		assertFalse(plain.isShowing());
		assertEquals(3, clicks.size());
		assertEquals(DialogInterface.BUTTON_NEGATIVE, (int) clicks.get(0));
		assertEquals(DialogInterface.BUTTON_POSITIVE, (int) clicks.get(2));

		new com.quasarel.wdt.gooddetail.widget.CommonLoadingDialog(a, "加载中").show();
		// ShadowDialog.getLatestDialog returns the loading dialog just shown.
		assertEquals("加载中", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.commonloadingtext));
		new com.quasarel.wdt.orderlist.widget.CommonLoadingDialog(a, "提交中").show();
		assertEquals("提交中", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.commonloadingtext));
	}

	@Test
	public void countDownButtonDropsClicksWhileCountingEvenInANewButton() {
		// An array so that the anonymous listener can increment it.
		final int[] clicks = { 0 };
		View.OnClickListener listener = new View.OnClickListener() {
			public void onClick(View v) {
				clicks[0]++;
			}
		};
		CountDownButton button = new CountDownButton(a);
		button.setOnClickListener(listener);
		a.setContentView(button);
		button.performClick();
		assertEquals(1, clicks[0]);
		// One tick after starting puts the button into its counting state, where clicks don't
		// reach the listener.
		button.startCountDown();
		button.onCountDownTick();
		assertFalse(button.isStateUsable());
		button.performClick();
		assertEquals(1, clicks[0]);

		// Built while the first countdown is running, the new button already counts with more than
		// 50 seconds left, so the countdown outlives a single button.
		CountDownButton again = new CountDownButton(a);
		again.setOnClickListener(listener);
		a.setContentView(again);
		assertFalse(again.isStateUsable());
		assertTrue(again.getRemainedSeconds() > 50);
		// reset ends the countdown, so the next click reaches the listener again.
		again.reset();
		again.performClick();
		assertEquals(2, clicks[0]);
	}

	@Test
	public void locationIconIsTintedWithBannerColourAndCached() {
		ProcessBitmapFactory factory = ProcessBitmapFactory.from(a);
		Bitmap icon = factory.processBitmap(XferProcessBitmapAction.TAG_location, new XferProcessBitmapAction(a));
		// The banner colour at pixel 12,12 shows that the icon was tinted.
		assertEquals(Color.parseColor("#e8380d"), icon.getPixel(12, 12));
		// A second request for the same tag returns the cached bitmap itself; an unknown tag gives
		// null.
		assertSame(icon, factory.processBitmap(XferProcessBitmapAction.TAG_location, new XferProcessBitmapAction(a)));
		assertNull(factory.processBitmap("other", new XferProcessBitmapAction(a)));
	}
}

/*
 * Tests how goods are shown in the app, in a Robolectric activity. Each test builds goods lists
 * and toolbars from JSON with Gson, binds rows through an adapter or view, and checks the text,
 * colours, visibility and sizes of the rows it gets. Several tests also pass an earlier row back
 * in as the convertView, to check that a reused row is reset. Clicks are checked by reading the
 * next intent the activity started, and some intents are then used to open the screen they name.
 */
package com.quasarel.wdt.goodslist;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quasarel.wdt.AppTestBase;
import com.quasarel.wdt.adapter.DoubleGoodsListAdapter;
import com.quasarel.wdt.adapter.GoodsListAdapter;
import com.quasarel.wdt.dataservice.R;
import com.quasarel.wdt.dataservice.entity.Goods;
import com.quasarel.wdt.dataservice.entity.GoodsList;
import com.quasarel.wdt.dataservice.entity.Toolbar;
import com.quasarel.wdt.dataservice.image.AsyncImageView;
import com.quasarel.wdt.photowall.activity.StaggeredAdapter;
import com.quasarel.wdt.publicresource.imageloader.RecyclingBitmapDrawable;
import com.quasarel.wdt.publicresource.util.Config;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class GoodsListsTest extends AppTestBase {

	// as the server sends them
	private static final String GBS = "[{\"goodsname\":\"红烧肉\",\"goodsdesc\":\"招牌\",\"showprice\":\"48.00\",\"price\":\"58.00\",\"marker\":\"1\",\"aspectratio\":2,\"imgs\":{\"small\":\"\",\"big\":\"\",\"longimg\":\"\"}},"
			+ "{\"goodsname\":\"油爆虾\",\"goodsdesc\":\"\",\"showprice\":\"78.00\",\"price\":\"0\",\"marker\":\"0\",\"aspectratio\":1,\"imgs\":{\"small\":\"\"}},"
			+ "{\"goodsname\":\"酸梅汤\",\"goodsdesc\":\"\",\"showprice\":\"\",\"price\":\"\",\"aspectratio\":0.5,\"imgs\":{}}]";

	/**
	 * Rebuilt before each test, so the intents read through shadowOf(a) come only from that test.
	 */
	private Activity a;

	@Before
	public void openActivity() {
		a = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Puts the same three goods under the given list style code. Goods 0 has both prices and
	 * marker "1", goods 1 has price "0" and marker "0", and goods 2 has no prices and no marker.
	 */
	private static GoodsList goodsList(String code) {
		return new Gson().fromJson("{\"liststylecode\":\"" + code + "\",\"gbs\":" + GBS + "}", GoodsList.class);
	}

	/**
	 * The ikey picks the module (hot, beautysalon, saloninfos). The toolbar carries two item
	 * colours, and row 1 is expected to take the second one, "#445566".
	 */
	private static Toolbar toolbar(String ikey, String code) {
		return new Gson().fromJson("{\"ikey\":\"" + ikey + "\",\"istyle\":{\"liststylecode\":\"" + code
				+ "\",\"itemcolors\":[\"#112233\",\"#445566\"]}}", Toolbar.class);
	}

	/**
	 * Throws ClassCastException if the id is not a TextView and NullPointerException if the row
	 * does not hold that id, so a layout that lacks a field fails the test.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static int visibility(View row, int id) {
		return row.findViewById(id).getVisibility();
	}

	@Test
	public void goodsListAdapterBindsEachStyle() {
		String[] codes = { "12001", "12002", "12003", "12004", "12006", "12010", "12099", "12000" };
		for (String code : codes) {
			// The first constructor is given the style code on its own and a toolbar styled
			// "12001", and the second takes the style from the toolbar. Both must bind alike, so
			// the explicit code decides the style whatever the toolbar says.
			for (GoodsListAdapter adapter : new GoodsListAdapter[] {
					new GoodsListAdapter(a, goodsList(code), code, toolbar("hot", "12001"), ""),
					new GoodsListAdapter(a, goodsList(code), toolbar("hot", code), "") }) {
				assertEquals(3, adapter.getCount());
				View row = adapter.getView(0, null, null);
				assertEquals(code, "红烧肉", text(row, R.id.title));
				// The "￥" prefix goes on showprice in newprice, and on price in oldprice, which is
				// struck through.
				assertEquals(code, "￥48.00", text(row, R.id.newprice));
				assertEquals(code, "￥58.00", text(row, R.id.oldprice));
				int flags = ((TextView) row.findViewById(R.id.oldprice)).getPaintFlags();
				assertTrue(code, (flags & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
				assertTrue(code, (flags & Paint.ANTI_ALIAS_FLAG) != 0);
				assertEquals(code, "12004".equals(code) ? View.GONE : View.VISIBLE, visibility(row, R.id.stitle));
				// Only styles 12001, 12003 and 12099 hide the partition view. The unlisted code
				// 12099 is expected to behave like 12001, which suggests unknown codes fall back
				// to the basic layout.
				boolean partition = !"12001".equals(code) && !"12003".equals(code) && !"12099".equals(code);
				assertEquals(code, partition ? View.VISIBLE : View.GONE, visibility(row, R.id.partition_view));
				// Goods 1 has price "0", which counts as no old price, so oldprice is hidden.
				assertEquals(code, View.GONE, visibility(adapter.getView(1, null, null), R.id.oldprice));
			}
		}
		// A null toolbar must be accepted.
		View big = new GoodsListAdapter(a, goodsList("12004"), "12004", null, "").getView(0, null, null);
		// Style 12004 sizes its image to the screen width minus 20 dip, so the image spans the row
		// within that margin.
		int width = a.getResources().getDisplayMetrics().widthPixels - Config.convertDipOrPx(a, 20);
		assertEquals(width, big.findViewById(R.id.img).getLayoutParams().width);

		// a cross list keeps odd and even rows apart when views are reused
		GoodsListAdapter cross = new GoodsListAdapter(a, goodsList("12010"), toolbar("hot", "12010"), "");
		// Rows 0 and 2 share a view type and row 1 has another. Each type must be below
		// getViewTypeCount(), or the ListView recycler would fail.
		assertNotEquals(cross.getItemViewType(0), cross.getItemViewType(1));
		assertEquals(cross.getItemViewType(0), cross.getItemViewType(2));
		assertTrue(cross.getViewTypeCount() > cross.getItemViewType(1));
	}

	@Test
	public void goodsListAdapterColoursMarksAndHidesMissingPrice() {
		GoodsListAdapter picolor = new GoodsListAdapter(a, goodsList("12006"), toolbar("hot", "12006"), "");
		View second = picolor.getView(1, null, null);
		// Style 12006 paints row 1's title bar with the second item colour and makes its price
		// white so it shows on that colour.
		assertEquals(Color.parseColor("#445566"), ((ColorDrawable) second.findViewById(R.id.ll_title).getBackground()).getColor());
		assertEquals(Color.WHITE, ((TextView) second.findViewById(R.id.newprice)).getCurrentTextColor());

		GoodsListAdapter salon = new GoodsListAdapter(a, goodsList("12001"), toolbar("beautysalon", "12001"), "");
		assertEquals("上次预约", text(salon.getView(0, null, null), R.id.marker));
		// INVISIBLE rather than GONE keeps the marker's space, so rows line up whether or not they
		// are marked.
		assertEquals(View.INVISIBLE, visibility(salon.getView(1, null, null), R.id.marker));

		GoodsListAdapter plain = new GoodsListAdapter(a, goodsList("12001"), toolbar("hot", "12001"), "");
		View noPrice = plain.getView(2, null, null);
		assertEquals(View.GONE, visibility(noPrice, R.id.price_ll));
		// With no showprice the whole price block is hidden. The price colour stays the plain
		// orange used when no item colour applies.
		assertEquals(Color.parseColor("#ff6600"), ((TextView) noPrice.findViewById(R.id.newprice)).getCurrentTextColor());
		// the row reused for a goods with a price shows it again
		View reused = plain.getView(0, noPrice, null);
		assertEquals(View.VISIBLE, visibility(reused, R.id.price_ll));
		assertEquals(Gravity.TOP, ((LinearLayout) reused.findViewById(R.id.ll_content)).getGravity() & Gravity.VERTICAL_GRAVITY_MASK);
	}

	@Test
	public void doubleAdapterPutsTwoARowAndHidesEmptyRight() {
		DoubleGoodsListAdapter adapter = new DoubleGoodsListAdapter(a, goodsList("12007"), toolbar("hot", "12007"), "");
		// Three goods fill two rows of two, because the count rounds up. getItem(row) returns the
		// left goods of that row, so row 1 gives goods 2.
		assertEquals(2, adapter.getCount());
		assertEquals("酸梅汤", ((Goods) adapter.getItem(1)).getGoodsname());
		View first = adapter.getView(0, null, null);
		assertEquals("红烧肉", text(first, R.id.title1));
		assertEquals("油爆虾", text(first, R.id.title2));
		assertEquals(View.GONE, visibility(first, R.id.oldprice2));
		assertEquals(Color.parseColor("#445566"), ((ColorDrawable) first.findViewById(R.id.ll_title2).getBackground()).getColor());
		View last = adapter.getView(1, null, null);
		assertEquals("酸梅汤", text(last, R.id.title1));
		// The left half of row 1 shows goods 2, which has no prices, so its price block is hidden.
		// The empty right half keeps its space, but its border is removed.
		assertEquals(View.GONE, visibility(last, R.id.price1_ll));
		assertEquals(View.INVISIBLE, visibility(last, R.id.item2));
		assertEquals(View.GONE, visibility(last, R.id.right_border_ll));

		// salon infos use the plain layout, so its prices and title bars stay plain
		View salon = new DoubleGoodsListAdapter(a, goodsList("12007"), toolbar("saloninfos", "12007"), "").getView(0, null, null);
		assertEquals(Color.parseColor("#ff6600"), ((TextView) salon.findViewById(R.id.newprice2)).getCurrentTextColor());
		assertNull(salon.findViewById(R.id.ll_title2).getBackground());

		// Tapping the right half starts an activity whose "goods" extra is that goods as JSON.
		first.findViewById(R.id.item2).performClick();
		Goods tapped = new Gson().fromJson(shadowOf(a).getNextStartedActivity().getStringExtra("goods"), Goods.class);
		assertEquals("油爆虾", tapped.getGoodsname());
	}

	@Test
	public void horizontalListShowsAllButtonAtLimitAndOpensScreens() {
		HorizontalList few = new HorizontalList(a, toolbar("hot", "12008"), "12008");
		// Three goods against a limit of "5" stay under it, so the "all" button is hidden. At "3"
		// the limit is reached and the button shows.
		few.fillData(goodsList("12008").getGbs(), "5");
		assertEquals(View.GONE, visibility(few, R.id.btn_all));

		HorizontalList list = new HorizontalList(a, toolbar("hot", "12009"), "12009");
		list.fillData(goodsList("12009").getGbs(), "3");
		assertEquals(View.VISIBLE, visibility(list, R.id.btn_all));
		GridView grid = (GridView) list.findViewById(R.id.grid);
		// The grid is 120 dip per goods, so three goods give 3 × 120 = 360 dip.
		assertEquals(Config.convertDipOrPx(a, 3 * 120), grid.getLayoutParams().width);
		// more goods widen the grid to hold them all
		list.fillData(goodsList("12009").getGbs(), "3");
		assertEquals(Config.convertDipOrPx(a, 6 * 120), grid.getLayoutParams().width);
		assertEquals("油爆虾", text(grid.getAdapter().getView(1, null, grid), R.id.title));

		// a goods opens its detail screen
		grid.performItemClick(null, 1, 1);
		Intent detail = shadowOf(a).getNextStartedActivity();
		Activity d = Robolectric.buildActivity(GoodsDetailActivity.class, detail).setup().get();
		assertEquals("油爆虾", text(d.getWindow().getDecorView(), R.id.title));
		assertEquals("￥78.00", text(d.getWindow().getDecorView(), R.id.newprice));

		// "all" opens the module's goods from the server
		list.findViewById(R.id.btn_all).performClick();
		Intent all = shadowOf(a).getNextStartedActivity();
		assertEquals(GoodsListActivity.class.getName(), all.getComponent().getClassName());
		Activity l = Robolectric.buildActivity(GoodsListActivity.class, all).setup().get();
		// The list screen's goods appear only after idle(). Ten rows is one full page, and the
		// server class in this document pages its goods ten at a time.
		idle();
		ListView goods = (ListView) ((android.view.ViewGroup) l.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(10, goods.getAdapter().getCount());
		assertEquals("招牌红烧肉", ((Goods) goods.getAdapter().getItem(0)).getGoodsname());
	}

	@Test
	public void allScreenToastsUnknownModule() {
		// The toolbar extra is passed as JSON, with an ikey that names no module.
		Intent all = new Intent(a, GoodsListActivity.class).putExtra("toolbar", "{\"ikey\":\"nosuch\"}");
		Robolectric.buildActivity(GoodsListActivity.class, all).setup();
		idle();
		// The expected toast is the message the server class in this document returns for a module
		// id it does not hold.
		assertEquals("没有该模块", toast());
	}

	@Test
	public void staggeredAdapterSizesByAspectRatioAndHidesEmptyFields() {
		StaggeredAdapter adapter = new StaggeredAdapter(a, new ArrayList<Goods>(), toolbar("hot", ""), "");
		// The goods of an empty style code are added under the hot module, with "3" as the second
		// argument.
		adapter.addItem(goodsList("").getGbs(), "hot", "3");
		LinearLayout parent = new LinearLayout(a);
		View first = adapter.getView(0, null, parent);
		android.view.ViewGroup.LayoutParams lp = first.findViewById(R.id.news_pic).getLayoutParams();
		// Goods 0 has aspectratio 2, so the picture's height is half its width. Goods 2's ratio of
		// 0.5 would make the height twice the width.
		assertEquals(lp.width / 2, lp.height);
		// This adapter shows price and not showprice, with two spaces after the "￥".
		assertEquals("￥  58.00", text(first, R.id.news_price));
		View third = adapter.getView(2, null, parent);
		assertEquals(View.GONE, visibility(third, R.id.news_desc));
		assertEquals(View.GONE, visibility(third, R.id.rl_price));
		assertEquals(View.GONE, visibility(third, R.id.news_price));
		// This goods has only an aspect ratio and no name, so its whole text area is hidden.
		adapter.addItem(new Gson().fromJson("{\"gbs\":[{\"aspectratio\":1,\"imgs\":{}}]}", GoodsList.class).getGbs(), "hot", "4");
		View empty = adapter.getView(3, null, parent);
		assertEquals(View.GONE, visibility(empty, R.id.ll_area));
		// the empty row reused for a full goods shows every field again
		View reused = adapter.getView(0, empty, parent);
		for (int id : new int[] { R.id.ll_area, R.id.news_title, R.id.news_desc, R.id.rl_price, R.id.news_price }) {
			assertEquals(View.VISIBLE, visibility(reused, id));
		}
		// A tap on the picture of goods 2 still starts an activity with a "goods" extra, even
		// though that goods has no price.
		third.findViewById(R.id.news_pic).performClick();
		assertNotNull(shadowOf(a).getNextStartedActivity().getStringExtra("goods"));
	}

	@Test
	public void asyncImageViewLoadsFileOrShowsDefault() throws Exception {
		File png = new File(a.getCacheDir(), "goods.png");
		FileOutputStream out = new FileOutputStream(png);
		// Writes a real 40×30 PNG, so the width checked after loading proves that the file's
		// pixels were decoded.
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		AsyncImageView image = new AsyncImageView(a);
		// The drawable is read only after idle(), so the assertion sees a finished load.
		image.loadUrl("file://" + png.getPath());
		idle();
		assertEquals(40, ((RecyclingBitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		image.loadUrl(new File(a.getCacheDir(), "missing.png").getPath());
		idle();
		assertEquals(android.R.drawable.ic_menu_gallery, shadowOf(image.getDrawable()).getCreatedFromResId());
	}
}

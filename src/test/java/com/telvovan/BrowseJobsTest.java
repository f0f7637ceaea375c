/*
 * Exercises the browsing screens against the shared ShopServer: the welcome guide and tab bar, the
 * home page's adverts and plates, the category and product lists with their paging, and the
 * hot-types screen. Each test opens activities through open, which waits until Util.pDialog is
 * cleared and then lays the window out at 480x800 so that list and strip children exist. Several
 * tests hold the server's monitor to control when replies arrive, or to check that the UI thread
 * never waits on the server. Images are identified by the path in an ImageView's tag or by pixel
 * comparison with a resource, and MyView dots by drawing the view into a bitmap.
 */
package com.telvovan;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telvovan.activity.*;
import com.telvovan.util.Util;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** Launch, tabs, home, plates, categories, category products, cases and styles, and the rules they rest on. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrowseJobsTest extends AppTestBase {

	/**
	 * The toast shown when a list has no further page.
	 */
	private static final String NO_MORE = "没有更多数据！";

	@Test
	public void firstRunGuideThenLoadingToIndex() throws Exception {
		WelcomeActivity w = open(new Intent(context(), WelcomeActivity.class));
		ViewPager vp = (ViewPager) w.findViewById(R.id.viewpager);
		// Four guide pages, with the first dot selected.
		assertEquals(4, vp.getAdapter().getCount());
		assertEquals("o...", dots(w.findViewById(R.id.viewpager_myview)));
		// Moving to the last page moves the highlight to the fourth dot.
		vp.setCurrentItem(3);
		assertEquals("...o", dots(w.findViewById(R.id.viewpager_myview)));
		// A drag-then-idle scroll state on the last page stores firststart as false and starts the
		// index screen.
		w.onPageScrollStateChanged(1);
		w.onPageScrollStateChanged(0);
		assertFalse(context().getSharedPreferences("phone", Context.MODE_PRIVATE).getBoolean("firststart", true));
		next(w, IndexFragmentActivity.class);
		// Later launches skip the guide and go through LoadingActivity to the index.
		Activity again = open(new Intent(context(), WelcomeActivity.class));
		next(open(next(again, LoadingActivity.class)), IndexFragmentActivity.class);
	}

	@Test
	public void bottomBarSwitchesAndMarksTabs() throws Exception {
		logIn();
		IndexFragmentActivity a = open(new Intent(context(), IndexFragmentActivity.class));
		int[] bars = { R.id.bottom_homepage_layout_ly, R.id.bottom_boutique_layout_ly, R.id.bottom_gouwuche_layout_ly, R.id.bottom_my_layout_ly };
		int[] icons = { R.id.homepage_bottom_bn, R.id.boutique_bottom_bn, R.id.gouwuche_bottom_bn, R.id.my_bottom_bn };
		int[][] pics = { { R.drawable.homepage, R.drawable.homepagexz }, { R.drawable.boutique, R.drawable.boutiquexz },
				{ R.drawable.shoppingcart, R.drawable.shoppingcartxz }, { R.drawable.mylj, R.drawable.myljxz } };
		Class<?>[] tabs = { HomepageFragment.class, BoutiqueFragment.class, GouWuCheFragment.class, MyFragment.class };
		// Ends on home again, so one tab is shown a second time after being left.
		for (int t : new int[] { 0, 1, 2, 3, 0 }) {
			a.findViewById(bars[t]).performClick();
			// A switch may send a request, so the test waits for it before checking.
			await(() -> Util.pDialog == null);
			assertTrue(tabs[t].isInstance(a.getSupportFragmentManager().findFragmentById(R.id.fragment)));
			for (int i = 0; i < 4; i++) {
				// Only the shown tab's icon uses the second picture of its pics pair.
				assertTrue(shows(a.findViewById(icons[i]), pics[i][i == t ? 1 : 0]));
			}
		}
	}

	@Test
	public void tabsLeftBeforeTheirRepliesLoadAgainOnReturn() throws Exception {
		logIn();
		IndexFragmentActivity a;
		synchronized (server) { // the stand-in answers nothing until home, boutique and cart have been left
			a = Robolectric.buildActivity(IndexFragmentActivity.class).setup().get();
			tab(a, R.id.bottom_boutique_layout_ly);
			tab(a, R.id.bottom_gouwuche_layout_ly);
			tab(a, R.id.bottom_my_layout_ly);
		}
		// The my tab waits for the account reply; the other replies arrive for tabs that were
		// already left.
		await(() -> "lejia".equals(((TextView) a.findViewById(R.id.my_fragment_username_tv)).getText().toString()));
		// The port is kept so the server comes back at the address the app already uses.
		int port = server.port();
		server.stop();
		try { // requests now fail at once; the account one fails after the user has left the my tab
			tab(a, R.id.bottom_boutique_layout_ly);
			tab(a, R.id.bottom_my_layout_ly);
			tab(a, R.id.bottom_boutique_layout_ly);
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			server = ShopServer.start(port);
		}
		// Home and cart, left before their replies arrived, load again when they are shown once
		// more.
		tab(a, R.id.bottom_homepage_layout_ly);
		await(() -> ((AdapterView<?>) a.findViewById(R.id.home_fragment_gallery)).getCount() == 3);
		tab(a, R.id.bottom_gouwuche_layout_ly);
		await(() -> ((AdapterView<?>) a.findViewById(R.id.gouwuche_gwc_lv)).getCount() == 2);
	}

	/** Taps a bottom-bar tab and lets the fragment switch happen, without running the main looper. */
	private static void tab(IndexFragmentActivity a, int bar) {
		a.findViewById(bar).performClick();
		// Completes the fragment switch on this tap, before the next tap.
		a.getSupportFragmentManager().executePendingTransactions();
	}

	@Test
	public void homePageOpensAdvertProductsPlatesAndCall() throws Exception {
		IndexFragmentActivity a = open(new Intent(context(), IndexFragmentActivity.class));
		AdapterView<?> gallery = (AdapterView<?>) a.findViewById(R.id.home_fragment_gallery);
		// Three adverts, identified by image name.
		assertEquals(asList("home_ad_1", "home_ad_2", "home_ad_3"), rows(gallery, R.id.homegallery_adapter_iv));
		// Position 1 opens the second advert, and the web page then loads its link.
		gallery.performItemClick(null, 1, 1);
		Intent ad = next(a, KeyedAdvertisingActivity.class);
		assertEquals(Util.SERVER + "/sslj8/advert/2.jhtml", ad.getStringExtra("linkUrl"));
		WebView web = (WebView) open(ad).findViewById(R.id.webview);
		assertEquals(ad.getStringExtra("linkUrl"), shadowOf(web).getLastLoadedUrl());

		ViewGroup strip = (ViewGroup) a.findViewById(R.id.id_gallery);
		// The strip holds five mall products; child 2 opens product 301, marked as a mall product.
		assertEquals(5, strip.getChildCount());
		strip.getChildAt(2).performClick();
		Intent mall = next(a, ProductDetilsActivity.class);
		assertEquals("301", mall.getStringExtra("productId"));
		assertEquals("true", mall.getStringExtra("mall"));
		a.findViewById(R.id.homepage_fragment_lexilie_iv).performClick();
		assertEquals("406", next(a, ProductDetilsActivity.class).getStringExtra("productId"));

		int[] plates = { R.id.homepage_fragment_newproduct_iv, R.id.homepage_fragment_selection_iv, R.id.homepage_fragment_brand_iv };
		for (int i = 0; i < 3; i++) {
			a.findViewById(plates[i]).performClick();
			// The plates open MoreActivity with MorePage 2, 1 and 3, in the order newproduct,
			// selection, brand.
			assertEquals(new int[] { 2, 1, 3 }[i], next(a, MoreActivity.class).getIntExtra("MorePage", 0));
		}
		a.findViewById(R.id.home_fragment_topcall_tv).performClick();
		Intent call = shadowOf(a).getNextStartedActivity();
		// The top call link starts a tel: call.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel", call.getData().getScheme());
	}

	@Test
	public void plateListPagesToTheEndAndOpensProduct() throws Exception {
		MoreActivity m = open(new Intent(context(), MoreActivity.class).putExtra("MorePage", 1));
		ListView lv = (ListView) m.findViewById(R.id.more_activity_listview);
		// The first page holds three products, followed by a loading footer at position 3.
		assertEquals(asList("橡木实木复合地板", "北欧布艺沙发 三人位", "实木双人床"), rows(lv, R.id.tv_spzslistadapter_name));
		lv.performItemClick(null, 3, 3); // the loading footer opens nothing
		assertNull(shadowOf(m).getNextStartedActivity());
		scrollToEnd(m, lv, m);
		// Two more products arrive; this page was the last, so the toast appears and the footer is
		// removed.
		assertEquals(asList("橡木实木复合地板", "北欧布艺沙发 三人位", "实木双人床", "无纺布墙纸", "抛光砖 800x800"), rows(lv, R.id.tv_spzslistadapter_name));
		assertEquals(NO_MORE, ShadowToast.getTextOfLatestToast());
		assertEquals(0, lv.getFooterViewsCount());
		// Position 4, the fifth product, opens product 301.
		lv.performItemClick(null, 4, 4);
		assertEquals("301", next(m, ProductDetilsActivity.class).getStringExtra("productId"));
	}

	@Test
	public void boutiqueListsCategoriesAndOpensThem() throws Exception {
		IndexFragmentActivity a = open(new Intent(context(), IndexFragmentActivity.class));
		// While the server is held, the tab sends its request and the looper runs, but no reply
		// arrives yet.
		synchronized (server) {
			tab(a, R.id.bottom_boutique_layout_ly);
			shadowOf(Looper.getMainLooper()).idle();
		}
		handleReplyWithServerBusy();
		View ad = a.findViewById(R.id.boutiquefragment_ad_iv);
		// The advert's placeholder picture is replaced once its image has loaded.
		await(() -> !shows(ad, R.drawable.rectangleloading));
		AdapterView<?> lv = (AdapterView<?>) a.findViewById(R.id.boutiquefragment_list_lv);
		// Five categories, by image name.
		assertEquals(asList("cat_floor", "cat_wallpaper", "cat_tile", "cat_furniture", "cat_case"), rows(lv, R.id.boutiquelist_iv));
		// The last category opens HotActivity; the third opens the product search with categoryId
		// 3.
		lv.performItemClick(null, 4, 4);
		next(a, HotActivity.class);
		lv.performItemClick(null, 2, 2);
		assertEquals("3", next(a, SearchActivity.class).getStringExtra("categoryId"));

		View hot = a.findViewById(R.id.boutiquefragment_hot_iv), fresh = a.findViewById(R.id.boutiquefragment_newcommodity_iv);
		// Hot starts selected; tapping new swaps which of the two pictures is greyed, and tapping
		// hot swaps it back.
		assertTrue(shows(hot, R.drawable.hot) && shows(fresh, R.drawable.newcommodityhui));
		fresh.performClick();
		assertTrue(shows(hot, R.drawable.hothui) && shows(fresh, R.drawable.newcommodity));
		hot.performClick();
		assertTrue(shows(hot, R.drawable.hot) && shows(fresh, R.drawable.newcommodityhui));
	}

	@Test
	public void categoryProductsPageAndRestartWithPickedCategory() throws Exception {
		SearchActivity s = open(new Intent(context(), SearchActivity.class).putExtra("categoryId", "4"));
		ListView lv = (ListView) s.findViewById(R.id.search_fragment_listview);
		// The search list for category 4 shows three rows before its footer.
		assertEquals(asList("北欧布艺沙发 三人位", "北欧布艺沙发 三人位", "实木茶几"), rows(lv, R.id.tv_spzslistadapter_name));
		lv.performItemClick(null, 3, 3); // the loading footer opens nothing
		assertNull(shadowOf(s).getNextStartedActivity());
		scrollToEnd(s, lv, s);
		assertEquals(asList("北欧布艺沙发 三人位", "北欧布艺沙发 三人位", "实木茶几", "大理石茶几", "实木双人床", "实木双人床"),
				rows(lv, R.id.tv_spzslistadapter_name));
		// Six rows after the second page, and the footer stays, so more pages remain.
		assertEquals(1, lv.getFooterViewsCount());
		// A picked category, returned as a result, reloads the list from its first page with
		// category 2's products.
		s.onActivityResult(1, 1, new Intent().putExtra("categoryId", "2"));
		await(() -> Util.pDialog == null);
		assertEquals(asList("无纺布墙纸", "无纺布墙纸", "儿童房卡通墙纸"), rows(lv, R.id.tv_spzslistadapter_name));
	}

	@Test
	public void hotActivityShowsTypesAndSwapsStrip() throws Exception {
		HotActivity h;
		synchronized (server) {
			// Built while the server is held, so its request waits for handleReplyWithServerBusy.
			h = Robolectric.buildActivity(HotActivity.class).setup().get();
		}
		handleReplyWithServerBusy();
		layout(h);
		GridView grid = (GridView) h.findViewById(R.id.boutiquefragment_gridview_gv);
		assertEquals(asList("客厅", "卧室", "餐厅", "儿童房", "书房"), rows(grid, R.id.tvCity));
		// All five types fit in one row of columns.
		assertEquals(5, grid.getNumColumns());
		for (int id : new int[] { R.id.boutiquefragment_ad_iv, R.id.boutiquefragment_bottompic_iv, R.id.boutiquefragment_itemspic_iv, R.id.boutiquefragment_stylepic_iv }) {
			// Waits until every placeholder image has been replaced.
			await(() -> !shows(h.findViewById(id), R.drawable.rectangleloading));
		}
		ViewGroup strip = (ViewGroup) h.findViewById(R.id.id_gallery);
		// The strip starts with the first type's cases.
		assertEquals(asList("case_111", "case_112", "case_121", "case_122", "case_123"), kids(strip));
		// Picking the second type swaps in that type's cases.
		grid.performItemClick(null, 1, 1);
		assertEquals(asList("case_211", "case_212"), kids(strip));
		grid.performItemClick(null, 4, 4); // a type with no cases yet
		assertEquals(asList(), kids(strip));
	}

	/**
	 * Waits for the reply now on its way to an otherwise idle main looper and handles it while the
	 * stand-in is held busy: the UI thread must not wait for the images the reply names.
	 */
	private static void handleReplyWithServerBusy() throws Exception {
		// Waits until the reply reaches the main looper, giving up after ten seconds without
		// failing.
		for (long end = System.currentTimeMillis() + 10000; shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end;) {
			Thread.sleep(10);
		}
		synchronized (server) {
			long start = System.nanoTime();
			shadowOf(Looper.getMainLooper()).idle();
			// One second, in nanoseconds, is the limit for handling the reply.
			assertTrue("the UI thread waited for the server", System.nanoTime() - start < 1000000000L);
		}
	}

	@Test
	public void productListShowsTopStylesAndAdverts() throws Exception {
		ProductListActivity p = open(new Intent(context(), ProductListActivity.class).putExtra("productcategoryid", "1"));
		// Category 1's top picture, by image name.
		assertEquals("top_floor", image(p.findViewById(R.id.ProductListActivity_top_iv)));
		AdapterView<?> styles = (AdapterView<?>) p.findViewById(R.id.productList_activity_gallery);
		// Four styles with the first dot selected, and the style label shows the first style's
		// name.
		assertEquals(4, styles.getCount());
		assertEquals("o...", dots(p.findViewById(R.id.productList_activity_myview)));
		assertEquals("橡木色", ((TextView) p.findViewById(R.id.productListactivity_style_tv)).getText().toString());
		assertEquals(asList("ad_floor_1", "ad_floor_2"), rows((AdapterView<?>) p.findViewById(R.id.ProductListActivity_lv), R.id.productlistview_adapter_iv));
	}

	@Test
	public void lastPageOnFirstLoadStopsPaging() throws Exception {
		SearchActivity s = open(new Intent(context(), SearchActivity.class).putExtra("categoryId", "2"));
		ListView lv = (ListView) s.findViewById(R.id.search_fragment_listview);
		// The first page is already the last, so the toast appears at once and no footer is added.
		assertEquals(NO_MORE, ShadowToast.getTextOfLatestToast());
		assertEquals(0, lv.getFooterViewsCount());
		// Scrolling to the end and stopping starts no further request: no dialog, and still three
		// rows.
		lv.setSelection(2);
		layout(s);
		s.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(Util.pDialog);
		assertEquals(3, rows(lv, R.id.tv_spzslistadapter_name).size());
	}

	@Test
	public void failedRequestsShowNetworkError() throws Exception {
		int port = server.port();
		server.stop();
		try {
			// Each screen's first request fails while the server is stopped.
			Intent[] screens = { new Intent(context(), MoreActivity.class).putExtra("MorePage", 1),
					new Intent(context(), SearchActivity.class).putExtra("categoryId", "1"),
					new Intent(context(), ProductListActivity.class).putExtra("productcategoryid", "1"),
					new Intent(context(), IndexFragmentActivity.class), new Intent(context(), HotActivity.class) };
			for (Intent it : screens) {
				// Cleared so that each screen's own toast is the one checked.
				ShadowToast.reset();
				open(it);
				// HotActivity shows the shujuweikongstr toast rather than the
				// wangluoqingqiueorrstr one.
				String expected = it.getComponent().getClassName().endsWith("HotActivity") ? Util.shujuweikongstr[0] : Util.wangluoqingqiueorrstr[0];
				assertEquals(expected, ShadowToast.getTextOfLatestToast());
			}
		} finally {
			// Restarted on the old port even when an assertion fails.
			server = ShopServer.start(port);
		}
	}

	@Test
	public void homeIndicatorFollowsGallery() throws Exception {
		IndexFragmentActivity a = open(new Intent(context(), IndexFragmentActivity.class));
		AdapterView<?> gallery = (AdapterView<?>) a.findViewById(R.id.home_fragment_gallery);
		// Three adverts, with the first dot selected.
		assertEquals("o..", dots(a.findViewById(R.id.home_fragment_myview)));
		// After selecting the third advert, a layout and a looper run put the highlight on the
		// last dot.
		gallery.setSelection(2);
		layout(a);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("..o", dots(a.findViewById(R.id.home_fragment_myview)));
	}

	// ---------------------------------------------------------------- helpers

	private static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Starts the intent's activity, lets its request finish and lays the screen out. */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> T open(Intent it) throws Exception {
		// Unlike AccountCartJobsTest.open, this also lays out the whole window.
		Class<T> c = (Class<T>) Class.forName(it.getComponent().getClassName());
		T a = Robolectric.buildActivity(c, it).setup().get();
		await(() -> Util.pDialog == null);
		layout(a);
		return a;
	}

	/** The intent a started last, which must be for activity c. */
	private static Intent next(Activity a, Class<?> c) {
		Intent it = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), it.getComponent().getClassName());
		return it;
	}

	private static void layout(Activity a) {
		// The decor view spans the whole window, so every view on the screen gets a size and its
		// children.
		View root = a.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		// Runs the work posted during layout.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Scrolls the list to its footer and lets it come to rest; the UI thread stays free while the
	 * next page waits its two seconds, then the next page is awaited.
	 */
	private static void scrollToEnd(Activity a, ListView lv, AbsListView.OnScrollListener listener) {
		// The last position is the loading footer.
		lv.setSelection(lv.getCount() - 1);
		layout(a);
		// An idle scroll state at the footer starts loading the next page.
		listener.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		long start = System.nanoTime();
		shadowOf(Looper.getMainLooper()).idle();
		// Starting the next page must not block the UI thread; the limit is one second in
		// nanoseconds.
		assertTrue("the UI thread was held up", System.nanoTime() - start < 1000000000L);
		// Moves the looper clock on two seconds so that the delayed page load runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		await(() -> Util.pDialog == null);
		layout(a);
	}

	/** What each adapter row shows in view id: its text, or the name of the image it was given. */
	private static List<String> rows(AdapterView<?> list, int id) {
		// Rows are built into fresh views with getView, so rows off the screen are read too; the
		// footers, which come after the rows, are left out of the count.
		ListAdapter adapter = (ListAdapter) list.getAdapter();
		int n = adapter.getCount() - (list instanceof ListView ? ((ListView) list).getFooterViewsCount() : 0);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < n; i++) {
			out.add(content(adapter.getView(i, null, list).findViewById(id)));
		}
		return out;
	}

	private static List<String> kids(ViewGroup strip) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < strip.getChildCount(); i++) {
			// Each strip child holds its image in horizontalscrollview_adapter_iv.
			out.add(content(strip.getChildAt(i).findViewById(R.id.horizontalscrollview_adapter_iv)));
		}
		return out;
	}

	private static String content(View v) {
		// A text view gives its text, and any other view gives its image name.
		return v instanceof TextView ? ((TextView) v).getText().toString() : image(v);
	}

	/** The image name (upload/image/NAME.png) an ImageView was given to load. */
	private static String image(View v) {
		return String.valueOf(v.getTag()).replaceAll(".*/|\\.png$", "");
	}

	/** Whether the ImageView shows the pixels of drawable resource res. */
	private static boolean shows(View v, int res) {
		// Compares pixels, not resource ids; the image must be a BitmapDrawable.
		Bitmap shown = ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap();
		return shown.sameAs(BitmapFactory.decodeStream(v.getResources().openRawResource(res)));
	}

	/** The dots a MyView draws, left to right: 'o' for the selected (orange) one, '.' for the others. */
	private static String dots(View v) {
		// Draws the view at its laid-out size, so it must already have been laid out.
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		StringBuilder s = new StringBuilder();
		// Scans a single pixel row at mid-height.
		int y = b.getHeight() / 2;
		// x runs one past the width so that a dot touching the right edge is still closed.
		for (int x = 0, start = -1; x <= b.getWidth(); x++) {
			// Pixels with alpha above 200 count as part of a dot.
			boolean on = x < b.getWidth() && Color.alpha(b.getPixel(x, y)) > 200;
			if (on && start < 0) {
				start = x;
			} else if (!on && start >= 0) {
				// The colour at the middle of the run decides: with MyView's defaults, the
				// selected rgb(255, 88, 9) has red 255 and Color.GRAY has red 136, so only the
				// selected dot gives 'o'.
				s.append(Color.red(b.getPixel((start + x - 1) / 2, y)) > 200 ? 'o' : '.');
				start = -1;
			}
		}
		return s.toString();
	}
}

/*
 * Drives the app's screens under Robolectric against the stub server: intro and main screens, the
 * city picker, product search, the home list, topic lists and topic detail, and web pages. Each
 * test builds activities, clicks views or calls callbacks directly, then checks the started
 * Intent, the shown text, dialogs or toasts. Server replies arrive in the background, so tests
 * wait with StubHost.waitFor and run queued main-thread work with idle or idleFor. Login state
 * lives in the AppQqxmshop singleton and its preferences, which logIn writes; accounts come from
 * newPhone plus register.
 */
package com.eltevan.qqxmshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.eltevan.qqxmshop.api.cs.addOrder;
import com.eltevan.qqxmshop.api.cs.chkMobileLogin;
import com.eltevan.qqxmshop.api.cs.searchTelephone;
import com.eltevan.qqxmshop.api.vo.HotSaleNoInfo;
import com.eltevan.qqxmshop.main.GubunFragment;
import com.eltevan.qqxmshop.main.HomeFragment;
import com.eltevan.qqxmshop.main.MyFragment;
import com.eltevan.qqxmshop.main.RankFragment;
import com.eltevan.qqxmshop.main.ShopFragment;
import com.eltevan.qqxmshop.product.ActProductDetail;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** 启动、主界面、选城市、搜索、首页、专题列表、专题详情、网页 (J01-J08) */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
	/**
	 * Increased on every newPhone call, so numbers drawn in the same 10 ms tick still differ.
	 */
	private static int counter;

	@Before
	public void setUp() {
		// Runs before every test, so the stub server is in place before any screen sends a
		// request.
		StubHost.server();
	}

	// ---------------------------------------------------------------- J01 启动

	@Test
	public void startFirstRunShowsIntroPagesFromServerThenJumpOpensMain() throws Exception {
		// Both image caches are cleared, so cached() below can only find welcome images fetched by
		// this intro.
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiscCache();
		// setup() takes the activity through create, start and resume and makes it visible.
		ActIntro intro = Robolectric.buildActivity(ActIntro.class).setup().get();
		ViewPager pager = (ViewPager) intro.findViewById(R.id.Pager_Main);
		// Gives the pager a fixed 480 × 800 size; without measure and layout it has no width and
		// lays out no pages.
		layout(pager);
		assertEquals(2, pager.getAdapter().getCount());
		String url = StubHost.server().baseUrl() + "/app/images/welcome";
		// Waits until both welcome images are in the image loader's memory cache.
		StubHost.waitFor(() -> cached(url + "1.jpg") && cached(url + "2.jpg"));
		// 帖子与评价图片的前缀
		StubHost.waitFor(() -> StubHost.server().baseUrl().equals(AppQqxmshop.getInstance().defaultImgUrl));
		// The first run clears the firstRun preference, which is what lets later starts skip the
		// intro pages.
		assertFalse(AppQqxmshop.getInstance().getPrefBoolean("firstRun", true));

		intro.findViewById(R.id.btn_jump).performClick();
		assertEquals(ActMain.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
		assertTrue(intro.isFinishing());
	}

	@Test
	public void startSwipePastLastPageLaterRunsAndPushExtrasGoOnToMain() throws Exception {
		// 滑过最后一页
		ActIntro intro = Robolectric.buildActivity(ActIntro.class).setup().get();
		ViewPager pager = (ViewPager) intro.findViewById(R.id.Pager_Main);
		layout(pager);
		// Jumps to the last page without animation; landing there starts nothing by itself.
		pager.setCurrentItem(1, false);
		assertNull(shadowOf(intro).getNextStartedActivity());
		// A 200 px fake drag to the left from the last page has no page to reach, and the intro
		// treats that as leaving and starts ActMain.
		pager.beginFakeDrag();
		pager.fakeDragBy(-200);
		pager.endFakeDrag();
		assertEquals(ActMain.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());

		// 以后的启动: 不显示引导页, 自己进入主界面; 推送的附加数据交给主界面, 主界面打开帖子
		Intent push = new Intent().putExtra("orderId", "170112").putExtra("msg", "有新回复").putExtra("index", 2);
		// The intro above has already cleared firstRun, so this start shows no pages and the pager
		// keeps a null adapter.
		ActIntro later = Robolectric.buildActivity(ActIntro.class, push).setup().get();
		assertNull(((ViewPager) later.findViewById(R.id.Pager_Main)).getAdapter());
		// The intro finishes by itself but not at once, so the test waits for it.
		StubHost.waitFor(() -> later.isFinishing());
		Intent next = shadowOf(later).getNextStartedActivity();
		assertEquals(ActMain.class.getName(), next.getComponent().getClassName());
		assertEquals("170112", next.getStringExtra("orderId"));
		assertEquals("有新回复", next.getStringExtra("msg"));
		assertEquals(2, next.getIntExtra("index", 0));
		// An ActMain started with the forwarded extras opens ActPushSubComment right away and
		// passes orderId on.
		ActMain main = Robolectric.buildActivity(ActMain.class, next).setup().get();
		Intent post = shadowOf(main).getNextStartedActivity();
		assertEquals(ActPushSubComment.class.getName(), post.getComponent().getClassName());
		assertEquals("170112", post.getStringExtra("orderId"));
	}

	@Test
	public void startLoggedInLoadsCustomerInfoAndDefaultAddress() throws Exception {
		String phone = newPhone();
		String id = register(phone);
		// Stores an address for the new user with the flag Y. The intro is expected to show it as
		// app.Address, with district and street joined: 西湖区 + 文三路1号.
		assertEquals("true", addOrder.getInstance(96, id, "李四", phone, "西湖区", "文三路1号", "Y", "120.1", "30.2").getString("success"));
		AppQqxmshop app = AppQqxmshop.getInstance();
		// Only employeeno is set, not the phone, so the phone checked below must come from the
		// intro's own load.
		app.employeeno = id;
		Robolectric.buildActivity(ActIntro.class).setup();
		StubHost.waitFor(() -> phone.equals(app.PhoneNumber) && "西湖区文三路1号".equals(app.Address));
		assertEquals("1000", app.usertype);
		assertEquals(phone, app.getPrefString("userPhone"));
	}

	// ---------------------------------------------------------------- J02 主界面

	@Test
	public void mainTabsSwitchPagesAndBackAsksBeforeExit() throws Exception {
		ActMain main = main();
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		// The tab ids are in the same order as pager pages 0 to 4.
		int[] tabs = { R.id.rb_home, R.id.rb_rank, R.id.rb_gubun, R.id.rb_shopping_car, R.id.rb_my };
		// The home tab's title is not checked, so its entry is null.
		String[] titles = { null, "排行", "分类", main.getString(R.string.msg_by_car_title), main.getString(R.string.msg_mine_title) };
		// Going from the last tab down to the first means every click moves the pager; starting at
		// the home tab would click the page already shown.
		for (int i = tabs.length - 1; i >= 0; i--) {
			main.findViewById(tabs[i]).performClick();
			// Runs the click's page switch and title update before the assertions.
			idle();
			assertEquals(i, pager.getCurrentItem());
			if (titles[i] != null)
				assertEquals(titles[i], text(main, R.id.tv_title));
		}
		// instantiateItem on a page that exists returns the fragment the adapter already holds at
		// position 2.
		assertTrue(pager.getAdapter().instantiateItem(pager, 2) instanceof GubunFragment);

		// The back key goes to onKeyDown directly; it opens a dialog instead of finishing.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit.isShowing());
		assertTrue(texts(exit.getWindow().getDecorView()).contains("确定要退出吗？"));
		assertFalse(main.isFinishing());
		// The button is found by its text in the dialog's view tree.
		click(exit.getWindow().getDecorView(), "确定");
		idle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void mainRecreatedByTheSystemKeepsItsRestoredPagesWorking() throws Exception {
		// The controller is kept so the same activity can be recreated the way the system would do
		// it.
		ActivityController<ActMain> screen = Robolectric.buildActivity(ActMain.class).setup();
		screen.get().findViewById(R.id.rb_rank).performClick();
		idle();
		// 系统重建界面: 首页、排行、分类三页经无参构造重建, 各自再加载
		screen.recreate();
		ActMain main = screen.get();
		// These are the fragments the fragment manager brought back, the ones that must still
		// work.
		View home = restored(main, HomeFragment.class).getView(), gubun = restored(main, GubunFragment.class).getView();
		// Both restored pages load again: the home list gets an adapter and the category list
		// shows 4 rows.
		StubHost.waitFor(() -> ((RecyclerView) home.findViewById(R.id.lv_list)).getAdapter() != null
				&& ((ListView) gubun.findViewById(R.id.listview)).getCount() == 4);
		assertEquals(4, ((ViewGroup) gubun.findViewById(R.id.ll_sub_type)).getChildCount());
		// 重建的排行页点价格排序
		ViewGroup tabs = (ViewGroup) restored(main, RankFragment.class).getView().findViewById(R.id.mRadioGroup_content);
		// Child 1 of the rank tab strip is the price sort tab.
		tabs.getChildAt(1).performClick();
		idle();
		assertTrue(tabs.getChildAt(1).isSelected());
		// 在“我的”页时重建: 重建的我的页点购物车, 主界面转到购物车页
		main.findViewById(R.id.rb_my).performClick();
		idle();
		// Recreates again, this time while the "my" page is showing.
		screen.recreate();
		ActMain again = screen.get();
		restored(again, MyFragment.class).getView().findViewById(R.id.ll_my_shop_car).performClick();
		idle();
		// Page 3 is the cart page, the fourth tab in the order used above.
		assertEquals(3, ((ViewPager) again.findViewById(R.id.viewpager)).getCurrentItem());
	}

	/** 系统重建的该类页面 (不是 ActMain 新建的那一页) */
	private static Fragment restored(ActMain main, Class<?> type) {
		// Walks all fragments the manager holds. A fragment counts only if it has the given type,
		// is not in main.list and has a view; otherwise null is returned.
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (type.isInstance(f) && !main.list.contains(f) && f.getView() != null)
				return f;
		return null;
	}

	@Test
	public void mainMerchantGetsShopTab() throws Exception {
		// usertype 1001 is the merchant case.
		logIn("13800000001", "100001", "1001");
		ActMain main = main();
		// Merchants get the second tab group: gr_group is hidden and gr_group1 is shown.
		assertEquals(View.GONE, main.findViewById(R.id.gr_group).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.gr_group1).getVisibility());
		main.findViewById(R.id.rb_shop1).performClick();
		idle();
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		// For merchants the shop tab takes page 2, where other users have the category page.
		assertEquals(2, pager.getCurrentItem());
		assertEquals("商家", text(main, R.id.tv_title));
		assertTrue(pager.getAdapter().instantiateItem(pager, 2) instanceof ShopFragment);
		// 退出登录后同一位置是分类页, 不沿用商家页
		logIn("", "", "");
		// The test relies on this HOME_CHECK broadcast to make ActMain redo its tabs after the
		// logout.
		main.sendBroadcast(new Intent(ActMain.HOME_CHECK).putExtra("home", "show"));
		idle();
		main.findViewById(R.id.rb_gubun).performClick();
		idle();
		assertTrue(pager.getAdapter().instantiateItem(pager, 2) instanceof GubunFragment);
	}

	@Test
	public void mainCartBadgeSumsServerCartAndConfigIsLoaded() throws Exception {
		String phone = newPhone();
		String id = register(phone);
		// Two cart rows with 2 and 3 items; the badge below must show their sum, 2 + 3 = 5.
		addOrder.getInstance(32, id, phone, "100101", "2", "29.90");
		addOrder.getInstance(32, id, phone, "100202", "3", "6.80");
		logIn(phone, id, "1000");
		ActMain main = main();
		// The badge stays hidden until the cart reply has arrived.
		StubHost.waitFor(() -> main.findViewById(R.id.fl_shop_car).getVisibility() == View.VISIBLE);
		assertEquals("5", text(main, R.id.tv_my_car_count));
		AppQqxmshop app = AppQqxmshop.getInstance();
		// The config lists load in the background; each must reach 3 entries.
		StubHost.waitFor(() -> app.couponrule.size() == 3 && app.histories.size() == 3);
		assertEquals("1003", app.histories.get(1).getdomaincode());
	}

	@Test
	public void mainFirstLocationFixOffersToSwitchCity() throws Exception {
		// A saved city that differs from the located one is what leads to the switch dialog.
		AppQqxmshop.getInstance().setPrefString("city", "北京市");
		ActMain main = main();
		// Calls onLocationChanged directly with a made-up fix, not through a location service.
		main.onLocationChanged(fix("杭州市"));
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(texts(dialog.getWindow().getDecorView()).contains("要切换为杭州市吗?"));
		click(dialog.getWindow().getDecorView(), main.getString(R.string.filed_dialog_queren));
		assertEquals("杭州市", AppQqxmshop.getInstance().getPrefString("city"));
		assertEquals("杭州市", text(main, R.id.tv_city));

		// 只有第一次定位提示; 没有保存城市时直接显示定位的城市
		main.onLocationChanged(fix("宁波市"));
		idle();
		// The latest dialog is still the first one, so the second fix showed no prompt.
		assertEquals(dialog, ShadowDialog.getLatestDialog());
		AppQqxmshop.getInstance().setPrefString("city", "");
		// A new ActMain with no saved city.
		ActMain fresh = main();
		fresh.onLocationChanged(fix("宁波市"));
		idle();
		// Still no new dialog; the located city is shown straight away.
		assertEquals(dialog, ShadowDialog.getLatestDialog());
		assertEquals("宁波市", text(fresh, R.id.tv_city));
	}

	// ---------------------------------------------------------------- J03 选城市

	@Test
	public void cityPickedFromListIsSavedAndShown() throws Exception {
		ActivityController<ActMain> ctl = Robolectric.buildActivity(ActMain.class).setup();
		ActMain main = ctl.get();
		main.findViewById(R.id.tv_city).performClick();
		// The city list is opened for a result, so its Intent is read from the for-result record.
		Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
		ActCityList cities = Robolectric.buildActivity(ActCityList.class, intent).setup().get();
		ListView list = (ListView) cities.findViewById(R.id.lv_list);
		// Row 0 is the hot group, which holds a grid of city cells.
		View hot = list.getAdapter().getView(0, null, list);
		assertEquals("热门", ((TextView) hot.findViewById(R.id.tv_catalog)).getText().toString());
		AdapterView<?> cells = (AdapterView<?>) hot.findViewById(R.id.listview_item_gridview);
		// The fifth cell of the hot grid is expected to be 杭州市.
		View hangzhou = cells.getAdapter().getView(4, null, cells);
		assertEquals("杭州市", text(hangzhou, R.id.tv_city_name));
		hangzhou.findViewById(R.id.tv_city_name).performClick();
		assertTrue(cities.isFinishing());
		// Picking a city ends the list with result code 1000.
		assertEquals(1000, shadowOf(cities).getResultCode());
		assertEquals("杭州市", AppQqxmshop.getInstance().getPrefString("city"));
		// No activity result is delivered here, so after pause and resume the label must come from
		// the saved preference.
		ctl.pause().resume();
		assertEquals("杭州市", text(main, R.id.tv_city));
	}

	@Test
	public void cityListFiltersByTypedTextAndJumpsByLetter() throws Exception {
		// This test opens the list with type "0" and later with "1", so both modes are exercised.
		Intent intent = new Intent().putExtra("type", "0");
		ActCityList cities = Robolectric.buildActivity(ActCityList.class, intent).setup().get();
		ListView list = (ListView) cities.findViewById(R.id.lv_list);
		// The list needs a size to have child views; it is laid out again after the letter jump so
		// that child 0 is the new first visible row.
		layout(list);
		cities.onTouchingLetterChanged("H");
		layout(list);
		assertEquals("H", text(list.getChildAt(0), R.id.tv_catalog));

		((EditText) cities.findViewById(R.id.et_city_list)).setText("州");
		// Filtering is not finished at once, so the test waits until rows exist, the first has
		// data and the side bar is hidden.
		StubHost.waitFor(() -> list.getAdapter().getCount() > 0 && list.getAdapter().getItem(0) != null && cities.findViewById(R.id.sideBar).getVisibility() == View.GONE);
		// Every filtered row contains the typed character.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			assertTrue(text(list.getAdapter().getView(i, null, list), R.id.tv_city_name).contains("州"));
		int n = list.getAdapter().getCount();
		View row = list.getAdapter().getView(n - 1, null, list);
		String city = text(row, R.id.tv_city_name);
		// Clicks the last filtered row; its name must be saved and also returned in the result
		// Intent.
		list.performItemClick(row, n - 1, n - 1);
		assertEquals(city, AppQqxmshop.getInstance().getPrefString("city"));
		assertEquals(city, shadowOf(cities).getResultIntent().getStringExtra("city"));

		// 没有匹配时列表为空; 清空关键字恢复分组列表与侧栏
		Intent again = new Intent().putExtra("type", "1");
		ActCityList other = Robolectric.buildActivity(ActCityList.class, again).setup().get();
		ListView list2 = (ListView) other.findViewById(R.id.lv_list);
		EditText et = (EditText) other.findViewById(R.id.et_city_list);
		// No city matches 纽约.
		et.setText("纽约");
		StubHost.waitFor(() -> other.findViewById(R.id.sideBar).getVisibility() == View.GONE);
		assertEquals(0, list2.getAdapter().getCount());
		// Clearing the text brings back the grouped list with the hot group first.
		et.setText("");
		StubHost.waitFor(() -> other.findViewById(R.id.sideBar).getVisibility() == View.VISIBLE);
		assertEquals("热门", text(list2.getAdapter().getView(0, null, list2), R.id.tv_catalog));
	}

	@Test
	public void cityTappedWhileNextSearchRunsIsTheOneShown() throws Exception {
		ActCityList cities = Robolectric.buildActivity(ActCityList.class, new Intent().putExtra("type", "1")).setup().get();
		ListView list = (ListView) cities.findViewById(R.id.lv_list);
		EditText et = (EditText) cities.findViewById(R.id.et_city_list);
		// First query; the test waits until its results are shown.
		et.setText("杭州");
		StubHost.waitFor(() -> cities.findViewById(R.id.sideBar).getVisibility() == View.GONE);
		assertEquals("杭州市", text(list.getAdapter().getView(0, null, list), R.id.tv_city_name));
		// 下一个关键字在后台查询, 结果尚未显示时点第一行
		et.setText("宁波");
		// The 500 ms sleep lets the 宁波 search start without its result reaching the list, because
		// the main looper is not run in between.
		Thread.sleep(500);
		// A null view still gives position 0 to the listener. The city returned must be the row on
		// screen, 杭州市, not one from the pending search.
		list.performItemClick(null, 0, 0);
		assertEquals("杭州市", shadowOf(cities).getResultIntent().getStringExtra("city"));
	}

	// ---------------------------------------------------------------- J04 搜索

	@Test
	public void searchByNameListsServerProductsAndRowOpensProduct() throws Exception {
		ActMain main = main();
		main.findViewById(R.id.et_search).performClick();
		// ActSearch is built from the Intent that the search field started.
		ActSearch search = Robolectric.buildActivity(ActSearch.class, shadowOf(main).getNextStartedActivity()).setup().get();
		((EditText) search.findViewById(R.id.et_search)).setText("苹果");
		search.findViewById(R.id.tv_search_ok).performClick();
		ListView list = (ListView) search.findViewById(R.id.listview);
		// The footer is counted as a row, so more than 1 row means results have arrived.
		StubHost.waitFor(() -> list.getAdapter().getCount() > 1);
		assertEquals(2, list.getAdapter().getCount()); // 一行商品 + 底部栏
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("红富士苹果 2.5kg", text(row, R.id.tv_salename));
		list.performItemClick(row, 0, 0);
		Intent detail = shadowOf(search).getNextStartedActivity();
		assertEquals(ActProductDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("100101", detail.getStringExtra("saleno"));
	}

	@Test
	public void searchRefusesEmptyTextShowsEmptyResultAndPages() throws Exception {
		ActSearch search = Robolectric.buildActivity(ActSearch.class).setup().get();
		EditText et = (EditText) search.findViewById(R.id.et_search);
		ListView list = (ListView) search.findViewById(R.id.listview);
		et.setText("  ");
		search.findViewById(R.id.tv_search_ok).performClick();
		// Text made only of spaces is refused with a toast.
		assertEquals("请输入商品名称", ShadowToast.getTextOfLatestToast());

		et.setText("榴莲");
		search.findViewById(R.id.tv_search_ok).performClick();
		// Nothing matches 榴莲, so the empty view is shown.
		StubHost.waitFor(() -> search.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);

		// "g" 匹配 10 件商品: 第一页满 10 行, 再翻一页没有更多 (服务器再给最后一页)
		et.setText("g");
		search.findViewById(R.id.tv_search_ok).performClick();
		// 10 products plus the footer make 11 rows.
		StubHost.waitFor(() -> list.getAdapter().getCount() == 11);
		assertEquals(View.GONE, search.findViewById(R.id.tv_empty).getVisibility());
		// The footer is clicked to ask for page two; no rows are added, and the footer then reads
		// 没有更多了.
		TextView footer = footer(list);
		footer.performClick();
		StubHost.waitFor(() -> "没有更多了".equals(footer.getText().toString()));
		assertEquals(11, list.getAdapter().getCount());
	}

	// ---------------------------------------------------------------- J05 首页

	@Test
	public void homeShowsServerContentAndItemsOpenWhatTheyName() throws Exception {
		ActMain main = main();
		RecyclerView home = home(main);
		// 轮播 (头部) + 三图块 + 面板6 + 面板7 + 三图块 + 面板11 + 三图块 (末尾) + 热销标题 + 6 件热销
		assertEquals(14, home.getAdapter().getItemCount());
		assertEquals("红富士苹果", ((TextView) row(home, 0).findViewById(R.id.title)).getText().toString());
		String[] hot = { "100101", "100201", "100102", "100301", "100401", "100402" };
		for (int i = 0; i < hot.length; i++)
			assertEquals(hot[i], ((HotSaleNoInfo) row(home, 8 + i).findViewById(R.id.ll_hot).getTag()).getSaleno());

		// 面板 1002 → 详情, 1003 → 列表, 1005 → 网页; 三图块 1001 → 商品, 1005 → 网页; 热销 → 商品; 轮播 → 商品
		assertOpens(main, row(home, 2).findViewById(R.id.iv_pannel_hot), ActHomeDetail.class, "orderid", "6");
		assertOpens(main, row(home, 3).findViewById(R.id.iv_pannel_hot), ActHomeList.class, "orderid", "7");
		assertTrue(assertOpens(main, row(home, 5).findViewById(R.id.iv_pannel_hot), ActWeb.class, null, null).getStringExtra("url").contains("注册即送优惠券"));
		assertOpens(main, row(home, 1).findViewById(R.id.iv_one), ActProductDetail.class, "saleno", "100201");
		assertTrue(assertOpens(main, row(home, 4).findViewById(R.id.iv_one), ActWebView.class, null, null).getStringExtra("url").contains("当日下单当日送达"));
		assertOpens(main, row(home, 4).findViewById(R.id.iv_two), ActHomeList.class, "orderid", "9");
		row(home, 4).findViewById(R.id.iv_three).performClick(); // 1004: 什么也不打开
		assertNull(shadowOf(main).getNextStartedActivity());
		assertOpens(main, row(home, 6).findViewById(R.id.iv_three), ActProductDetail.class, "saleno", "100403");
		assertOpens(main, row(home, 9).findViewById(R.id.ll_hot), ActProductDetail.class, "saleno", "100201");
		ViewPager banner = (ViewPager) row(home, 0).findViewById(R.id.view_pager);
		// Clicking child 0 opens the product of the first banner page.
		assertOpens(main, banner.getChildAt(0), ActProductDetail.class, "saleno", "100101");
		// After moving one page on, the same child 0 is clicked, but the expected target is the
		// second page's list 2, so clicks follow the current page.
		banner.setCurrentItem(banner.getCurrentItem() + 1, false);
		assertEquals("当季水果", ((TextView) row(home, 0).findViewById(R.id.title)).getText().toString());
		assertOpens(main, banner.getChildAt(0), ActHomeList.class, "orderid", "2");
	}

	@Test
	public void homePullToRefreshReloadsTheSameRows() throws Exception {
		ActMain main = main();
		RecyclerView home = home(main);
		int rows = home.getAdapter().getItemCount();
		// The old adapter and its row count are kept to compare against after the refresh.
		RecyclerView.Adapter before = home.getAdapter();
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) main.findViewById(R.id.id_swipe_ly);
		// Refreshing is set by hand, then the home fragment's onRefresh is called directly, as a
		// pull would do.
		swipe.setRefreshing(true);
		((SwipeRefreshLayout.OnRefreshListener) fragmentOf(main)).onRefresh();
		// Moves the main looper clock 2300 ms forward so delayed work from the refresh runs; idle
		// alone would leave it queued.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2300));
		// The refresh installs a new adapter instead of changing the old one, so the test waits
		// for a different instance.
		StubHost.waitFor(() -> home.getAdapter() != before);
		assertFalse(swipe.isRefreshing());
		assertEquals(rows, home.getAdapter().getItemCount());
	}

	// ---------------------------------------------------------------- J06 专题列表

	@Test
	public void topicListShowsTheTopicsProductsAndRowOpensProduct() throws Exception {
		ActMain main = main();
		RecyclerView home = home(main);
		// Row 3 is the panel for topic 7, which opens ActHomeList.
		row(home, 3).findViewById(R.id.iv_pannel_hot).performClick();
		ActHomeList topic = Robolectric.buildActivity(ActHomeList.class, shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals("厨房必备", text(topic, R.id.tv_title));
		ListView list = (ListView) topic.findViewById(R.id.listview);
		StubHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
		assertEquals("花生油 1.8L", text(list.getAdapter().getView(1, null, list), R.id.tv_salename));
		// Row 2 opens product 100303.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		assertEquals("100303", shadowOf(topic).getNextStartedActivity().getStringExtra("saleno"));
	}

	@Test
	public void topicListPagesByTen() throws Exception {
		// Opens topic 9 the way a home block would, with a title and content type 1003.
		Intent intent = new Intent().putExtra("title", "全部商品").putExtra("contenttype", "1003").putExtra("orderid", "9");
		ActHomeList topic = Robolectric.buildActivity(ActHomeList.class, intent).setup().get();
		ListView list = (ListView) topic.findViewById(R.id.listview);
		// 10 products plus the footer make 11 rows.
		StubHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 11);
		footer(list).performClick();
		// Page two adds two products, giving 13 rows.
		StubHost.waitFor(() -> list.getAdapter().getCount() == 13);
		// Row 11 is the second product of page two; row 12 is the footer.
		assertEquals("牛肉干 200g", text(list.getAdapter().getView(11, null, list), R.id.tv_salename));
		TextView footer = footer(list);
		footer.performClick();
		// A further request brings nothing new, so the row count stays at 13.
		StubHost.waitFor(() -> "没有更多了".equals(footer.getText().toString()));
		assertEquals(13, list.getAdapter().getCount());

		// 没有商品的专题显示空页
		Intent none = new Intent().putExtra("contenttype", "1003").putExtra("orderid", "10");
		ActHomeList empty = Robolectric.buildActivity(ActHomeList.class, none).setup().get();
		StubHost.waitFor(() -> empty.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
	}

	// ---------------------------------------------------------------- J07 专题详情

	@Test
	public void topicDetailShowsContentAndSalenoLinkOpensProduct() throws Exception {
		ActMain main = main();
		RecyclerView home = home(main);
		row(home, 2).findViewById(R.id.iv_pannel_hot).performClick();
		ActHomeDetail detail = Robolectric.buildActivity(ActHomeDetail.class, shadowOf(main).getNextStartedActivity()).setup().get();
		WebView web = webView(detail);
		// Runs the detail page's delayed start; the test then waits until its HTML has gone
		// through loadDataWithBaseURL.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		StubHost.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("全场满100减10"));
		assertTrue(html.contains("http://saleno=100101"));
		// Returning true means the page handles the link itself, here by starting the product
		// page.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://saleno=100101/"));
		Intent product = shadowOf(detail).getNextStartedActivity();
		assertEquals(ActProductDetail.class.getName(), product.getComponent().getClassName());
		assertEquals("100101", product.getStringExtra("saleno"));
	}

	// ---------------------------------------------------------------- J08 网页

	@Test
	public void webPageLoadsTheItemsPageAndRoutesLinks() throws Exception {
		ActMain main = main();
		RecyclerView home = home(main);
		row(home, 5).findViewById(R.id.iv_pannel_hot).performClick();
		ActWeb web = Robolectric.buildActivity(ActWeb.class, shadowOf(main).getNextStartedActivity()).setup().get();
		WebView wv = webView(web);
		// ActWeb loads the item's page as data, not by URL.
		assertTrue(shadowOf(wv).getLastLoadDataWithBaseURL().data.contains("注册即送优惠券"));
		assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "http://userreg/"));
		Intent reg = shadowOf(web).getNextStartedActivity();
		assertEquals(ActLogin.class.getName(), reg.getComponent().getClassName());
		assertEquals(3, reg.getIntExtra("type", 0));
		assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "http://saleno=100402/"));
		assertEquals("100402", shadowOf(web).getNextStartedActivity().getStringExtra("saleno"));
		// Other links return false, so the WebView loads them itself.
		assertFalse(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "http://www.example.com/"));

		// Lays out the home list again before another of its rows is clicked.
		home(main);
		row(home, 4).findViewById(R.id.iv_one).performClick();
		ActWebView page = Robolectric.buildActivity(ActWebView.class, shadowOf(main).getNextStartedActivity()).setup().get();
		WebView wv2 = webView(page);
		assertTrue(shadowOf(wv2).getLastLoadDataWithBaseURL().data.contains("当日下单当日送达"));
		assertTrue(shadowOf(wv2).getWebViewClient().shouldOverrideUrlLoading(wv2, "http://saleno=100203/"));
		assertEquals("100203", shadowOf(page).getNextStartedActivity().getStringExtra("saleno"));

		// 以 http:// 开头的地址直接打开
		Intent http = new Intent().putExtra("url", StubHost.server().baseUrl() + "/app/images/share.jpg");
		ActWeb direct = Robolectric.buildActivity(ActWeb.class, http).setup().get();
		// A URL given in the Intent goes to loadUrl, which is why getLastLoadedUrl is checked
		// here.
		assertEquals(StubHost.server().baseUrl() + "/app/images/share.jpg", shadowOf(webView(direct)).getLastLoadedUrl());
		// https 地址同样直接打开; 不带地址的新 Intent 不换页
		String https = "https://www.example.com/p";
		ActWeb secure = Robolectric.buildActivity(ActWeb.class, new Intent().putExtra("url", https)).setup().get();
		assertEquals(https, shadowOf(webView(secure)).getLastLoadedUrl());
		ActivityController<ActWebView> c = Robolectric.buildActivity(ActWebView.class, new Intent().putExtra("url", https)).setup();
		assertEquals(https, shadowOf(webView(c.get())).getLastLoadedUrl());
		// A new Intent with only a title leaves the loaded page alone; the next one, which has a
		// URL, loads https + "2".
		c.newIntent(new Intent().putExtra("title", "详细信息"));
		c.newIntent(new Intent().putExtra("url", https + "2"));
		assertEquals(https + "2", shadowOf(webView(c.get())).getLastLoadedUrl());
	}

	// ---------------------------------------------------------------- 工具

	// 新手机号 (前缀 1362 只在本类使用)
	private static synchronized String newPhone() {
		// Always 11 characters. For example, (171234567890 + 1) % 10000000 = 4567891 gives
		// 13624567891.
		return String.format("1362%07d", (System.currentTimeMillis() / 10 + ++counter) % 10000000);
	}

	private static String register(String phone) {
		// Only step 16 and a login are run here; the login's success flag is not checked.
		assertEquals("true", searchTelephone.getInstance(16, phone).getString("success"));
		return chkMobileLogin.getInstance(20, phone, "123456", "", "").getString("employeeno");
	}

	private static void logIn(String phone, String id, String usertype) {
		// Writes both the in-memory fields and the stored preferences, so screens that read either
		// one see the same user.
		AppQqxmshop app = AppQqxmshop.getInstance();
		app.employeeno = id;
		app.PhoneNumber = phone;
		app.usertype = usertype;
		app.setPrefString("employeeno", id);
		app.setPrefString("userPhone", phone);
		app.setPrefString("usertype", usertype);
	}

	private static ActMain main() {
		// Builds a new, fully set-up ActMain on each call.
		return Robolectric.buildActivity(ActMain.class).setup().get();
	}

	private static RecyclerView home(ActMain main) throws Exception {
		RecyclerView home = (RecyclerView) main.findViewById(R.id.lv_list);
		// More than 1 item means content has arrived beyond the banner header.
		StubHost.waitFor(() -> home.getAdapter() != null && home.getAdapter().getItemCount() > 1);
		// The 20000 px height lets every row be laid out, so row() finds a view holder for each
		// position; rows outside a short layout would have none.
		home.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
		home.layout(0, 0, 480, 20000);
		return home;
	}

	private static Object fragmentOf(ActMain main) {
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		// Page 0 is the home fragment; instantiateItem returns the one the adapter already holds.
		return pager.getAdapter().instantiateItem(pager, 0);
	}

	private static View row(RecyclerView rv, int position) {
		// Works only for rows that are laid out; other positions have no holder.
		return rv.findViewHolderForAdapterPosition(position).itemView;
	}

	private static Intent assertOpens(Activity from, View click, Class<?> target, String extra, String value) {
		click.performClick();
		// Only the next started Intent is checked, so each click must start exactly the target.
		// The failure message is the target's simple name when nothing was started.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull(target.getSimpleName(), next);
		assertEquals(target.getName(), next.getComponent().getClassName());
		if (extra != null)
			assertEquals(value, next.getStringExtra(extra));
		return next;
	}

	private static WebView webView(Activity activity) {
		// The WebView is taken as the first child of ll_web.
		return (WebView) ((ViewGroup) activity.findViewById(R.id.ll_web)).getChildAt(0);
	}

	private static TextView footer(ListView list) {
		// The footer is the adapter's last row, and its first child is the label TextView.
		return (TextView) ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
	}

	private static AMapLocation fix(String city) {
		AMapLocation loc = new AMapLocation("gps");
		// Error code 0 marks the fix as successful, so the app uses its city.
		loc.setErrorCode(0);
		loc.setCity(city);
		loc.setLatitude(30.27);
		loc.setLongitude(120.15);
		return loc;
	}

	private static void layout(View v) {
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 800);
	}

	private static boolean cached(String url) {
		// Matches by prefix, because the memory-cache key may add to the URL.
		for (String key : ImageLoader.getInstance().getMemoryCache().keys())
			if (key.startsWith(url))
				return true;
		return false;
	}

	private static void idle() {
		// Runs only the main-looper tasks that are due now; delayed ones need idleFor, as in the
		// refresh test.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String texts(View v) {
		// Collects the text of every TextView in the tree, depth first and one per line, for
		// contains checks.
		StringBuilder b = new StringBuilder();
		if (v instanceof TextView)
			b.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				b.append(texts(((ViewGroup) v).getChildAt(i)));
		return b.toString();
	}

	private static void click(View root, String label) {
		// Clicks every TextView whose text matches, not only the first one, because the search of
		// sibling branches goes on after a match.
		if (root instanceof TextView && label.equals(((TextView) root).getText().toString())) {
			root.performClick();
			return;
		}
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				click(((ViewGroup) root).getChildAt(i), label);
	}
}

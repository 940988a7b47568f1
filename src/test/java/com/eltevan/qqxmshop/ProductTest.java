/*
 * Robolectric tests that drive the shop's screens against the server that setUp starts through
 * StubHost: rankings, category and merchant product lists, product detail, evaluations and the
 * photo album. Each test builds activities, taps views, then checks view text, toasts, started
 * intents and cart quantities read back from the server through the api classes. The helpers fall
 * into polling (until, settle, untilToast), session setup (login, loginNewConsumer), server reads
 * (qty) and access to list rows, footers and quantity steppers. State is shared through the
 * AppQqxmshop singleton, which login fills and the screens read, and through the static fields seq
 * and last. Within a test the order matters: log in before opening a screen, and wait for a list
 * to load before stepping or clicking its rows.
 */
package com.eltevan.qqxmshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eltevan.qqxmshop.api.cs.addOrder;
import com.eltevan.qqxmshop.api.cs.chkMobileLogin;
import com.eltevan.qqxmshop.api.cs.searchCustomerCardList;
import com.eltevan.qqxmshop.api.cs.searchTelephone;
import com.eltevan.qqxmshop.api.vo.CustomerCardItem;
import com.eltevan.qqxmshop.main.GubunFragment;
import com.eltevan.qqxmshop.main.ShopCarFragment;
import com.eltevan.qqxmshop.main.ShopFragment;
import com.eltevan.qqxmshop.product.ActAlbumView;
import com.eltevan.qqxmshop.product.ActEvaluate;
import com.eltevan.qqxmshop.product.ActProductDetail;
import com.eltevan.qqxmshop.rank.RankListFragment;
import com.eltevan.qqxmshop.utils.ACache;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProductTest {
	/**
	 * Raised by loginNewConsumer before each phone number is formatted, so the first number ends
	 * in 0001; nothing in this class resets it.
	 */
	private static int seq;

	@Before
	public void setUp() {
		// Runs before every test, ahead of any activity or api call the test makes.
		StubHost.server();
	}

	/** 等待条件成立; 主线程的时钟每次前进 100 毫秒, 让延时发出的消息 (如 800 毫秒后加载) 也能运行 */
	private static void until(Callable<Boolean> condition) throws Exception {
		// The polling itself belongs to StubHost.waitFor. Each check first advances the main
		// looper's clock, so a message posted 800 ms ahead runs after about eight checks. Any
		// exception from the condition is thrown out of call().
		StubHost.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return condition.call();
		});
	}

	/** 让主线程与后台线程再运行一秒 */
	private static void settle() throws Exception {
		// Ten rounds of 100 ms main-looper time plus 50 ms of real sleep, which gives background
		// threads wall-clock time as well; in total one second of looper time and about half a
		// second of real time.
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
	}

	/**
	 * Only the most recent toast is compared. Before any toast is shown the shadow returns null,
	 * and text.equals(null) is false, so polling simply goes on.
	 */
	private static void untilToast(String text) throws Exception {
		until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** 以该手机号登录 (密码 123456), 返回用户编号 */
	private static String login(String tel) {
		// Request code 20 with the fixed password and two empty trailing arguments. The response
		// fields are copied into the app singleton that the screens read, and the returned
		// employeeno is what qty takes as customerid.
		chkMobileLogin r = chkMobileLogin.getInstance(20, tel, "123456", "", "");
		AppQqxmshop app = AppQqxmshop.getInstance();
		app.employeeno = r.getString("employeeno");
		app.PhoneNumber = tel;
		app.usertype = r.getString("usertype");
		app.fullname = r.getString("fullname");
		app.shopmarkup = r.getString("shopmarkup");
		app.bonusbalance = r.getString("bonusbalance");
		app.customerlevelid = r.getString("customerlevelid");
		return app.employeeno;
	}

	/** 注册一个新顾客并登录 */
	private static String loginNewConsumer() {
		// With seq at 5 the number is the seven-digit prefix plus "0005", eleven digits in all.
		// The code-16 lookup runs before the login and its result is ignored.
		String tel = String.format("1390418%04d", ++seq);
		searchTelephone.getInstance(16, tel);
		return login(tel);
	}

	/** 服务器上购物车 (33 顾客, 28 商户进货单) 中该商品的数量 */
	private static int qty(int code, String customerid, String saleno) {
		// Adds up orderqty over every cart line whose saleno matches. Two lines of 2 and 1 for the
		// same product give 3. A product that is absent gives 0.
		int n = 0;
		for (CustomerCardItem item : searchCustomerCardList.getInstance(code, customerid).getArrayList())
			if (saleno.equals(item.getSaleno()))
				n += Integer.parseInt(item.getOrderqty());
		return n;
	}

	private static ActMain startMain() {
		// setup() takes the activity through create, start, resume and visible, so its views are
		// laid out and any load it begins in those callbacks has started.
		return Robolectric.buildActivity(ActMain.class, new Intent()).setup().get();
	}

	private static ActProductDetail startDetail(String saleno, String ispreorder) {
		// The detail screen reads both extras: which product to show, and "Y" or "N" for
		// ispreorder.
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ActProductDetail.class);
		intent.putExtra("saleno", saleno);
		intent.putExtra("ispreorder", ispreorder);
		return Robolectric.buildActivity(ActProductDetail.class, intent).setup().get();
	}

	/**
	 * Casts to TextView, so id must name a text view in the activity's current layout.
	 */
	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static ListView list(Fragment f) {
		return (ListView) f.getView().findViewById(R.id.listview);
	}

	/** 列表中的行数 (不含底部栏) */
	private static int rows(ListView lv) {
		// The adapter count includes footer views, so they are subtracted: 10 products plus one
		// footer give 11 - 1 = 10. A list that has no adapter yet counts as 0 rows.
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getFooterViewsCount();
	}

	private static View row(ListView lv, int pos) {
		// Passes convertView as null, so every call inflates a fresh row. Listeners the adapter
		// attaches in getView still work on it, but it is not the view shown on screen.
		return lv.getAdapter().getView(pos, null, lv);
	}

	/** 用户看到的第 pos 行中 id 的文字 */
	private static String text(ListView lv, int pos, int id) {
		// Positions past the loaded rows return an empty string rather than throwing, so polling
		// conditions may read rows that have not arrived yet.
		return pos >= rows(lv) ? "" : ((TextView) row(lv, pos).findViewById(id)).getText().toString();
	}

	private static void click(ListView lv, int pos) {
		// The position doubles as the item id.
		lv.performItemClick(row(lv, pos), pos, pos);
	}

	/** 列表底部的“加载更多”栏 */
	private static TextView footer(ListView lv) {
		// Takes the adapter's last position to be the footer, and the footer's first child to be
		// its label.
		return (TextView) ((ViewGroup) lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv)).getChildAt(0);
	}

	/** 商品行的加号 (0) 或减号 (1): 它们与数量并排, 编号已被适配器改为行号 */
	private static void step(ListView lv, int pos, boolean plus) {
		// Reached through tv_count because the buttons' own ids are rewritten. In that parent,
		// child 0 is the minus button and child 2 the plus button, with the count between them.
		ViewGroup stepper = (ViewGroup) row(lv, pos).findViewById(R.id.tv_count).getParent();
		stepper.getChildAt(plus ? 2 : 0).performClick();
	}

	/**
	 * Returns the first fragment of the type whose view exists. A null id skips the check of the
	 * "id" argument; otherwise the "id" argument must equal it.
	 */
	private static <T extends Fragment> T fragment(ActMain main, Class<T> type, String id) {
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (type.isInstance(f) && f.getView() != null && (id == null || id.equals(f.getArguments().getString("id"))))
				return type.cast(f);
		return null;
	}

	/** 该页面的商品列表加载出 n 行 */
	private static <T extends Fragment> ListView loaded(ActMain main, Class<T> type, String id, int n) throws Exception {
		// The fragment is looked up again on every check and after the wait, so a fragment the
		// pager creates or replaces during loading is still found.
		until(() -> fragment(main, type, id) != null && rows(list(fragment(main, type, id))) == n);
		return list(fragment(main, type, id));
	}

	private static Intent next(android.app.Activity a) {
		// Robolectric removes the intent it returns, so a second call gives the next started
		// activity or null; one evaluation test relies on that null.
		Intent i = shadowOf(a).getNextStartedActivity();
		return i;
	}

	/** 换成该网络 (null 为断网), 返回原来的网络; 断网时应用读缓存, 故先删去缓存里的这一页 (接口名加起始行) */
	private static NetworkInfo network(NetworkInfo info, String page) {
		// The cache entry goes first, so a page fetched while offline finds neither network nor
		// cache. A key such as "searchSalenoInfoList10" is the page starting at row 10. The
		// previous network is returned so that the test can hand it back later.
		ACache.get(AppQqxmshop.getInstance()).remove(page);
		ConnectivityManager cm = (ConnectivityManager) AppQqxmshop.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo was = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(info);
		return was;
	}

	// ---------------------------------------------------------------- J09 排行

	@Test
	public void rankingsListSalesPriceBothWaysAndNewestByPage() throws Exception {
		// Tab 0 ranks by sales and its footer adds two rows to make 12. Tab 1 ranks by price, and
		// tapping it a second time reverses the order. Tab 2 lists the newest products, and
		// tapping one of its rows starts the detail screen with that row's product number.
		ActMain main = startMain();
		main.findViewById(R.id.rb_rank).performClick();
		ListView sales = loaded(main, RankListFragment.class, "0", 10);
		assertEquals("赣南脐橙 3kg", text(sales, 0, R.id.tv_salename));
		assertEquals("已售500", text(sales, 0, R.id.tv_salenum));
		footer(sales).performClick();
		until(() -> rows(sales) == 12);
		assertEquals("牛肉干 200g", text(sales, 11, R.id.tv_salename));

		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.mRadioGroup_content);
		tabs.getChildAt(1).performClick();
		// The list is taken at once. The wait then checks both the first name and the row count,
		// because a partly filled list could show either one alone.
		ListView price = list(fragment(main, RankListFragment.class, "1"));
		until(() -> "黄瓜 1kg".equals(text(price, 0, R.id.tv_salename)) && rows(price) == 10);
		assertEquals("￥5.5", text(price, 0, R.id.tv_unit_price));
		tabs.getChildAt(1).performClick();
		until(() -> "每日坚果 30袋".equals(text(price, 0, R.id.tv_salename)));

		tabs.getChildAt(2).performClick();
		ListView newest = loaded(main, RankListFragment.class, "2", 10);
		assertEquals("有机西兰花 500g", text(newest, 0, R.id.tv_salename));
		click(newest, 0);
		Intent detail = next(main);
		assertEquals(ActProductDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("100201", detail.getStringExtra("saleno"));
	}

	@Test
	public void rankingsStopPagingAtTheEnd() throws Exception {
		// Once the second page has brought the list to 12, another footer tap adds no rows and the
		// footer label changes to its no-more text.
		ActMain main = startMain();
		main.findViewById(R.id.rb_rank).performClick();
		ListView sales = loaded(main, RankListFragment.class, "0", 10);
		footer(sales).performClick();
		until(() -> rows(sales) == 12);
		footer(sales).performClick();
		until(() -> "没有更多了".equals(footer(sales).getText().toString()));
		assertEquals(12, rows(sales));
	}

	@Test
	public void rankingsKeepTheirRowsWhenTheNextPageFails() throws Exception {
		ActMain main = startMain();
		main.findViewById(R.id.rb_rank).performClick();
		ListView sales = loaded(main, RankListFragment.class, "0", 10);
		// The next fetch would start at row 10. With no network and that cache entry gone it
		// fails, the footer returns to its load-more label and the ten rows stay. After the old
		// network is restored the same tap loads the last two rows.
		NetworkInfo net = network(null, "searchSalenoInfoList10");
		footer(sales).performClick();
		until(() -> "加载更多".equals(footer(sales).getText().toString()));
		assertEquals(10, rows(sales));
		network(net, "");
		footer(sales).performClick();
		until(() -> rows(sales) == 12);
		assertEquals("牛肉干 200g", text(sales, 11, R.id.tv_salename));
	}
	// ---------------------------------------------------------------- J10 分类, J11 商家进货

	@Test
	public void categoriesAddTheChosenProductsToTheCart() throws Exception {
		// A fresh consumer starts with an empty server cart, so the quantities below can be
		// checked as exact numbers.
		String me = loginNewConsumer();
		ActMain main = startMain();
		main.findViewById(R.id.rb_gubun).performClick();
		ListView fruit = loaded(main, GubunFragment.class, null, 3);
		View page = fragment(main, GubunFragment.class, null).getView();
		// The category page shows four sub-type entries once categories arrive.
		assertEquals(4, ((ViewGroup) page.findViewById(R.id.ll_sub_type)).getChildCount());
		assertEquals("红富士苹果 2.5kg(100101)", text(fruit, 0, R.id.tv_title));
		// Two plus taps on row 0 and one on row 1: row 0 shows 2 and the page badge shows the sum,
		// 3. After the cart button is tapped the server holds 2 and 1, the main badge reads 3 and
		// the page badge resets to 0.
		step(fruit, 0, true);
		step(fruit, 0, true);
		step(fruit, 1, true);
		assertEquals("2", text(fruit, 0, R.id.tv_count));
		assertEquals("3", ((TextView) page.findViewById(R.id.tv_car_count)).getText().toString());
		page.findViewById(R.id.iv_shopping_car).performClick();
		untilToast("已加入进货单");
		assertEquals(2, qty(33, me, "100101"));
		assertEquals(1, qty(33, me, "100102"));
		until(() -> "3".equals(text(main, R.id.tv_my_car_count)));
		assertEquals(View.VISIBLE, main.findViewById(R.id.fl_shop_car).getVisibility());
		assertEquals("0", ((TextView) page.findViewById(R.id.tv_car_count)).getText().toString());

		// From the consumer category list the detail intent carries ispreorder "N"; the merchant
		// catalogue passes "Y".
		click(fruit, 2);
		Intent detail = next(main);
		assertEquals(ActProductDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("100103", detail.getStringExtra("saleno"));
		assertEquals("N", detail.getStringExtra("ispreorder"));
	}

	/** 点搜索; ShadowActivity.getCurrentFocus 只答测试交给它的视图, 于是交给它窗口里真有焦点的视图 */
	private static void search(ActMain main, View page) {
		// findFocus can return null, which gives the shadow the same no-focus state that the
		// empty-search test sets directly.
		shadowOf(main).setCurrentFocus(main.getWindow().getDecorView().findFocus());
		page.findViewById(R.id.tv_search).performClick();
	}

	@Test
	public void categoriesLoadedAfterTheScreenWasLeftHideTheirLoadingQuietly() throws Exception {
		// The controller is kept so that the test can drive lifecycle steps after setup.
		ActivityController<ActMain> screen = Robolectric.buildActivity(ActMain.class, new Intent()).setup();
		ActMain main = screen.get();
		main.findViewById(R.id.rb_gubun).performClick();
		// This check does not itself advance the main looper, unlike until. After the loading
		// dialog appears the screen is paused and stopped with its state saved, so the load ends
		// after state saving; the dialog must still be gone.
		StubHost.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("Loading") != null);
		screen.pause().saveInstanceState(new Bundle()).stop();
		loaded(main, GubunFragment.class, null, 3);
		assertEquals(null, main.getSupportFragmentManager().findFragmentByTag("Loading"));
	}

	@Test
	public void categoriesLoadDueAfterTheScreenIsGoneEndsQuietly() throws Exception {
		ActivityController<ActMain> screen = Robolectric.buildActivity(ActMain.class, new Intent()).setup();
		ActMain main = screen.get();
		main.findViewById(R.id.rb_gubun).performClick();
		// idle() runs only messages already due and does not move the clock forward, so the
		// fragment exists while the delayed product load is still pending.
		shadowOf(Looper.getMainLooper()).idle();
		View page = fragment(main, GubunFragment.class, null).getView();
		// 分类已到, 商品 800 毫秒后才加载; 其间用户离开了应用
		until(() -> ((ViewGroup) page.findViewById(R.id.ll_sub_type)).getChildCount() == 4);
		// The screen is destroyed between the arrival of the categories and the delayed product
		// load.
		screen.pause().stop().destroy();
		// 加载线程照常走完 (它收尾时隐藏 fl_shop), 不因界面已不在而崩溃
		until(() -> page.findViewById(R.id.fl_shop).getVisibility() == View.GONE);
	}

	@Test
	public void categoriesAddedToTheCartAsTheScreenGoesStillCount() throws Exception {
		String me = loginNewConsumer();
		ActivityController<ActMain> screen = Robolectric.buildActivity(ActMain.class, new Intent()).setup();
		ActMain main = screen.get();
		main.findViewById(R.id.rb_gubun).performClick();
		ListView fruit = loaded(main, GubunFragment.class, null, 3);
		// One plus tap on row 0, then the cart button, then destroy: the toast still shows and the
		// server holds a quantity of 1.
		step(fruit, 0, true);
		// 点加入购物车后立即离开 (如转屏): 请求照常完成, 应用不崩溃
		fragment(main, GubunFragment.class, null).getView().findViewById(R.id.iv_shopping_car).performClick();
		screen.pause().stop().destroy();
		untilToast("已加入进货单");
		assertEquals(1, qty(33, me, "100101"));
	}

	@Test
	public void categoriesCartSearchAndRefreshWorkWithoutProducts() throws Exception {
		ActMain main = startMain();
		main.findViewById(R.id.rb_gubun).performClick();
		// Runs the due messages so the category fragment exists, while its delayed products have
		// not loaded yet.
		shadowOf(Looper.getMainLooper()).idle();
		GubunFragment gubun = fragment(main, GubunFragment.class, null);
		View page = gubun.getView();
		// 商品还未加载时点购物车
		page.findViewById(R.id.iv_shopping_car).performClick();
		// With no products loaded, the cart button answers from the client with a toast.
		assertEquals("请先选择商品", ShadowToast.getTextOfLatestToast());
		loaded(main, GubunFragment.class, null, 3);
		// 没有视图有焦点时搜索一个不存在的商品: 显示空页, 购物车仍可点
		((EditText) page.findViewById(R.id.et_search_word)).setText("没有这种商品");
		// Clears the shadow's focus so that the search tap runs with no focused view.
		shadowOf(main).setCurrentFocus(null);
		page.findViewById(R.id.tv_search).performClick();
		until(() -> page.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
		page.findViewById(R.id.iv_shopping_car).performClick();
		assertEquals("请先选择商品", ShadowToast.getTextOfLatestToast());
		// 下拉刷新仍无结果: 刷新圈照样收起
		android.support.v4.widget.SwipeRefreshLayout swipe = (android.support.v4.widget.SwipeRefreshLayout) page.findViewById(R.id.swipe_container);
		// Sets the spinner and calls onRefresh directly, as a pull gesture would. The wait ends
		// only once the empty refresh has cleared the spinner.
		swipe.setRefreshing(true);
		gubun.onRefresh();
		until(() -> !swipe.isRefreshing());
	}

	@Test
	public void categoriesSwitchTabsFilterByKeywordAndRefuseEmptyChoices() throws Exception {
		// Set before the activity is built, so the focus behaviour holds from the start.
		new Instrumentation().setInTouchMode(true); // 与手机一样: 清除焦点后是否另有视图得到焦点取决于 targetSdkVersion
		ActMain main = startMain();
		main.findViewById(R.id.rb_gubun).performClick();
		ListView lv = loaded(main, GubunFragment.class, null, 3);
		View page = fragment(main, GubunFragment.class, null).getView();
		((ViewGroup) page.findViewById(R.id.ll_sub_type)).getChildAt(1).performClick();
		// After sub-type 1 is chosen the list is looked up again on each check rather than through
		// lv.
		until(() -> "有机西兰花 500g(100201)".equals(text(list(fragment(main, GubunFragment.class, null)), 0, R.id.tv_title)));

		page.findViewById(R.id.iv_shopping_car).performClick();
		assertEquals("请先选择商品", ShadowToast.getTextOfLatestToast());
		ListView veg = list(fragment(main, GubunFragment.class, null));
		// The minus button on a count of 1 is refused with a toast, so the count cannot go below
		// 1.
		step(veg, 0, false);
		assertEquals("数量不能少于1", ShadowToast.getTextOfLatestToast());

		EditText word = (EditText) page.findViewById(R.id.et_search_word);
		// The field is given focus so that search() hands the shadow a real focused view. A word
		// of only a space is refused, so blank input counts as empty.
		word.requestFocus();
		word.setText(" ");
		search(main, page);
		assertEquals("请输入商品名称或编号", ShadowToast.getTextOfLatestToast());
		// A product name matches one row. A partial product number then matches three products
		// that share that prefix.
		word.setText("香蕉");
		search(main, page);
		until(() -> rows(list(fragment(main, GubunFragment.class, null))) == 1
				&& "海南香蕉 1kg(100102)".equals(text(list(fragment(main, GubunFragment.class, null)), 0, R.id.tv_title)));
		word.setText("10030");
		search(main, page);
		until(() -> "东北大米 5kg(100301)".equals(text(list(fragment(main, GubunFragment.class, null)), 0, R.id.tv_title)));
		assertEquals(3, rows(list(fragment(main, GubunFragment.class, null))));

		// 未登录时加入购物车: 服务器拒绝, 显示其说明
		step(list(fragment(main, GubunFragment.class, null)), 0, true);
		// This test never logs in; the server refuses the add and its message is shown as the
		// toast.
		page.findViewById(R.id.iv_shopping_car).performClick();
		untilToast("请先登录");
	}

	@Test
	public void merchantCatalogueAddsToTheShopCart() throws Exception {
		// This merchant's server cart carries over between tests, so the starting quantities are
		// read first and the checks below are relative to them.
		String me = login("13904170002");
		int apples = qty(28, me, "100101"), oranges = qty(28, me, "100103");
		ActMain main = startMain();
		// The merchant tab group is visible for this account after login.
		assertEquals(View.VISIBLE, main.findViewById(R.id.gr_group1).getVisibility());
		main.findViewById(R.id.rb_shop1).performClick();
		ListView lv = loaded(main, ShopFragment.class, null, 3);
		View page = fragment(main, ShopFragment.class, null).getView();
		// 购物车页 (相邻页) 先加载完, 它对角标的刷新不与下面的加入重叠
		until(() -> fragment(main, ShopCarFragment.class, null) != null
				&& fragment(main, ShopCarFragment.class, null).getView().findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
		// Lets any badge refresh still running finish before the steppers are used.
		settle();
		// Row 0 once and row 2 twice: the page badge reads 3, and the server should gain 1 and 2
		// of those products.
		step(lv, 0, true);
		step(lv, 2, true);
		step(lv, 2, true);
		assertEquals("3", ((TextView) page.findViewById(R.id.tv_car_count)).getText().toString());
		// 已退出登录时服务器拒绝加入; 再登录后加入, 每件只加一次
		AppQqxmshop.getInstance().Logout();
		// After Logout the server refuses the add. Once logged in again, the same chosen counts
		// are sent and each is added once.
		page.findViewById(R.id.iv_shopping_car).performClick();
		untilToast("请先登录");
		login("13904170002");
		page.findViewById(R.id.iv_shopping_car).performClick();
		untilToast("已加入进货单");
		assertEquals(apples + 1, qty(28, me, "100101"));
		assertEquals(oranges + 2, qty(28, me, "100103"));
		// The main badge should be the two prior quantities plus the three added; starting from 4
		// and 2 it would read 9.
		int all = apples + oranges + 3;
		until(() -> Integer.toString(all).equals(text(main, R.id.tv_my_car_count)));

		// The merchant catalogue opens the detail with ispreorder "Y".
		click(list(fragment(main, ShopFragment.class, null)), 0);
		Intent detail = next(main);
		assertEquals(ActProductDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("Y", detail.getStringExtra("ispreorder"));
	}
	@Test
	public void merchantCatalogueMadeByTheSystemLoadsAndHandlesEmptySearches() throws Exception {
		// Logs in with the other merchant account before the main screen is built.
		login("13904170001");
		ActMain main = startMain();
		// 系统重建页面时以无参构造创建它
		ShopFragment shop = (ShopFragment) Fragment.instantiate(main, ShopFragment.class.getName());
		// commitNow attaches the fragment at once, so its view exists before its products arrive;
		// the early cart tap therefore finds nothing chosen.
		main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, shop).commitNow();
		View page = shop.getView();
		page.findViewById(R.id.iv_shopping_car).performClick();
		assertEquals("请先选择商品", ShadowToast.getTextOfLatestToast());
		ListView lv = list(shop);
		until(() -> rows(lv) == 3);

		((EditText) page.findViewById(R.id.et_search_word)).setText("没有这种商品");
		// A search with no matches shows the empty page, and the cart button still refuses.
		search(main, page);
		until(() -> page.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
		page.findViewById(R.id.iv_shopping_car).performClick();
		assertEquals("请先选择商品", ShadowToast.getTextOfLatestToast());
		// 空页上下拉刷新: 仍无结果, 刷新圈停下
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) page.findViewById(R.id.swipe_container);
		// A refresh on the empty result stops the spinner and keeps the empty page visible.
		swipe.setRefreshing(true);
		shop.onRefresh();
		until(() -> !swipe.isRefreshing());
		assertEquals(View.VISIBLE, page.findViewById(R.id.ll_empty).getVisibility());
	}
	// ---------------------------------------------------------------- J12 商品详情, J13 加入购物车

	@Test
	public void productDetailShowsTheProductFromTheCategoryList() throws Exception {
		// The code-96 order stores a delivery address for the new user. The intro screen loads it
		// into app.Address, and its start button's intent builds the main screen, so the detail
		// later shows that address.
		String me = loginNewConsumer();
		addOrder.getInstance(96, me, "李四", AppQqxmshop.getInstance().PhoneNumber, "", "详情路8号", "Y", "", "");
		ActIntro intro = Robolectric.buildActivity(ActIntro.class).setup().get();
		until(() -> "详情路8号".equals(AppQqxmshop.getInstance().Address));
		intro.findViewById(R.id.btn_start).performClick();
		ActMain main = Robolectric.buildActivity(ActMain.class, next(intro)).setup().get();
		main.findViewById(R.id.rb_gubun).performClick();
		ListView fruit = loaded(main, GubunFragment.class, null, 3);
		click(fruit, 0);
		ActProductDetail d = Robolectric.buildActivity(ActProductDetail.class, next(main)).setup().get();
		until(() -> "红富士苹果 2.5kg".equals(text(d, R.id.tv_product_desc)));
		assertEquals("￥29.9", text(d, R.id.tv_unit_price));
		assertEquals("市场价：￥39.90", text(d, R.id.tv_marketprice));
		// The market price text must carry the strike-through paint flag; only that bit of the
		// mask is tested.
		assertTrue((((TextView) d.findViewById(R.id.tv_marketprice)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		assertEquals("产地：山东\n规格：2.5kg/箱", text(d, R.id.tv_product_guige));
		assertEquals("已售350件", text(d, R.id.tv_praisenum));
		assertEquals("商品编号：100101", text(d, R.id.tv_sales_no));
		assertEquals("详情路8号", text(d, R.id.tv_default_add));
		// The delivery line is computed from the device clock: today, and the day after through
		// Calendar.add, so the end of a month rolls into the next.
		Calendar day = Calendar.getInstance();
		String today = new SimpleDateFormat("MM月dd日").format(day.getTime());
		day.add(Calendar.DATE, 1);
		assertEquals("今天（" + today + "）下单，明天（" + new SimpleDateFormat("MM月dd日").format(day.getTime()) + "）送达", text(d, R.id.tv_date));
		// The first child of each container is the WebView. The loaded HTML must contain the
		// product's image path and its description text.
		WebView pictures = (WebView) ((ViewGroup) d.findViewById(R.id.ll_web_top)).getChildAt(0);
		assertTrue(shadowOf(pictures).getLastLoadDataWithBaseURL().data.contains("/app/images/d100101.jpg"));
		WebView detail = (WebView) ((ViewGroup) d.findViewById(R.id.ll_web)).getChildAt(0);
		assertTrue(shadowOf(detail).getLastLoadDataWithBaseURL().data.contains("脆甜多汁的红富士苹果"));
		assertEquals(View.INVISIBLE, d.findViewById(R.id.iv_share).getVisibility());

		// Waits until the service phone has been loaded into the app; the call button then starts
		// ACTION_VIEW on a tel: URI built from it.
		until(() -> "400-000-0000".equals(AppQqxmshop.getInstance().customerPhone));
		d.findViewById(R.id.tv_call).performClick();
		Intent call = next(d);
		assertEquals(Intent.ACTION_VIEW, call.getAction());
		assertEquals("tel:400-000-0000", call.getDataString());
		d.findViewById(R.id.ll_evaluate).performClick();
		Intent evaluate = next(d);
		assertEquals(ActEvaluate.class.getName(), evaluate.getComponent().getClassName());
		assertEquals("100101", evaluate.getStringExtra("saleno"));
	}

	@Test
	public void addToCartFromTheDetailAfterTheStockCheck() throws Exception {
		String me = loginNewConsumer();
		// Opened straight from an intent, with no list involved. One plus tap takes the count from
		// 1 to 2. After a successful add the badge shows 2 and the count returns to 1.
		ActProductDetail d = startDetail("100101", "N");
		until(() -> "红富士苹果 2.5kg".equals(text(d, R.id.tv_product_desc)));
		d.findViewById(R.id.iv_pls).performClick();
		assertEquals("2", text(d, R.id.tv_count));
		d.findViewById(R.id.tv_add_car).performClick();
		untilToast("已加入购物车");
		assertEquals(2, qty(33, me, "100101"));
		until(() -> "2".equals(text(d, R.id.tv_my_car_count)));
		assertEquals(View.VISIBLE, d.findViewById(R.id.fl_shop_car).getVisibility());
		assertEquals("1", text(d, R.id.tv_count));
	}

	@Test
	public void addToCartNeedsLoginAndStockButNotForMerchants() throws Exception {
		// With no login in this test yet, tapping add opens the login screen with type "0".
		ActProductDetail out = startDetail("100101", "N");
		out.findViewById(R.id.ll_add_car).performClick();
		Intent login = next(out);
		assertEquals(ActLogin.class.getName(), login.getComponent().getClassName());
		assertEquals("0", login.getStringExtra("type"));

		String me = loginNewConsumer();
		// This product is sold out for a consumer (ispreorder "N"). The merchant case at the end
		// adds the same product with "Y".
		ActProductDetail soldOut = startDetail("100103", "N");
		until(() -> "赣南脐橙 3kg".equals(text(soldOut, R.id.tv_product_desc)));
		soldOut.findViewById(R.id.tv_add_car).performClick();
		untilToast("已售罄");

		ActProductDetail few = startDetail("100403", "N");
		until(() -> "牛肉干 200g".equals(text(few, R.id.tv_product_desc)));
		// Twenty-five plus taps from 1 give 26, which is refused with a message allowing 25. One
		// minus tap brings the count to 25, which is accepted.
		for (int i = 0; i < 25; i++)
			few.findViewById(R.id.iv_pls).performClick();
		few.findViewById(R.id.tv_add_car).performClick();
		untilToast("商品数量不足,仅可购买25件商品");
		few.findViewById(R.id.iv_minis).performClick();
		few.findViewById(R.id.tv_add_car).performClick();
		untilToast("已加入购物车");
		assertEquals(25, qty(33, me, "100403"));
		assertEquals(0, qty(33, me, "100103"));

		// An unknown product number shows the empty page with the removed-product text, and its
		// add button toasts that there is no stock.
		ActProductDetail gone = startDetail("199999", "N");
		until(() -> gone.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
		assertEquals("该商品已下架", text(gone, R.id.tv_desc));
		gone.findViewById(R.id.tv_add_car).performClick();
		untilToast("暂无库存");

		// A merchant preorder is added to the code-28 list; the code-33 list stays at 0.
		String shop = login("13904170001");
		int before = qty(28, shop, "100103");
		ActProductDetail pre = startDetail("100103", "Y");
		until(() -> "赣南脐橙 3kg".equals(text(pre, R.id.tv_product_desc)));
		pre.findViewById(R.id.tv_add_car).performClick();
		untilToast("已加入购物车");
		assertEquals(before + 1, qty(28, shop, "100103"));
		assertEquals(0, qty(33, shop, "100103"));
	}

	// ---------------------------------------------------------------- J15 评价, J16 图片

	private static ListView evaluations(String saleno) throws Exception {
		// Opens the detail screen, taps its evaluation entry and builds the evaluation activity
		// from the intent that produced. The activity is stored in last, because only its list is
		// returned.
		ActProductDetail d = startDetail(saleno, "N");
		d.findViewById(R.id.ll_evaluate).performClick();
		ActEvaluate e = Robolectric.buildActivity(ActEvaluate.class, next(d)).setup().get();
		last = e;
		return (ListView) e.findViewById(R.id.listview);
	}

	/**
	 * Overwritten by every evaluations call, so tests copy it into a local before calling again.
	 */
	private static ActEvaluate last;

	@Test
	public void evaluationsListTheProductsCommentsAndOpenThePhotos() throws Exception {
		// Row 0 has photos, so its image row is visible and a tap opens the album with two pages.
		// Row 1 has none, and a tap starts nothing, so next returns null.
		ListView lv = evaluations("100302");
		until(() -> rows(lv) == 10);
		assertEquals("图片和实物一样，推荐", text(lv, 0, R.id.tv_content));
		assertEquals("4分", text(lv, 0, R.id.tv_point));
		assertEquals("评价用户", text(lv, 0, R.id.tv_name));
		assertEquals("2024-05-12 09:00", text(lv, 0, R.id.tv_data));
		assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.ll_images).getVisibility());
		assertEquals(View.GONE, row(lv, 1).findViewById(R.id.ll_images).getVisibility());
		ActEvaluate e = last;
		click(lv, 1);
		assertEquals(null, next(e));
		click(lv, 0);
		Intent album = next(e);
		assertEquals(ActAlbumView.class.getName(), album.getComponent().getClassName());
		ActAlbumView a = Robolectric.buildActivity(ActAlbumView.class, album).setup().get();
		assertEquals("图片和实物一样，推荐", text(a, R.id.tv_comment));
		assertEquals(2, ((ViewPager) a.findViewById(R.id.albumviewpager)).getAdapter().getCount());

		// 内容不是 Base64 的评价照原文显示, 用户、日期与分数也在
		ListView old = evaluations("100203");
		// A product with a single comment whose content is plain text.
		until(() -> rows(old) == 1);
		assertEquals("Fresh and crisp", text(old, 0, R.id.tv_content));
		assertEquals("评价用户", text(old, 0, R.id.tv_name));
		assertEquals("2024-05-13 09:00", text(old, 0, R.id.tv_data));
		assertEquals("3分", text(old, 0, R.id.tv_point));
	}

	@Test
	public void evaluationsPageToTheEndAndShowWhenThereAreNone() throws Exception {
		ListView lv = evaluations("100302");
		until(() -> rows(lv) == 10);
		// The footer adds two rows to make 12, a further tap shows the no-more label with 12 rows
		// kept, and the list stays visible. A product with no comments shows the empty page and
		// its message.
		footer(lv).performClick();
		until(() -> rows(lv) == 12);
		assertEquals("花生油很香，炒菜好用", text(lv, 11, R.id.tv_content));
		footer(lv).performClick();
		until(() -> "没有更多了".equals(footer(lv).getText().toString()));
		assertEquals(12, rows(lv));
		assertEquals(View.VISIBLE, last.findViewById(R.id.swipe_container).getVisibility());

		evaluations("100303");
		ActEvaluate none = last;
		until(() -> none.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
		assertEquals("暂无评价", text(none, R.id.tv_desc));
	}

	@Test
	public void evaluationsKeepTheListWhenTheNextPageComesBackEmpty() throws Exception {
		ListView lv = evaluations("100302");
		until(() -> rows(lv) == 10);
		ActEvaluate e = last;
		// Offline with that cache entry removed, the next page comes back empty: the footer shows
		// no more, the ten rows stay, and the spinner is not left running.
		network(null, "searchOrderCommentListBySaleno1"); // 下一页取回为空
		footer(lv).performClick();
		until(() -> "没有更多了".equals(footer(lv).getText().toString()));
		assertEquals(10, rows(lv));
		assertEquals(View.VISIBLE, e.findViewById(R.id.swipe_container).getVisibility());
		assertFalse(((SwipeRefreshLayout) e.findViewById(R.id.swipe_container)).isRefreshing());
	}

	@Test
	public void photosOfACommentOpenFullScreenAtTheTappedOne() throws Exception {
		ListView lv = evaluations("100302");
		until(() -> rows(lv) == 10);
		// Tapping the second photo passes index "1", so the pager opens on page 1; it can still be
		// moved back to page 0.
		row(lv, 0).findViewById(R.id.iv_news_two).performClick();
		Intent album = next(last);
		assertEquals("1", album.getStringExtra("index"));
		ActAlbumView a = Robolectric.buildActivity(ActAlbumView.class, album).setup().get();
		ViewPager pager = (ViewPager) a.findViewById(R.id.albumviewpager);
		assertEquals(1, pager.getCurrentItem());
		assertEquals("评价图片", text(a, R.id.tv_title));
		pager.setCurrentItem(0);
		assertEquals(0, pager.getCurrentItem());
	}
	@Test
	public void avatarOfAPostOpensAlone() throws Exception {
		// Waits for at least one post. The avatar's id is the row position, so row 0's avatar is
		// found with id 0. Its album opens with type "100": one page, the comment hidden and the
		// avatar title shown.
		ActComment board = Robolectric.buildActivity(ActComment.class, new Intent()).setup().get();
		ListView lv = (ListView) board.findViewById(R.id.listview);
		until(() -> rows(lv) > 0);
		// 适配器把头像的编号改成了行号
		row(lv, 0).findViewById(0).performClick();
		Intent album = next(board);
		assertEquals("100", album.getStringExtra("type"));
		ActAlbumView a = Robolectric.buildActivity(ActAlbumView.class, album).setup().get();
		assertEquals("头像", text(a, R.id.tv_title));
		assertEquals(View.GONE, a.findViewById(R.id.tv_comment).getVisibility());
		assertEquals(1, ((ViewPager) a.findViewById(R.id.albumviewpager)).getAdapter().getCount());
	}
}

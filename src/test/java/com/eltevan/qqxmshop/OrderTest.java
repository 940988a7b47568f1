/*
 * Robolectric tests that drive the shop's cart, checkout, WeChat pay entry, my-orders and
 * order-detail screens against a stub server, then check both the widgets and the server's rows.
 * Helpers seed data by calling the API classes directly (register and log in, add cart lines,
 * addresses and orders), launch activities from the intro screen, click views, and reach row
 * buttons through each row's ViewHolder by reflection. The AppQqxmshop singleton is shared state:
 * login() or an equivalent manual setup must fill employeeno and PhoneNumber before any seeding
 * helper runs, because they read them. Checkout and payment also leave the saved order's id in
 * AppQqxmshop.orderId.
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
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eltevan.qqxmshop.api.cs.addOrder;
import com.eltevan.qqxmshop.api.cs.chkMobileLogin;
import com.eltevan.qqxmshop.api.cs.confirmPreOrder;
import com.eltevan.qqxmshop.api.cs.paySuccess;
import com.eltevan.qqxmshop.api.cs.saveOrder;
import com.eltevan.qqxmshop.api.cs.searchCustomerCardList;
import com.eltevan.qqxmshop.api.cs.searchTelephone;
import com.eltevan.qqxmshop.api.cs.searchMyOrderList;
import com.eltevan.qqxmshop.api.vo.MyOrderArr;
import com.eltevan.qqxmshop.api.vo.CustomerCardItem;
import com.eltevan.qqxmshop.api.vo.MyOrderItem;
import com.eltevan.qqxmshop.api.vo.saveOrderitem;
import com.eltevan.qqxmshop.main.MyFragment;
import com.eltevan.qqxmshop.main.ShopCarFragment;
import com.eltevan.qqxmshop.product.ActAddEvaluate;
import com.eltevan.qqxmshop.product.ActOrderView;
import com.eltevan.qqxmshop.product.ActProductDetail;
import com.eltevan.qqxmshop.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class OrderTest {
	/**
	 * Counter for fresh phone numbers. It starts at the current millisecond count modulo 100000
	 * (0..99999) and is bumped on each use, so numbers rarely repeat between runs.
	 */
	private static int seq = (int) (System.currentTimeMillis() % 100000);

	@Before
	public void setUp() {
		StubHost.server();
	}

	// ---------------------------------------------------------------- helpers

	/** 新注册一个普通用户并登录 (与 ActLogin 登录后一样写入 AppQqxmshop), 返回 employeeno */
	static String login() {
		// Example: seq 4231 becomes 4232 and gives "13570004232". The modulo keeps the suffix at
		// seven digits, so the number is always 11 characters.
		String tel = String.format("1357%07d", ++seq % 10000000);
		searchTelephone.getInstance(16, tel);
		chkMobileLogin l = chkMobileLogin.getInstance(20, tel, "123456", "", "");
		AppQqxmshop app = AppQqxmshop.getInstance();
		// Copies the login reply into the singleton the screens read, just as a real login would;
		// without this every later request goes out with a null customer.
		app.employeeno = l.getString("employeeno");
		app.usertype = l.getString("usertype");
		app.PhoneNumber = tel;
		return app.employeeno;
	}

	/**
	 * Needs login() first, since customer and phone come from AppQqxmshop. The quantity is sent as
	 * text, for example 2 becomes "2".
	 */
	static void addToCart(String saleno, int qty, String price) {
		AppQqxmshop app = AppQqxmshop.getInstance();
		addOrder.getInstance(32, app.employeeno, app.PhoneNumber, saleno, "" + qty, price, "", "");
	}

	/**
	 * Fetches the cart with the given request code and flattens each line to "saleno" + "x" +
	 * "qty" in server order, for example "100101x2". Tests can then match a whole cart with equals
	 * or a single line with contains.
	 */
	private static List<String> cartQty(int code) {
		searchCustomerCardList l = searchCustomerCardList.getInstance(code, AppQqxmshop.getInstance().employeeno);
		List<String> r = new ArrayList<String>();
		for (int i = 0; i < l.size(); i++)
			r.add(l.getArrayList().get(i).getSaleno() + "x" + l.getArrayList().get(i).getOrderqty());
		return r;
	}

	/** 从启动页进入首页 */
	static ActMain launch() {
		// Robolectric only queues the intent that ActIntro starts, so the main screen is built by
		// hand from that queued intent.
		ActIntro intro = Robolectric.buildActivity(ActIntro.class).setup().get();
		intro.findViewById(R.id.btn_start).performClick();
		Intent next = shadowOf(intro).getNextStartedActivity();
		return Robolectric.buildActivity(ActMain.class, next).setup().get();
	}

	/**
	 * Returns the first attached fragment of the class, or fails the test at once instead of
	 * returning null.
	 */
	private static <T extends Fragment> T fragment(FragmentActivity act, Class<T> cls) {
		for (Fragment f : act.getSupportFragmentManager().getFragments())
			if (cls.isInstance(f))
				return cls.cast(f);
		throw new AssertionError("no " + cls.getSimpleName());
	}

	/** 点击最近对话框中文字为 text 的按钮 */
	private static void clickDialog(String text) {
		// Scans every dialog shown so far and keeps the last one still showing that holds the
		// text. An older dialog that is still open can therefore be overridden by a later match.
		View b = null;
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing() && find(d.getWindow().getDecorView(), text) != null)
				b = find(d.getWindow().getDecorView(), text);
		assertNotNull("button " + text, b);
		b.performClick();
	}

	/**
	 * Depth-first search over the view tree. Buttons are TextViews, so it finds them too; the text
	 * must match exactly, and the first match in child order wins.
	 */
	private static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View r = find(((ViewGroup) v).getChildAt(i), text);
				if (r != null)
					return r;
			}
		return null;
	}

	static View row(ListView lv, int i) {
		// A ListView creates row views only during layout, so the list is measured and laid out at
		// 480x4000 each time. A second call may rebind rows, which is why tests fetch rows again
		// after an update.
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 4000);
		// Turns the adapter position into a child index. It gives null if that position is not
		// laid out.
		return lv.getChildAt(i - lv.getFirstVisiblePosition());
	}

	/** 适配器把行内按钮的 id 改成了行号: 经行的 ViewHolder 取 */
	static View held(View row, String field) throws Exception {
		// getDeclaredField sees only fields declared on the tag's own class, so the name must
		// match the holder class exactly. Any other name throws NoSuchFieldException.
		java.lang.reflect.Field f = row.getTag().getClass().getDeclaredField(field);
		f.setAccessible(true);
		return (View) f.get(row.getTag());
	}

	static String text(View v) {
		// Throws ClassCastException if the view is not a TextView.
		return ((TextView) v).getText().toString();
	}

	static String text(Activity act, int id) {
		return text(act.findViewById(id));
	}

	/** 加一个收货地址 (与 ActAddAddress 保存时一样) */
	private static void addAddress(String consignee, String address, boolean isDefault) {
		AppQqxmshop app = AppQqxmshop.getInstance();
		// The default flag goes over the wire as "Y" or "N".
		addOrder.getInstance(96, app.employeeno, consignee, app.PhoneNumber, "", address, isDefault ? "Y" : "N", "", "");
	}

	/** 首页 → 购物车 → "结算": 返回确认订单的 Intent */
	private Intent checkoutIntent(int rows) throws Exception {
		ActMain main = launch();
		main.findViewById(R.id.rb_shopping_car).performClick();
		final ShopCarFragment car = fragment(main, ShopCarFragment.class);
		final ListView lv = (ListView) car.getView().findViewById(R.id.lv_list);
		// Waits for the row count and a non-empty histories list before clicking. A click made
		// earlier would race the cart load and hand checkout an incomplete list.
		StubHost.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == rows && AppQqxmshop.getInstance().histories.size() > 0);
		car.getView().findViewById(R.id.btn_by_submit).performClick();
		// Checkout is started for a result, so it is read from the for-result queue, not the plain
		// start queue.
		return shadowOf(main).getNextStartedActivityForResult().intent;
	}

	static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// Checks that the intent really targets the class before building the activity through
		// create, start and resume.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** 把 from 的返回结果交给 to (to 以 startActivityForResult 启动了 from) */
	private static void returnResult(Activity to, Intent started, Activity from) {
		// The callee must already be finishing. Its result code and intent are then delivered to
		// the caller's onActivityResult, matched by the intent that started it.
		assertTrue(from.isFinishing());
		shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	private static List<MyOrderArr> orders(String type) {
		// Example: type "1" queries code 49, "2" queries 50, and any other type, such as "0",
		// queries 41.
		String code = "1".equals(type) ? "49" : "2".equals(type) ? "50" : "41";
		return searchMyOrderList.getInstance(Integer.parseInt(code), AppQqxmshop.getInstance().employeeno, type).getList();
	}

	// ---------------------------------------------------------------- J17

	@Test
	public void cartShowsRowsChangesQuantityDeletesClearsAndGoesToCheckout() throws Exception {
		// Two lines: 2 apples at 29.90 and 1 orange at 6.80.
		login();
		addToCart("100101", 2, "29.90");
		addToCart("100202", 1, "6.80");
		ActMain main = launch();
		main.findViewById(R.id.rb_shopping_car).performClick();
		final ShopCarFragment car = fragment(main, ShopCarFragment.class);
		final ListView lv = (ListView) car.getView().findViewById(R.id.lv_list);
		StubHost.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
		TextView total = (TextView) car.getView().findViewById(R.id.tv_total);
		// 2 x 29.90 + 6.80 = 66.60. The unit price below shows as "￥29.9", without the trailing
		// zero.
		assertEquals("￥66.60", text(total));
		View r0 = row(lv, 0);
		assertEquals("红富士苹果 2.5kg(100101)", text(r0.findViewById(R.id.tv_title)));
		assertEquals("￥29.9", text(r0.findViewById(R.id.tv_unit_price)));
		assertEquals("2", text(r0.findViewById(R.id.tv_count)));

		// +1
		held(r0, "ivPls").performClick();
		// Waits for the server first and then for the redrawn row. The count is read through a
		// fresh row() each time, because the list rebinds.
		StubHost.waitFor(() -> cartQty(33).contains("100101x3"));
		StubHost.waitFor(() -> "3".equals(text(row(lv, 0).findViewById(R.id.tv_count))));
		// 3 x 29.90 + 6.80 = 89.70 + 6.80 = 96.50, shown here as "￥96.5".
		assertEquals("￥96.5", text(total));
		// -1
		held(row(lv, 0), "ivMinis").performClick();
		StubHost.waitFor(() -> cartQty(33).contains("100101x2"));

		// 删除一行: 先询问
		held(row(lv, 1), "ivDelete").performClick();
		// The confirmation dialog appears only after the main looper runs, so it is idled before
		// the button is searched for.
		shadowOf(main.getMainLooper()).idle();
		clickDialog("确定");
		// Only the apple line is left, still at 2 after the minus step.
		StubHost.waitFor(() -> cartQty(33).equals(java.util.Arrays.asList("100101x2")));
		StubHost.waitFor(() -> lv.getAdapter().getCount() == 1);

		// 结算: 把购物车的行交给确认订单
		car.getView().findViewById(R.id.btn_by_submit).performClick();
		Intent submit = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(ActOrderSubmit.class.getName(), submit.getComponent().getClassName());
		// The single remaining cart line is passed to checkout as a serializable list under
		// "listobj".
		assertEquals(1, ((ArrayList<?>) submit.getSerializableExtra("listobj")).size());

		// 清空: 先询问
		car.getView().findViewById(R.id.iv_all_delete).performClick();
		shadowOf(main.getMainLooper()).idle();
		clickDialog("确定");
		StubHost.waitFor(() -> cartQty(33).isEmpty());
		// 空购物车的面板盖住底栏: 点在去结算的位置不开确认订单
		StubHost.waitFor(() -> car.getView().findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
		// Empties the queue of started activities, so the loop below sees only what the tap
		// starts.
		while (shadowOf(main).getNextStartedActivity() != null)
			;
		View pay = car.getView().findViewById(R.id.btn_by_submit);
		int[] at = new int[2];
		pay.getLocationInWindow(at);
		// A real down/up touch at the button's centre, in window coordinates, is used instead of
		// performClick. Only this way does the empty-cart panel on top get the chance to take the
		// tap.
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
			main.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + pay.getWidth() / 2, at[1] + pay.getHeight() / 2, 0));
		shadowOf(main.getMainLooper()).idle();
		// Anything may have been started except the order-confirm screen.
		for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null;)
			assertFalse(ActOrderSubmit.class.getName().equals(next.getComponent().getClassName()));
	}

	@Test
	public void merchantCartHidesTheClearedRetailPartAndGoesHome() throws Exception {
		AppQqxmshop app = AppQqxmshop.getInstance();
		// A fixed merchant account, unlike the fresh users that login() makes.
		chkMobileLogin l = chkMobileLogin.getInstance(20, "13904170002", "123456", "", "");
		app.employeeno = l.getString("employeeno");
		app.usertype = l.getString("usertype"); // 1002
		app.PhoneNumber = "13904170002";
		addToCart("100102", 1, "9.90");
		// A second add with a different request code and argument list; once both kinds are
		// present, both submit sections are expected to show.
		addOrder.getInstance(27, app.employeeno, app.PhoneNumber, "100101", "1", "22.00");
		ActMain main = launch();
		main.findViewById(R.id.rb_shopping_car1).performClick();
		final View car = fragment(main, ShopCarFragment.class).getView();
		// Both the retail section and the merchant section must be visible before clearing, or the
		// GONE check below would prove nothing.
		StubHost.waitFor(() -> car.findViewById(R.id.ll_gener_submit).getVisibility() == View.VISIBLE
				&& car.findViewById(R.id.ll_shop_submit).getVisibility() == View.VISIBLE);
		// 清空零售购物车: 它的部分隐去, 进货单留着
		car.findViewById(R.id.iv_general_all_delete).performClick();
		shadowOf(main.getMainLooper()).idle();
		clickDialog("确定");
		StubHost.waitFor(() -> cartQty(33).isEmpty());
		StubHost.waitFor(() -> car.findViewById(R.id.ll_gener_submit).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, car.findViewById(R.id.ll_shop_submit).getVisibility());

		// 系统以无参构造重建的购物车页: "去逛逛" 回到首页
		ShopCarFragment made = (ShopCarFragment) Fragment.instantiate(main, ShopCarFragment.class.getName());
		// commitNow adds the fragment synchronously, so its view exists on the next line.
		main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, made).commitNow();
		made.getView().findViewById(R.id.iv_goto_home).performClick();
		// Page 0 of the main view pager is the home page.
		StubHost.waitFor(() -> ((android.support.v4.view.ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem() == 0);
	}

	@Test
	public void cartStepsAndDeletesChangeTheTappedRowWhenOtherRowsAreTappedMeanwhile() throws Exception {
		login();
		addToCart("100101", 2, "29.90");
		addToCart("100202", 1, "6.80");
		ActMain main = launch();
		main.findViewById(R.id.rb_shopping_car).performClick();
		final ShopCarFragment car = fragment(main, ShopCarFragment.class);
		final ListView lv = (ListView) car.getView().findViewById(R.id.lv_list);
		StubHost.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
		// 苹果 +1, 回答前又点了只剩 1 个的橙子 -1 (被拒): 加的仍是苹果那行
		View minis = held(row(lv, 1), "ivMinis");
		// The orange's minus button was captured before the plus click. The orange holds 1, so
		// that minus is refused while the apple's plus is still in flight.
		held(row(lv, 0), "ivPls").performClick();
		minis.performClick();
		StubHost.waitFor(() -> cartQty(33).contains("100101x3"));
		StubHost.waitFor(() -> "3".equals(text(row(lv, 0).findViewById(R.id.tv_count))));
		// The refused minus leaves the orange at 1, and the plus landed on the apple row only.
		assertEquals("1", text(row(lv, 1).findViewById(R.id.tv_count)));

		// 橙子 +1, 回答前点了苹果的删除; 回答后列表重绘, 再确定: 删的仍是苹果
		View delete = held(row(lv, 0), "ivDelete");
		// The apple's delete button was taken from the old row before the orange's plus redraws
		// the list.
		held(row(lv, 1), "ivPls").performClick();
		delete.performClick();
		// The orange must be at 2 and redrawn before confirming, so the confirmation runs after
		// the redraw.
		StubHost.waitFor(() -> cartQty(33).contains("100202x2") && "2".equals(text(row(lv, 1).findViewById(R.id.tv_count))));
		clickDialog("确定");
		StubHost.waitFor(() -> cartQty(33).equals(java.util.Arrays.asList("100202x2")));
		StubHost.waitFor(() -> lv.getAdapter().getCount() == 1);

		// 删去最后一行: 列表得知, 不再留着那行
		held(row(lv, 0), "ivDelete").performClick();
		clickDialog("确定");
		StubHost.waitFor(() -> cartQty(33).isEmpty() && car.getView().findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
		// Once the last line is deleted, the list must also drop its child view, not only show the
		// empty panel.
		StubHost.waitFor(() -> lv.getChildCount() == 0);
	}

	@Test
	public void shopCartDeletesTheAskedEntryAndTakesBackARefusedStep() throws Exception {
		String tel = String.format("1357%07d", ++seq % 10000000);
		searchTelephone.getInstance(16, tel);
		// Edits the stub server's customer row between registration and login, so the login reply
		// carries the merchant user type.
		StubHost.server().rows("customer", "telephone", tel).get(0).put("usertype", "1001"); // 后台把他改为商户
		chkMobileLogin l = chkMobileLogin.getInstance(20, tel, "123456", "", "");
		AppQqxmshop app = AppQqxmshop.getInstance();
		app.employeeno = l.getString("employeeno");
		app.usertype = l.getString("usertype");
		// Merchant logins also carry a markup value, which is copied like the other fields.
		app.shopmarkup = l.getString("shopmarkup");
		app.PhoneNumber = tel;
		// Each product is added once with qty "1" and an empty price.
		for (String saleno : new String[] { "100101", "100202", "100103" })
			addOrder.getInstance(27, app.employeeno, tel, saleno, "1", "", "", "");
		ActMain main = launch();
		main.findViewById(R.id.rb_shopping_car1).performClick();
		final ListView lv = (ListView) fragment(main, ShopCarFragment.class).getView().findViewById(R.id.lv_shop_list);
		StubHost.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);
		// Product numbers are read from the adapter, because the server's order of the three lines
		// is not assumed.
		String first = ((CustomerCardItem) lv.getAdapter().getItem(0)).getSaleno();
		String second = ((CustomerCardItem) lv.getAdapter().getItem(1)).getSaleno();
		String third = ((CustomerCardItem) lv.getAdapter().getItem(2)).getSaleno();
		// 删第一行并确定, 回答前点了第二行的删除; 回答后列表重绘, 再确定: 删的是第二行
		View delete = held(row(lv, 1), "ivDelete");
		// The second row's delete button was captured before this delete, so the next click uses a
		// view from before the redraw.
		held(row(lv, 0), "ivDelete").performClick();
		clickDialog("确定");
		delete.performClick();
		// Waits until the first line is gone, two rows remain and row 1 is laid out again; only
		// then is the second dialog confirmed.
		StubHost.waitFor(() -> !cartQty(28).contains(first + "x1") && lv.getAdapter().getCount() == 2 && row(lv, 1) != null);
		clickDialog("确定");
		StubHost.waitFor(() -> cartQty(28).equals(java.util.Arrays.asList(third + "x1")));
		StubHost.waitFor(() -> lv.getAdapter().getCount() == 1);

		// 商品已下架, 服务器拒绝 +1: 行上的数量回到原数
		Map<String, String> product = StubHost.server().rows("product", "saleno", third).get(0);
		// Renaming the product's number makes the server's lookup fail, so the plus step is
		// refused.
		try {
			// Example: "100103" becomes "100103-off".
			product.put("saleno", third + "-off");
			held(row(lv, 0), "ivPls").performClick();
			StubHost.waitFor(() -> "1".equals(text(row(lv, 0).findViewById(R.id.tv_count))));
			assertEquals(java.util.Arrays.asList(third + "x1"), cartQty(28));
		} finally {
			// Puts the shared product row back even when an assertion above fails.
			product.put("saleno", third);
		}
	}

	// ---------------------------------------------------------------- J18

	@Test
	public void checkoutWithOtherAddressAndCouponSavesOrderAndStartsPay() throws Exception {
		// Two addresses, only the first marked default, and one cart line of 2 x 29.90 = 59.80.
		login();
		addAddress("李四", "默认路8号", true);
		addAddress("王五", "另一路9号", false);
		addToCart("100101", 2, "29.90");
		Intent in = checkoutIntent(1);
		final ActOrderSubmit submit = start(ActOrderSubmit.class, in);
		final TextView tvAddress = (TextView) submit.findViewById(R.id.tv_address);
		// The default address fills in once the address request returns.
		StubHost.waitFor(() -> "默认路8号".equals(text(tvAddress)));
		TextView tvTotal = (TextView) submit.findViewById(R.id.tv_total);
		assertEquals("￥69.80", text(tvTotal)); // 59.80 + 快递 10

		// 换地址: ActUserAddress type 1
		submit.findViewById(R.id.ll_address).performClick();
		Intent toAddr = shadowOf(submit).getNextStartedActivityForResult().intent;
		// Type "1" opens the address list in a mode that hands the chosen address back.
		assertEquals("1", toAddr.getStringExtra("type"));
		ActUserAddress addr = start(ActUserAddress.class, toAddr);
		final ListView lvAddr = (ListView) addr.findViewById(R.id.lv_list);
		StubHost.waitFor(() -> lvAddr.getAdapter() != null && lvAddr.getAdapter().getCount() == 2);
		// The address list's order is not assumed; the row is picked by consignee name.
		int pick = "王五".equals(((com.eltevan.qqxmshop.api.vo.AddressItem) lvAddr.getAdapter().getItem(0)).getUserName()) ? 0 : 1;
		// Passing the laid-out row lets the list's item-click listener run with a real view.
		lvAddr.performItemClick(row(lvAddr, pick), pick, 0);
		returnResult(submit, toAddr, addr);
		assertEquals("另一路9号", text(tvAddress));
		assertEquals("王五", text(submit.findViewById(R.id.tv_consignee)));

		// 优惠券: ActDiscountList 选择模式
		submit.findViewById(R.id.ll_coupon).performClick();
		Intent toCoupon = shadowOf(submit).getNextStartedActivityForResult().intent;
		ActDiscountList coupons = start(ActDiscountList.class, toCoupon);
		final ListView lvC = (ListView) coupons.findViewById(R.id.listview);
		StubHost.waitFor(() -> lvC.getAdapter() != null && lvC.getAdapter().getCount() == 2 && AppQqxmshop.getInstance().couponrule.size() > 0);
		lvC.performItemClick(row(lvC, 0), 0, 0); // 5 元
		// The done button is found by its text anywhere in the coupon screen.
		find(coupons.getWindow().getDecorView(), "完成").performClick();
		returnResult(submit, toCoupon, coupons);
		// 69.80 - 5 = 64.80, and the coupon label shows the discount with a leading minus sign.
		assertEquals("-￥5 >", text(submit.findViewById(R.id.tv_coupon)));
		assertEquals("￥64.80", text(tvTotal));

		// 提交: 订单存到服务器, 然后调起微信支付
		while (shadowOf(submit).getNextStartedActivity() != null)
			;
		// The queue was drained just before this, so the started activity seen next is the pay
		// screen.
		submit.findViewById(R.id.btn_submit).performClick();
		// Saving is asynchronous; peek waits without taking the intent off the queue.
		StubHost.waitFor(() -> shadowOf(submit).peekNextStartedActivity() != null);
		Intent pay = shadowOf(submit).getNextStartedActivity();
		assertEquals(WXPayEntryActivity.class.getName(), pay.getComponent().getClassName());
		// Type "0" queries code 41, the list that should hold the new order.
		List<MyOrderArr> list = orders("0");
		assertEquals(1, list.size());
		MyOrderItem o = list.get(0).getMyOrderItem();
		assertEquals("另一路9号", o.getaddress());
		assertEquals("64.80", o.getpayamount());
		assertEquals("1001", o.getdeliverymode());
		// The id of the saved order is kept in the singleton for the pay screen.
		assertEquals(o.getorderid(), AppQqxmshop.getInstance().orderId);
		assertTrue(cartQty(33).isEmpty());
	}

	// ---------------------------------------------------------------- J19

	/** 默认地址和购物车各一, 经购物车结算提交: 返回提交后调起微信支付的 Intent */
	private Intent submitOrder() throws Exception {
		// Always one default address and one line of 2 apples: 59.80 + 10 carriage = 69.80.
		addAddress("李四", "默认路8号", true);
		addToCart("100101", 2, "29.90");
		final ActOrderSubmit submit = start(ActOrderSubmit.class, checkoutIntent(1));
		StubHost.waitFor(() -> "默认路8号".equals(text(submit.findViewById(R.id.tv_address))));
		// Drains what the checkout screen started while loading, so only the pay intent remains.
		while (shadowOf(submit).getNextStartedActivity() != null)
			;
		submit.findViewById(R.id.btn_submit).performClick();
		StubHost.waitFor(() -> shadowOf(submit).peekNextStartedActivity() != null);
		return shadowOf(submit).getNextStartedActivity();
	}

	private static String order(String orderid, String field) {
		// Reads a field straight from the first matching order row in the stub server.
		return StubHost.server().rows("order", "orderid", orderid).get(0).get(field);
	}

	@Test
	public void payAnsweredUnpaidSaysSoAndShowsMyOrdersWithOrderUnpaid() throws Exception {
		login();
		Intent pay = submitOrder();
		String orderid = AppQqxmshop.getInstance().orderId;
		// The pay intent carries no error code here, and the pay screen answers with the cancel
		// toast.
		WXPayEntryActivity wx = start(WXPayEntryActivity.class, pay);
		assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
		assertTrue(wx.isFinishing());
		// After a cancel from checkout, the pay screen goes on to my-orders.
		ActMyOrder my = start(ActMyOrder.class, shadowOf(wx).getNextStartedActivity());
		final ListView lv = (ListView) my.findViewById(R.id.lv_list);
		StubHost.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
		View card = row(lv, 0);
		assertEquals(orderid, text(held(card, "tvOrderId")));
		assertEquals("订单受理", text(held(card, "tvStatus")));
		assertEquals(View.VISIBLE, held(card, "btnPay").getVisibility());
		// The stored payment status must be the one the unpaid path leaves.
		assertEquals("3202", order(orderid, "paymentstatus"));
	}

	@Test
	public void payAnsweredPaidMarksOrderPaidAndShowsMyOrders() throws Exception {
		login();
		Intent pay = submitOrder();
		String orderid = AppQqxmshop.getInstance().orderId;
		// With error code 0 the pay screen takes the paid path.
		pay.putExtra(WXAPIFactory.EXTRA_ERR_CODE, 0); // 只在测试里: 让微信替身答已付款
		final WXPayEntryActivity wx = start(WXPayEntryActivity.class, pay);
		// The paid path finishes asynchronously, so the test waits for its next started activity.
		StubHost.waitFor(() -> shadowOf(wx).peekNextStartedActivity() != null);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals(ActMyOrder.class.getName(), shadowOf(wx).getNextStartedActivity().getComponent().getClassName());
		assertEquals("3201", order(orderid, "paymentstatus"));
	}

	// ---------------------------------------------------------------- J20

	/** 把购物车里的商品下成一单 (与 ActOrderSubmit 提交时一样, 快递配送): 返回订单号 */
	static String placeOrder(String payamount) {
		// Saves an order with fixed consignee and address, payment type "1003", delivery mode
		// "1001" and carriage "10", for the given amount.
		AppQqxmshop app = AppQqxmshop.getInstance();
		saveOrderitem item = new saveOrderitem();
		item.setcustomerid(app.employeeno);
		item.setconsignee("李四");
		item.settelephone(app.PhoneNumber);
		item.setaddress("默认路8号");
		item.setpaymenttype("1003");
		item.setpayamount(payamount);
		item.setdeliverymode("1001");
		item.setcarriage("10");
		// confirmPreOrder runs before saveOrder, in the same order the submit screen uses.
		confirmPreOrder.getInstance(40, app.employeeno, "1001", "", "", true);
		return saveOrder.getInstance(39, item).getString("orderid");
	}

	/** 首页 → 我的 → "我的订单", 等列表有 cards 张订单 */
	private ActMyOrder myOrders(int cards) throws Exception {
		ActMain main = launch();
		main.findViewById(R.id.rb_my).performClick();
		// Idling lets the "my" fragment build its view before it is searched.
		shadowOf(main.getMainLooper()).idle();
		fragment(main, MyFragment.class).getView().findViewById(R.id.ll_my_order_list).performClick();
		// The my-orders screen is built from the intent the fragment queued.
		ActMyOrder my = start(ActMyOrder.class, shadowOf(main).getNextStartedActivity());
		final ListView lv = (ListView) my.findViewById(R.id.lv_list);
		StubHost.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == cards);
		return my;
	}

	private static View card(ActMyOrder my, String orderid) throws Exception {
		ListView lv = (ListView) my.findViewById(R.id.lv_list);
		// Calls row() once per position, so every card is laid out before its order id is read.
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			if (orderid.equals(text(held(row(lv, i), "tvOrderId"))))
				return row(lv, i);
		throw new AssertionError("no order " + orderid);
	}

	@Test
	public void myOrdersGroupsItemsByOrderOpensProductAndCancelsAfterAsking() throws Exception {
		login();
		addToCart("100101", 2, "29.90");
		addToCart("100202", 1, "6.80");
		// 2 x 29.90 + 6.80 + 10 carriage = 76.60.
		String two = placeOrder("76.60");
		addToCart("100202", 3, "6.80");
		// 3 x 6.80 + 10 = 30.40. Order "two" used up the earlier cart, so this order holds only
		// the new orange line.
		String one = placeOrder("30.40");
		ActMyOrder my = myOrders(2);
		View card = card(my, two);
		assertEquals("订单受理", text(held(card, "tvStatus")));
		// 2 apples + 1 orange = 3 items, shown as "3.0".
		assertEquals("共3.0件商品", text(held(card, "tvCount")));
		assertEquals("76.6", text(held(card, "tvMenoy")));
		ListView items = (ListView) held(card, "lvList");
		assertEquals(2, items.getAdapter().getCount());
		View item = row(items, 1);
		// Item row 1 of the card is the orange line, quantity 1.
		assertEquals("x1", text(item.findViewById(R.id.tv_count)));

		// 商品行 → 商品详情
		item.performClick();
		// Clicking an item opens that product's detail page, keyed by saleno.
		Intent detail = shadowOf(my).getNextStartedActivity();
		assertEquals(ActProductDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("100202", detail.getStringExtra("saleno"));

		// 取消: 先询问, 确认后服务器上取消, 列表少一张
		held(card(my, one), "btnCancle").performClick();
		// The looper is idled so the cancel confirmation shows; its button reads "确认", not "确定".
		shadowOf(my.getMainLooper()).idle();
		clickDialog("确认");
		final ListView lv = (ListView) my.findViewById(R.id.lv_list);
		StubHost.waitFor(() -> lv.getAdapter().getCount() == 1);
		assertEquals("订单取消", order(one, "orderstatus"));
		assertEquals("订单受理", order(two, "orderstatus"));
		// 已取消一栏里有它
		my.findViewById(R.id.rb_cancel).performClick();
		// The cancelled tab reloads the same list view, so the test waits until it shows only the
		// cancelled order.
		StubHost.waitFor(() -> lv.getAdapter().getCount() == 1 && one.equals(text(held(row(lv, 0), "tvOrderId"))));
	}

	@Test
	public void payFromMyOrdersStartsPaymentAgainAndStaysThereWhenUnpaid() throws Exception {
		login();
		addToCart("100101", 2, "29.90");
		String id = placeOrder("69.80");
		final ActMyOrder my = myOrders(1);
		// Paying from a card sets the singleton's order id to that card's order before the pay
		// screen starts.
		held(card(my, id), "btnPay").performClick();
		StubHost.waitFor(() -> shadowOf(my).peekNextStartedActivity() != null);
		assertEquals(id, AppQqxmshop.getInstance().orderId);
		WXPayEntryActivity wx = start(WXPayEntryActivity.class, shadowOf(my).getNextStartedActivity());
		assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
		// When payment starts from my-orders, a cancel neither opens another my-orders nor
		// finishes the existing one.
		assertNull(shadowOf(wx).getNextStartedActivity()); // 从我的订单付款: 不再另开我的订单
		assertFalse(my.isFinishing());
		assertEquals("3202", order(id, "paymentstatus"));
		// 订单已付款, 卡片仍有去付款: 服务器拒绝, 显示其说明, 不调起微信
		paySuccess.getInstance(48, AppQqxmshop.getInstance().employeeno, id, "69.80", id);
		// paySuccess has marked the order paid on the server, but the card is not refreshed and
		// still shows its pay button.
		held(card(my, id), "btnPay").performClick();
		// The server's refusal text is shown as a toast, and nothing is started.
		StubHost.waitFor(() -> "该订单不能支付".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(my).getNextStartedActivity());
	}

	@Test
	public void finishedTabShowsPaidOrderWithEvaluateButNoAfterSale() throws Exception {
		login();
		addToCart("100101", 2, "29.90");
		String id = placeOrder("69.80");
		paySuccess.getInstance(48, AppQqxmshop.getInstance().employeeno, id, "69.80", id);
		ActMyOrder my = myOrders(1);
		final ListView lv = (ListView) my.findViewById(R.id.lv_list);
		// The old adapter is kept so the wait can spot the new adapter that the finished tab
		// installs.
		final Object ongoing = lv.getAdapter();
		my.findViewById(R.id.rb_finish).performClick();
		StubHost.waitFor(() -> lv.getAdapter() != ongoing && lv.getAdapter().getCount() == 1);
		View card = row(lv, 0);
		// A paid order in the finished tab hides both the after-sale and the pay buttons.
		assertEquals(View.GONE, held(card, "btnDrawback").getVisibility());
		assertEquals(View.GONE, held(card, "btnPay").getVisibility());
		View evaluate = held(row((ListView) held(card, "lvList"), 0), "tvComment");
		assertEquals(View.VISIBLE, evaluate.getVisibility());
		// The first item's evaluate label opens the review screen with order id, item id "1" and
		// product number.
		evaluate.performClick();
		Intent add = shadowOf(my).getNextStartedActivity();
		assertEquals(ActAddEvaluate.class.getName(), add.getComponent().getClassName());
		assertEquals(id, add.getStringExtra("orderid"));
		assertEquals("1", add.getStringExtra("itemid"));
		assertEquals("100101", add.getStringExtra("saleno"));
		// 售后按钮虽隐藏, 我的订单仍按适配器的回调带着订单去申请售后
		held(card, "btnDrawback").performClick();
		// performClick ignores visibility, so the hidden after-sale button still fires its
		// handler; the handler passes the whole order under "listobj".
		Intent as = shadowOf(my).getNextStartedActivity();
		assertEquals(ActApplyAs.class.getName(), as.getComponent().getClassName());
		assertEquals(id, ((MyOrderArr) as.getSerializableExtra("listobj")).getMyOrderItem().getorderid());
	}

	@Test
	public void finishedOrderShowsEachItemItsOwnEvaluateLabel() throws Exception {
		login();
		addToCart("100101", 2, "29.90");
		addToCart("100202", 1, "6.80");
		String id = placeOrder("76.60");
		paySuccess.getInstance(48, AppQqxmshop.getInstance().employeeno, id, "76.60", id);
		// Marks only the orange line of this order as reviewed on the server, so the two item rows
		// must show different labels.
		StubHost.server().rows("order", "orderid", id, "saleno", "100202").get(0).put("iscomment", "Y"); // 橙子已评价
		ActMyOrder my = myOrders(1);
		final ListView lv = (ListView) my.findViewById(R.id.lv_list);
		final Object ongoing = lv.getAdapter();
		my.findViewById(R.id.rb_finish).performClick();
		StubHost.waitFor(() -> lv.getAdapter() != ongoing && lv.getAdapter().getCount() == 1);
		ListView items = (ListView) held(row(lv, 0), "lvList");
		// Apple row 0 is not yet reviewed; orange row 1 is.
		assertEquals("去评价", text(held(row(items, 0), "tvComment")));
		assertEquals("已评价", text(held(row(items, 1), "tvComment")));
	}

	// ---------------------------------------------------------------- J21

	@Test
	public void orderDetailShowsConsigneePayTypeItemsAndRouteRows() throws Exception {
		login();
		addToCart("100101", 2, "29.90");
		addToCart("100202", 1, "6.80");
		String id = placeOrder("76.60");
		paySuccess.getInstance(48, AppQqxmshop.getInstance().employeeno, id, "76.60", id);
		ActMyOrder my = myOrders(1);
		// Tapping the order id opens the detail screen with that order.
		held(card(my, id), "tvOrderId").performClick();
		final ActOrderView view = start(ActOrderView.class, shadowOf(my).getNextStartedActivity());
		final TextView payType = (TextView) view.findViewById(R.id.tv_pay_type);
		// The pay type text fills in once the detail request returns, so the test waits for it.
		StubHost.waitFor(() -> "微信".equals(text(payType)));
		assertEquals(id, text(view.findViewById(R.id.tv_order_id)));
		// Consignee, phone and address are joined with two spaces each.
		assertEquals("李四  " + AppQqxmshop.getInstance().PhoneNumber + "  默认路8号", text(view.findViewById(R.id.tv_consignee)));
		LinearLayout list = (LinearLayout) view.findViewById(R.id.ll_order_list);
		// Item rows are inflated straight into a LinearLayout, in order: apple x2, then orange at
		// 6.80.
		assertEquals("x2", text(list.getChildAt(0).findViewById(R.id.tv_count)));
		assertEquals("￥6.80", text(list.getChildAt(1).findViewById(R.id.tv_money)));
		assertEquals("76.6", text(view.findViewById(R.id.tv_total)));

		// 查看物流: 先请求路由, 2 秒后取路由表
		view.findViewById(R.id.ll_view_logistics).performClick();
		Intent toRoute = shadowOf(view).getNextStartedActivity();
		assertEquals(id, toRoute.getStringExtra("orderid"));
		ActRoute route = start(ActRoute.class, toRoute);
		final ListView lv = (ListView) route.findViewById(R.id.listview);
		StubHost.waitFor(() -> {
			// Each poll advances the main looper by 2 seconds, so the delayed route request can
			// run within the wait.
			ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
			return lv.getAdapter() != null;
		});
		// The list adapter is wrapped for its footer, so the real row count comes from the wrapped
		// adapter.
		assertEquals(2, ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount()); // 另有"加载更多"脚
		assertTrue(text(row(lv, 0).findViewById(R.id.tv_status_name)).contains("订单已提交"));
		assertTrue(text(row(lv, 1).findViewById(R.id.tv_status_name)).contains("订单已付款"));
	}

	@Test
	public void orderDetailOfAnOrderWithoutItemsShowsANilTotal() throws Exception {
		login();
		MyOrderArr none = new MyOrderArr();
		none.setMyOrders(new ArrayList<MyOrderItem>());
		// An order with an empty item list, built locally rather than fetched from the server.
		Intent in = new Intent(AppQqxmshop.getInstance(), ActOrderView.class).putExtra("listobj", none).putExtra("type", "0");
		ActOrderView view = start(ActOrderView.class, in);
		// With no items the total shows "0".
		assertEquals("0", text(view, R.id.tv_total));
		view.findViewById(R.id.ll_view_logistics).performClick();
		// Without items the logistics row starts nothing.
		assertNull(shadowOf(view).getNextStartedActivity());
	}
}

/*
 * Robolectric tests that drive the shop app's order evaluation, after-sale application and status,
 * and coupon screens against a stub server. Each test uses the OrderTest helpers to log in, fill
 * the cart and pay. It then clicks through real activities and checks both the on-screen text and
 * the rows the StubServer recorded. Some tests change a returned server row in place and expect
 * the next screen load to show the change. Call paidOrder before finishedOrders, because the
 * finished tab is only accepted once it shows exactly one order.
 */
package com.eltevan.qqxmshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.eltevan.qqxmshop.OrderTest.addToCart;
import static com.eltevan.qqxmshop.OrderTest.held;
import static com.eltevan.qqxmshop.OrderTest.launch;
import static com.eltevan.qqxmshop.OrderTest.login;
import static com.eltevan.qqxmshop.OrderTest.placeOrder;
import static com.eltevan.qqxmshop.OrderTest.row;
import static com.eltevan.qqxmshop.OrderTest.start;
import static com.eltevan.qqxmshop.OrderTest.text;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;

import com.eltevan.qqxmshop.api.cs.paySuccess;
import com.eltevan.qqxmshop.ctrl.LocalImageHelper;
import com.eltevan.qqxmshop.main.ShopCarFragment;
import com.eltevan.qqxmshop.product.ActAddEvaluate;
import com.eltevan.qqxmshop.product.ActEvaluate;
import com.eltevan.qqxmshop.utils.HttpMultipartPost;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** 商品评价 (J22), 申请售后 (J23), 售后进度 (J24), 我的优惠券 (J35) */
@RunWith(RobolectricTestRunner.class)
public class AfterSaleTest {
	/**
	 * Stub backend whose recorded rows the assertions read; it is set again before each test.
	 */
	private StubServer server;

	@Before
	public void setUp() {
		server = StubHost.server();
	}

	// ---------------------------------------------------------------- helpers

	/** 新用户买 2 件苹果, 下单并付款 (与确认订单、支付成功时一样经接口): 返回订单号 */
	private static String paidOrder() {
		// Two apples at 29.90 make 59.80 of goods, while placeOrder is given 69.80, which is 10
		// more; the after-sale limit later uses the 59.80 and the checkout total the 69.80.
		login();
		addToCart("100101", 2, "29.90");
		String orderid = placeOrder("69.80");
		// Payment is reported through the same interface the pay-success path uses, which is what
		// later puts the order on the finished tab.
		paySuccess.getInstance(48, AppQqxmshop.getInstance().employeeno, orderid, "69.80", orderid);
		return orderid;
	}

	/** 我的订单 → "已完成" 页, 等第一张订单卡片出现 */
	private static ActivityController<ActMyOrder> finishedOrders() throws Exception {
		ActivityController<ActMyOrder> c = Robolectric.buildActivity(ActMyOrder.class).setup();
		ListView lv = (ListView) c.get().findViewById(R.id.lv_list);
		// The ongoing tab's adapter is remembered so that the next wait can tell when the finished
		// tab has replaced it, rather than passing on the old list.
		StubHost.waitFor(() -> lv.getAdapter() != null); // 先等"进行中"页取完
		Object ongoing = lv.getAdapter();
		c.get().findViewById(R.id.rb_finish).performClick();
		// Exactly one finished card is required, which only holds when this follows a single
		// paidOrder on a new user.
		StubHost.waitFor(() -> lv.getAdapter() != ongoing && lv.getAdapter().getCount() == 1);
		return c;
	}

	/** 回到我的订单: onStart 重新取单 */
	private static ActMyOrder back(ActivityController<ActMyOrder> c) throws Exception {
		ListView lv = (ListView) c.get().findViewById(R.id.lv_list);
		Object before = lv.getAdapter();
		// Cycling through stop and restart makes onStart run again, so the order list is fetched
		// afresh with the server's current state.
		c.pause().stop().restart().resume();
		// The old adapter is compared by identity, so the call returns only after the reloaded
		// list has been installed.
		StubHost.waitFor(() -> lv.getAdapter() != before && lv.getAdapter().getCount() == 1);
		return c.get();
	}

	private static View card(ActMyOrder act) {
		return row((ListView) act.findViewById(R.id.lv_list), 0);
	}

	/** 订单卡片里第一件商品的行 */
	private static View itemRow(ActMyOrder act) throws Exception {
		// The order card holds its own nested list of goods, reached through its lvList field, and
		// row 0 of it is the first item.
		return row((ListView) held(card(act), "lvList"), 0);
	}

	/** 点"添加图片", 在相册 (只有 n 张测试图片) 里依次点前 pick 张, 点完成, 结果交回 from */
	private static LocalAlbum pickPictures(Activity from, int n, int pick) throws Exception {
		from.findViewById(R.id.post_add_pic).performClick();
		// The album is started for a result, so its intent is captured here and later used as the
		// key when the result is delivered.
		Intent album = shadowOf(from).getNextStartedActivityForResult().intent;
		String[] files = new String[n];
		for (int i = 0; i < n; i++)
			files[i] = CommunityTest.picture("as");
		// The n generated test pictures become the only paths the gallery provider under "media"
		// returns, so the album shows exactly these.
		Robolectric.buildContentProvider(CommunityTest.Gallery.class).create("media").get().paths = files;
		LocalAlbum a = start(LocalAlbum.class, album);
		GridView grid = (GridView) a.findViewById(R.id.gv_album);
		for (int i = 0; i < pick; i++)
			grid.performItemClick(null, i, i);
		a.tvAdd.performClick();
		assertTrue(a.isFinishing());
		// RESULT_OK is delivered with null data, so the caller must read the chosen pictures from
		// shared state rather than from the intent.
		shadowOf(from).receiveResult(album, Activity.RESULT_OK, null);
		return a;
	}

	// ---------------------------------------------------------------- J22 评价

	@Test
	public void evaluationOfAFinishedOrderItemIsSentWithUpToNinePicturesAndListed() throws Exception {
		String orderid = paidOrder();
		ActivityController<ActMyOrder> c = finishedOrders();
		View label = held(itemRow(c.get()), "tvComment");
		// Before any evaluation exists, the item row offers "去评价".
		assertEquals("去评价", text(label));
		label.performClick();
		ActAddEvaluate add = start(ActAddEvaluate.class, shadowOf(c.get()).getNextStartedActivity());

		// 空内容不提交
		add.findViewById(R.id.btn_send).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		// No ocomment row may exist after an empty submit.
		assertTrue(server.rows("ocomment", "orderid", orderid).isEmpty());
		// 答复不是 JSON (如网关的错误页): 只提示失败
		add.getResult("<html><body>502 Bad Gateway</body></html>");
		assertEquals("提交失败", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());

		// 4 分; 相册最多 9 张, 第 10 张被拒, 选满后不再显示添加
		((SeekBar) add.findViewById(R.id.progresss)).setProgress(3);
		// The SeekBar's progress 3 is shown as "4.0分" and stored as score "4", so the score is the
		// progress plus one.
		assertEquals("4.0分", text(add, R.id.tv_point));
		// Ten pictures are offered and ten clicked; the tenth is refused, so the counter stops at
		// 9/9.
		LocalAlbum album = pickPictures(add, 10, 10);
		assertEquals("最多选择9张图片", ShadowToast.getTextOfLatestToast());
		assertEquals("完成(9/9)", text(album.tvAdd));
		assertEquals("9/9", text(add, R.id.post_pic_remain));
		assertEquals(View.GONE, add.findViewById(R.id.post_add_pic).getVisibility());

		((EditText) add.findViewById(R.id.et_comment)).setText("苹果很甜，送货也快");
		add.findViewById(R.id.btn_send).performClick();
		StubHost.waitFor(add::isFinishing);
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
		Map<String, String> e = server.rows("ocomment", "orderid", orderid).get(0);
		assertEquals("100101", e.get("saleno"));
		assertEquals("4", e.get("score"));
		// commentdesc is stored as Base64 of the UTF-8 text, so it is decoded before it is
		// compared.
		assertEquals("苹果很甜，送货也快", new String(Base64.decode(e.get("commentdesc"), Base64.DEFAULT), "UTF-8"));
		// imgurl is a comma-separated list, and one entry per chosen picture gives 9.
		assertEquals(9, e.get("imgurl").split(",").length);

		// 回到订单: 已评价, 点开是该商品的评价列表
		label = held(itemRow(back(c)), "tvComment");
		assertEquals("已评价", text(label));
		label.performClick();
		ActEvaluate list = start(ActEvaluate.class, shadowOf(c.get()).getNextStartedActivity());
		ListView lv = (ListView) list.findViewById(R.id.listview);
		StubHost.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // 列表延时 800 ms 才取
			return lv.getAdapter() != null && lv.getAdapter().getCount() > 0;
		});
		// Row 0 is expected to be this evaluation, with its text and the stored score shown as
		// "4分".
		View top = lv.getAdapter().getView(0, null, lv);
		assertEquals("苹果很甜，送货也快", text(top.findViewById(R.id.tv_content)));
		assertEquals("4分", text(top.findViewById(R.id.tv_point)));
	}

	// ---------------------------------------------------------------- J23 申请售后, J24 售后进度

	@Test
	public void afterSaleApplicationIsSentThenShownAsPending() throws Exception {
		String orderid = paidOrder();
		ActivityController<ActMyOrder> c = finishedOrders();
		// 售后按钮被适配器隐藏 (GONE), 它的点击仍经 eventViewAS 带订单打开申请页
		held(card(c.get()), "btnDrawback").performClick();
		ActApplyAs apply = start(ActApplyAs.class, shadowOf(c.get()).getNextStartedActivity());
		// The hint caps the refund at 59.8, the goods cost of the two apples, not the 69.80 order
		// total.
		assertEquals("退款金额不能大于59.8", ((EditText) apply.findViewById(R.id.et_refundamount)).getHint().toString());
		pickPictures(apply, 1, 1);
		((EditText) apply.findViewById(R.id.et_refundamount)).setText("30");
		((EditText) apply.findViewById(R.id.et_comment)).setText("苹果有两个坏了");
		// tv_menoy_list acts as the submit button of the application form.
		apply.findViewById(R.id.tv_menoy_list).performClick();
		StubHost.waitFor(apply::isFinishing);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		Map<String, String> s = server.rows("service", "orderid", orderid).get(0);
		assertEquals("30", s.get("refundamount"));
		assertEquals("苹果有两个坏了", s.get("questiondesc"));
		// One picked picture gives one imgurl entry.
		assertEquals(1, s.get("imgurl").split(",").length);

		// 回到订单: 同一按钮此时经 eventViewASView 打开售后进度
		held(card(back(c)), "btnDrawback").performClick();
		ActAsStatus status = start(ActAsStatus.class, shadowOf(c.get()).getNextStartedActivity());
		// The status screen loads asynchronously, so the test waits for the status text before
		// checking the other fields.
		StubHost.waitFor(() -> "等待审核".equals(text(status, R.id.tv_status)));
		assertEquals("等待审核", text(status, R.id.tv_apply_result));
		assertEquals("30", text(status, R.id.tv_refundamount));
		assertEquals("苹果有两个坏了", text(status, R.id.tv_question));
		assertEquals(1, ((LinearLayout) status.findViewById(R.id.post_pic_container)).getChildCount());
		// A pending application hides the real refund amount.
		assertEquals(View.GONE, status.findViewById(R.id.ll_realrefundamount).getVisibility());
	}

	@Test
	public void afterSaleIsRefusedAboveTheItemsCostOrWithoutPictures() throws Exception {
		String orderid = paidOrder();
		ActivityController<ActMyOrder> c = finishedOrders();
		held(card(c.get()), "btnDrawback").performClick();
		ActApplyAs apply = start(ActApplyAs.class, shadowOf(c.get()).getNextStartedActivity());
		EditText amount = (EditText) apply.findViewById(R.id.et_refundamount);
		((EditText) apply.findViewById(R.id.et_comment)).setText("不想要了");
		// A lone "." counts as no amount at all.
		amount.setText(".");
		apply.findViewById(R.id.tv_menoy_list).performClick();
		assertEquals("请输入退款金额", ShadowToast.getTextOfLatestToast());
		// 59.81 exceeds the 59.80 limit by one cent and is refused; the toast text ends with a
		// space and must match exactly.
		amount.setText("59.81");
		apply.findViewById(R.id.tv_menoy_list).performClick();
		assertEquals("退款金额不能大于订单总金额 ", ShadowToast.getTextOfLatestToast());
		// 59.80 equals the limit and passes the amount check, so the limit is inclusive; only the
		// missing picture then stops the submit.
		amount.setText("59.80");
		apply.findViewById(R.id.tv_menoy_list).performClick();
		assertEquals("请选择图片 ", ShadowToast.getTextOfLatestToast());
		// None of the refused submits may create a service row or close the form.
		assertTrue(server.rows("service", "orderid", orderid).isEmpty());
		assertFalse(apply.isFinishing());

		// 九张图时加图按钮隐藏; 点掉一张后又可加图
		pickPictures(apply, 9, 9);
		assertEquals(View.GONE, apply.findViewById(R.id.post_add_pic).getVisibility());
		((LinearLayout) apply.findViewById(R.id.post_pic_container)).getChildAt(0).performClick();
		assertEquals(View.VISIBLE, apply.findViewById(R.id.post_add_pic).getVisibility());
		assertEquals("8/9", text(apply, R.id.post_pic_remain));
		// LocalImageHelper holds the current selection, so its size must agree with the counter.
		assertEquals(8, LocalImageHelper.getInstance().getCurrentSize());
	}

	@Test
	public void afterSaleStatusShowsTheReviewOutcome() throws Exception {
		String orderid = paidOrder();
		ActivityController<ActMyOrder> c = finishedOrders();
		// 申请经应用的上传类提交 (无图片)
		Map<String, String> params = new HashMap<String, String>();
		params.put("orderid", orderid);
		params.put("customerid", AppQqxmshop.getInstance().employeeno);
		params.put("refundamount", "20");
		params.put("memo", "少了一个");
		// The application is posted without pictures and with a no-op callback, so completion is
		// detected by polling the server rows.
		new HttpMultipartPost(c.get(), params, new ArrayList<String>(), 0, 1000, r -> { }).execute();
		StubHost.waitFor(() -> server.rows("service", "orderid", orderid).size() == 1);
		Map<String, String> s = server.rows("service", "orderid", orderid).get(0);

		// 后台审核不通过: 显示审核说明
		s.put("servicestatus", "1002");
		s.put("checkmemo", "请提供坏果照片");
		held(card(back(c)), "btnDrawback").performClick();
		// The status intent is kept so that the same screen can be reopened after the row changes,
		// without going back through the order list.
		Intent toStatus = shadowOf(c.get()).getNextStartedActivity();
		ActAsStatus rejected = start(ActAsStatus.class, toStatus);
		StubHost.waitFor(() -> "审核不通过".equals(text(rejected, R.id.tv_status)));
		assertEquals(View.VISIBLE, rejected.findViewById(R.id.ll_err_question).getVisibility());
		assertEquals("请提供坏果照片", text(rejected, R.id.tv_err_question));
		assertEquals(View.GONE, rejected.findViewById(R.id.ll_realrefundamount).getVisibility());

		// 退款成功: 显示实退金额
		s.put("servicestatus", "1003");
		s.put("realrefundamount", "18.50");
		ActAsStatus refunded = start(ActAsStatus.class, toStatus);
		StubHost.waitFor(() -> "退款成功".equals(text(refunded, R.id.tv_status)));
		assertEquals(View.VISIBLE, refunded.findViewById(R.id.ll_realrefundamount).getVisibility());
		assertEquals("18.50", text(refunded, R.id.tv_realrefundamount));
		assertEquals(View.GONE, refunded.findViewById(R.id.ll_err_question).getVisibility());
	}

	// ---------------------------------------------------------------- J35 优惠券

	@Test
	public void myCouponsShowValueMinimumAndEndDate() throws Exception {
		// login returns the customer id under which the server stores the coupons.
		String me = login();
		ActMain main = launch();
		main.findViewById(R.id.rb_my).performClick();
		// The My page is built after the tab switch, so the coupon entry is awaited before it is
		// clicked.
		StubHost.waitFor(() -> main.findViewById(R.id.ll_guowujuan) != null);
		main.findViewById(R.id.ll_guowujuan).performClick();
		ActDiscountList coupons = start(ActDiscountList.class, shadowOf(main).getNextStartedActivity());
		ListView lv = (ListView) coupons.findViewById(R.id.listview);
		StubHost.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
		// The two listed rows must be all of this customer's coupons on the server.
		assertEquals(2, server.rows("mycoupon", "customerid", me).size());
		View r0 = lv.getAdapter().getView(0, null, lv), r1 = lv.getAdapter().getView(1, null, lv);
		assertEquals("5", text(r0.findViewById(R.id.tv_menoy)));
		assertEquals("满50元可用", text(r0.findViewById(R.id.tv_desc)));
		assertEquals("2030-12-31", text(r0.findViewById(R.id.tv_date)));
		assertEquals("10", text(r1.findViewById(R.id.tv_menoy)));
		assertEquals("满100元可用", text(r1.findViewById(R.id.tv_desc)));
		// 查看模式: 没有选择框
		assertEquals(View.GONE, held(r0, "cbSel").getVisibility());
	}

	@Test
	public void couponAboveWhatTheGoodsTotalAllowsIsRefusedAtCheckout() throws Exception {
		login();
		addToCart("100101", 2, "29.90"); // 59.80: 规则只许用 5 元
		ActMain main = launch();
		main.findViewById(R.id.rb_shopping_car).performClick();
		ShopCarFragment car = null;
		// The cart fragment is picked out of the activity's fragments by type; if several matched,
		// the last one would be used.
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (f instanceof ShopCarFragment)
				car = (ShopCarFragment) f;
		ListView cart = (ListView) car.getView().findViewById(R.id.lv_list);
		StubHost.waitFor(() -> cart.getAdapter() != null && cart.getAdapter().getCount() == 1);
		car.getView().findViewById(R.id.btn_by_submit).performClick();
		ActOrderSubmit submit = start(ActOrderSubmit.class, shadowOf(main).getNextStartedActivityForResult().intent);
		submit.findViewById(R.id.ll_coupon).performClick();
		Intent toCoupon = shadowOf(submit).getNextStartedActivityForResult().intent;
		ActDiscountList coupons = start(ActDiscountList.class, toCoupon);
		ListView lv = (ListView) coupons.findViewById(R.id.listview);
		// The click is only judged after the coupon rules have been loaded as well as the list.
		StubHost.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2 && AppQqxmshop.getInstance().couponrule.size() > 0);
		// Row 1 is the 10-yuan coupon, which the rules do not allow for 59.80 of goods, so it
		// stays unchecked.
		lv.performItemClick(row(lv, 1), 1, 0); // 10 元
		assertEquals("不能使用此优惠券", ShadowToast.getTextOfLatestToast());
		assertEquals(false, ((CheckBox) held(row(lv, 1), "cbSel")).isChecked());
		coupons.tvAdd.performClick();
		assertTrue(coupons.isFinishing());
		// The coupon list's own result code and intent are passed back to the submit screen, just
		// as the framework would.
		shadowOf(submit).receiveResult(toCoupon, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
		// With no coupon chosen, an empty couponnumber is returned, so the total stays at the
		// unreduced 69.80.
		assertEquals("", shadowOf(coupons).getResultIntent().getStringExtra("couponnumber"));
		assertEquals("￥69.80", text(submit, R.id.tv_total));
	}
}

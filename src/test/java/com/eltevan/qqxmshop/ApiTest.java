/*
 * Runs the app's own request classes from the api/cs package against the stub server and checks
 * the success flags and fields in their replies. Most tests take a fresh phone number from
 * newPhone and sign it up through register. They then pass the returned user number to cart, order
 * or login calls, so what one call writes (account, cart rows, orders) must show up in the next.
 * The last tests cover failed replies, how the home content is sorted, and comment text. The
 * comment-text test edits stub rows in place and puts them back afterwards.
 */
package com.eltevan.qqxmshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;

import com.eltevan.qqxmshop.api.HttpData;
import com.eltevan.qqxmshop.api.cs.CSData;
import com.eltevan.qqxmshop.api.cs.ImageUpload;
import com.eltevan.qqxmshop.api.cs.addOrder;
import com.eltevan.qqxmshop.api.cs.chkMobileLogin;
import com.eltevan.qqxmshop.api.cs.confirmPreOrder;
import com.eltevan.qqxmshop.api.cs.publicClass;
import com.eltevan.qqxmshop.api.cs.saveOrder;
import com.eltevan.qqxmshop.api.cs.searchCommentDetail;
import com.eltevan.qqxmshop.api.cs.searchCommentList;
import com.eltevan.qqxmshop.api.cs.searchCustomerCardList;
import com.eltevan.qqxmshop.api.cs.searchHomeContentList;
import com.eltevan.qqxmshop.api.cs.searchMyOrderList;
import com.eltevan.qqxmshop.api.cs.searchSubCommentList;
import com.eltevan.qqxmshop.api.cs.searchTelephone;
import com.eltevan.qqxmshop.api.vo.CommentItem;
import com.eltevan.qqxmshop.api.vo.CustomerCardItem;
import com.eltevan.qqxmshop.api.vo.MyOrderArr;
import com.eltevan.qqxmshop.api.vo.saveOrderitem;
import com.eltevan.qqxmshop.utils.ACache;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 应用自己的 api/cs 类对替身服务器: 前一次调用留下的状态在后一次调用中可见 */
@RunWith(RobolectricTestRunner.class)
public class ApiTest {
	/**
	 * Increased on every newPhone call, so two numbers drawn in the same 10 ms tick still differ.
	 */
	private static int counter;

	@Before
	public void setUp() {
		// Runs before every test, so the stub server is in place before any request is sent; later
		// code uses its baseUrl and rows directly.
		StubHost.server();
	}

	// 新手机号 (前缀 1361 只在本类使用)
	private static synchronized String newPhone() {
		// Always 11 characters: 1361 plus 7 zero-padded digits. For example, if millis / 10 is
		// 171234567890 and counter becomes 1, then 171234567891 % 10000000 = 4567891, which gives
		// 13614567891.
		return String.format("1361%07d", (System.currentTimeMillis() / 10 + ++counter) % 10000000);
	}

	// 按注册流程 (53 → 19 → 16) 注册, 再用默认密码登录, 返回用户编号
	private static String register(String phone) {
		// Each step must answer "true", so a failed step stops the test here with that step's
		// assertion, before the login is tried.
		assertEquals("true", publicClass.getInstance(phone).getString("success"));
		assertEquals("true", searchTelephone.getInstance(19, phone, "123789", "1001").getString("success"));
		assertEquals("true", searchTelephone.getInstance(16, phone).getString("success"));
		chkMobileLogin login = chkMobileLogin.getInstance(20, phone, "123456", "", "");
		assertEquals("true", login.getString("success"));
		// The employeeno from the login reply is the user number that every later cart and order
		// call passes.
		return login.getString("employeeno");
	}

	@Test
	public void registerThenLogIn() {
		String phone = newPhone();
		String id = register(phone);
		chkMobileLogin login = chkMobileLogin.getInstance(20, phone, "123456", "", "");
		// A second login must give back the same user number that register returned.
		assertEquals(id, login.getString("employeeno"));
		assertEquals(phone, login.getString("telephone"));
		assertEquals("1000", login.getString("usertype"));
		// 已注册: 53 答 false, 不能再注册; 错误密码登录失败
		assertEquals("false", publicClass.getInstance(phone).getString("success"));
		assertEquals("false", searchTelephone.getInstance(16, phone).getString("success"));
		chkMobileLogin wrong = chkMobileLogin.getInstance(20, phone, "654321", "", "");
		assertEquals("false", wrong.getString("success"));
		assertFalse(wrong.getString("msg").isEmpty());
	}

	@Test
	public void addToCartThenListTheCart() {
		String phone = newPhone();
		String id = register(phone);
		// The same product is added twice, once with the 6-argument form and once with the
		// 8-argument form.
		assertEquals("true", addOrder.getInstance(32, id, phone, "100102", "2", "9.90").getString("success"));
		assertEquals("true", addOrder.getInstance(32, id, phone, "100102", "1", "9.90", "", "").getString("success"));
		searchCustomerCardList cart = searchCustomerCardList.getInstance(33, id);
		// Both adds end up on one row: 2 + 1 gives the quantity 3 checked below.
		assertEquals(1, (int) cart.size());
		CustomerCardItem row = cart.get(0);
		assertEquals("100102", row.getSaleno());
		assertEquals("海南香蕉 1kg", row.getSalename());
		assertEquals("3", row.getOrderqty());
		// The amount is expected as 9.9 even though 9.90 was sent.
		assertEquals("9.9", row.getOrderamount());
		// 数量减到 0 时该行被删除; 未知商品与未登录被拒绝
		assertEquals("true", addOrder.getInstance(32, id, phone, "100102", "-3", "9.90", "", "").getString("success"));
		assertEquals(0, (int) searchCustomerCardList.getInstance(33, id).size());
		assertEquals("false", addOrder.getInstance(32, id, phone, "999999", "1", "1").getString("success"));
		assertEquals("false", addOrder.getInstance(32, "", phone, "100102", "1", "9.90").getString("success"));
	}

	@Test
	public void saveOrderThenFindItInMyOrders() {
		String phone = newPhone();
		String id = register(phone);
		// Saving fails while the cart is empty, so the order saved below can only come from the
		// cart row added next.
		assertEquals("false", saveOrder.getInstance(39, item(id, phone)).getString("success"));
		addOrder.getInstance(32, id, phone, "100201", "2", "8.50");
		confirmPreOrder pre = confirmPreOrder.getInstance(40, id, "1003", "", "", true);
		assertEquals("true", pre.getString("success"));
		// 2 × 8.50 = 17.00, the goods alone without carriage.
		assertEquals("17.00", pre.getString("orderamount"));
		saveOrder order = saveOrder.getInstance(39, item(id, phone));
		assertEquals("true", order.getString("success"));
		String orderid = order.getString("orderid");
		assertFalse(orderid.isEmpty());

		// Query 41 with "0" returns this user's orders; the only one is the order just saved.
		searchMyOrderList mine = searchMyOrderList.getInstance(41, id, "0");
		assertEquals(1, (int) mine.size());
		MyOrderArr found = mine.get(0);
		assertEquals(orderid, found.getMyOrderItem().getorderid());
		assertEquals("有机西兰花 500g", found.getMyOrders().get(0).getsalename());
		assertEquals("2", found.getMyOrders().get(0).getorderqty());
		// This value comes from item(): 17.00 for the goods plus carriage 5 gives 22.00.
		assertEquals("22.00", found.getMyOrderItem().getpayamount());
		// 下单后购物车已清空, 订单尚未付款所以不在已完成列表中
		assertTrue(searchCustomerCardList.getInstance(33, id).size() == 0);
		assertEquals(0, (int) searchMyOrderList.getInstance(49, id, "1").size());
	}

	@Test
	public void failedRepliesAreNotTakenForSuccess() {
		// 服务器拒绝的头像上传 (无此用户) 不算成功
		ImageUpload up = ImageUpload.upload("", Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888), "icon", RuntimeEnvironment.getApplication());
		assertEquals("用户不存在", up.getString("msg"));
		assertFalse(up.isSuccess());
		// 答复不是 JSON (此处是一张图片): 数据无效, 不是空的成功, 也不崩溃
		CSData notJson = new CSData(0) {};
		notJson.setURL(StubHost.server().baseUrl() + "/app/images/banner1.jpg");
		notJson.connect();
		assertEquals(HttpData.Error.INVALID_DATA, notJson.getError());
		assertTrue(notJson.getObject().isEmpty());
		// 断网且无缓存: 连接失败
		ACache.get(RuntimeEnvironment.getApplication()).remove("chkMobileLogin");
		// A null active network makes the device look offline to the app.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals(HttpData.Error.CONNECT, chkMobileLogin.getInstance(20, newPhone(), "123456", "", "").getError());
	}

	@Test
	public void homeContentSortsBannersBlocksAndPanels() {
		searchHomeContentList home = searchHomeContentList.getInstance("");
		// The reply is split into 2 banner rows, 12 rows counted by size and 3 panels.
		assertEquals(2, (int) home.getScroolsize());
		assertEquals(12, (int) home.size());
		// 单图 (非 1003 块) 也在面板列表中
		assertEquals(3, (int) home.getPannelsize());
		assertEquals("新店开业", home.getPannel(0).getTitle());
		assertEquals("厨房必备", home.getTwoList(1).get(1).getTitle());
	}

	@Test
	public void postTextThatIsNotBase64IsShownAsSent() {
		// 帖子与回复的内容不是 Base64 时照原样显示, 日期仍在
		Map<String, String> post = StubHost.server().rows("comment", "commentid", "170112").get(0);
		Map<String, String> reply = StubHost.server().rows("comment", "commentid", "170113").get(0);
		String postText = post.get("commentdesc"), replyText = reply.get("commentdesc");
		try {
			post.put("commentdesc", "Fresh and crisp");
			reply.put("commentdesc", "Very crisp");
			searchCommentList list = searchCommentList.getInstance(35, "0");
			CommentItem listed = null;
			// The post is found by its id rather than by relying on its position in the list.
			for (int i = 0; i < list.size(); i++)
				if ("170112".equals(list.get(i).getCommentid()))
					listed = list.get(i);
			assertEquals("Fresh and crisp", listed.getCommentdesc());
			assertEquals("Fresh and crisp", searchCommentDetail.getInstance(101, "170112").get(0).getCommentdesc());
			CommentItem answer = searchSubCommentList.getInstance(62, "170112", "0").get(0);
			assertEquals("Very crisp", answer.getCommentdesc());
			assertEquals("2024-05-12 12:00:00", answer.getCommentdate());
		} finally {
			post.put("commentdesc", postText);
			reply.put("commentdesc", replyText);
		}
	}

	/**
	 * Builds the order form used by both saveOrder calls. Payment type and delivery mode are 1003,
	 * the same value passed to confirmPreOrder, and payamount 22.00 is the 17.00 pre-order total
	 * plus carriage 5.
	 */
	private static saveOrderitem item(String id, String phone) {
		saveOrderitem item = new saveOrderitem();
		item.setcustomerid(id);
		item.setconsignee("测试");
		item.settelephone(phone);
		item.setaddress("示例路2号");
		item.setpaymenttype("1003");
		item.setdeliverymode("1003");
		item.setcarriage("5");
		item.setpayamount("22.00");
		item.setMemo("");
		return item;
	}
}

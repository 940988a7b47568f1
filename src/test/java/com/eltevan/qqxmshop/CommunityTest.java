/*
 * Robolectric tests drive the shop app's points, coupon, community board, reply, push, feedback,
 * customer service and info screens against the StubServer handed out by StubHost for each test.
 * Tests usually log in a fresh customer first, because the screens read the customer from the
 * AppQqxmshop fields that login fills. They then click views, start the intents that come out, and
 * poll with StubHost.waitFor until the asynchronous answers reach the list. The helpers at the end
 * read list rows through the adapter and their ViewHolder fields. Tests that need the server to
 * return nothing edit its rows in place and restore them in a finally block.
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
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.eltevan.qqxmshop.api.cs.chkMobileLogin;
import com.eltevan.qqxmshop.api.cs.publicClass;
import com.eltevan.qqxmshop.api.cs.searchTelephone;
import com.eltevan.qqxmshop.api.vo.CommentItem;
import com.eltevan.qqxmshop.product.ActAlbumView;
import com.eltevan.qqxmshop.utils.HttpMultipartPost;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** 积分、优惠、社区帖子与回复、推送、反馈、客服、关于、招商、集团网站 (J36-J45) */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {
	/**
	 * Added to the clock in register, so two numbers made within the same microsecond still
	 * differ; it is static, so it keeps counting across every test in the class.
	 */
	private static int phoneSeq;
	/**
	 * Set in setUp before each test; the tests both read its rows and edit them in place to steer
	 * what later queries return.
	 */
	private StubServer server;

	@Before
	public void setUp() {
		server = StubHost.server();
	}

	// ------------------------------------------------------------ J36 积分

	@Test
	public void pointsShowBalanceAndRowsNewestFirst() throws Exception {
		login("13870000001");
		Activity main = myTab();
		Intent next = click(main, R.id.ll_point);
		assertEquals(ActPointList.class.getName(), next.getComponent().getClassName());
		ActPointList points = Robolectric.buildActivity(ActPointList.class, next).setup().get();
		ListView list = (ListView) points.findViewById(R.id.listview);
		// Polls on both the row count and the balance, since the list and the balance text may
		// arrive at different times. The three rows are expected newest first.
		StubHost.waitFor(() -> rows(list) == 3 && "45.00".equals(text(points, R.id.tv_point)));
		assertEquals("-10.00", text(row(list, 0), R.id.tv_menoy));
		assertEquals("2024-05-05 09:00:00", text(row(list, 0), R.id.tv_date));
		assertEquals("订单抵扣", text(row(list, 0), R.id.tv_desc));
		assertEquals("+25.00", text(row(list, 1), R.id.tv_menoy));
		assertEquals("+30.00", text(row(list, 2), R.id.tv_menoy));

		// 再读时没有记录 (如网络断开): 已显示的行保留, 不再翻页
		List<Map<String, String>> bonus = server.rows("bonus", "customerid", AppQqxmshop.getInstance().employeeno);
		// Blanking customerid on every bonus row of this customer makes the next page query find
		// nothing, as after a failed read.
		for (Map<String, String> r : bonus)
			r.put("customerid", "");
		try {
			// After this empty page the footer must read "no more", the empty view must stay
			// hidden, and the three rows already shown must remain.
			footer(list).performClick();
			StubHost.waitFor(() -> "没有更多了".equals(text(footer(list))));
			assertEquals(View.GONE, points.findViewById(R.id.ll_empty).getVisibility());
			assertEquals(3, rows(list));
		} finally {
			// Restores the owner, so later tests that log in with the same fixed number see the
			// bonus rows again.
			for (Map<String, String> r : bonus)
				r.put("customerid", AppQqxmshop.getInstance().employeeno);
		}
	}

	// ------------------------------------------------------------ J37 优惠

	@Test
	public void discountsHubOpensCouponsAndPoints() throws Exception {
		// A freshly registered customer is expected to have two coupon rows and no bonus rows, so
		// the points page opened from the hub below shows its empty view.
		newCustomer();
		Intent next = click(myTab(), R.id.ll_youhui);
		ActMyYouhui hub = Robolectric.buildActivity(ActMyYouhui.class, next).setup().get();
		Intent coupons = click(hub, R.id.ll_guowujuan);
		assertEquals(ActDiscountList.class.getName(), coupons.getComponent().getClassName());
		ActDiscountList discounts = Robolectric.buildActivity(ActDiscountList.class, coupons).setup().get();
		ListView list = (ListView) discounts.findViewById(R.id.listview);
		StubHost.waitFor(() -> rows(list) == 2);
		// The hub is still the same activity object, so a second click on it yields the next
		// intent it starts.
		Intent points = click(hub, R.id.ll_point);
		assertEquals(ActPointList.class.getName(), points.getComponent().getClassName());
		ActPointList none = Robolectric.buildActivity(ActPointList.class, points).setup().get();
		StubHost.waitFor(() -> none.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
	}

	@Test
	public void noCouponsOrPostsStopTheSpinner() throws Exception {
		String me = newCustomer();
		// Moves every coupon to another owner so the coupon query comes back empty; nothing is
		// restored because the customer exists only for this test.
		for (Map<String, String> r : server.rows("mycoupon", "customerid", me))
			r.put("customerid", "used"); // 优惠券都已用掉
		ActDiscountList coupons = Robolectric.buildActivity(ActDiscountList.class).setup().get();
		// Checks both conditions, because an empty answer must also end the pull-to-refresh
		// spinner.
		StubHost.waitFor(() -> coupons.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE && !coupons.swipeLayout.isRefreshing());

		// Top-level posts have an empty parentid, the same convention send uses for new posts.
		// Rewriting it hides every post from the board query until the finally block puts it back.
		List<Map<String, String>> posts = server.rows("comment", "parentid", "");
		for (Map<String, String> r : posts)
			r.put("parentid", "hidden"); // 社区暂时没有帖子
		try {
			ActComment board = board();
			StubHost.waitFor(() -> !board.swipeLayout.isRefreshing());
		} finally {
			for (Map<String, String> r : posts)
				r.put("parentid", "");
		}
	}

	// ------------------------------------------------------------ J38 社区

	@Test
	public void newPostWithPicturesShowsAtTop() throws Exception {
		String me = newCustomer();
		ActComment board = board();
		ListView list = (ListView) board.findViewById(R.id.listview);
		// The first page of the board holds ten posts.
		StubHost.waitFor(() -> rows(list) == 10);

		Intent pick = clickForResult(board, R.id.iv_add_pic);
		assertEquals(LocalAlbum.class.getName(), pick.getComponent().getClassName());
		String[] files = { picture("a"), picture("b") };
		// Creating the provider under the authority "media" routes the album's MediaStore image
		// queries to Gallery. The paths are assigned after creation but before LocalAlbum starts,
		// so the album's first query already sees the two files.
		Robolectric.buildContentProvider(Gallery.class).create("media").get().paths = files;
		LocalAlbum album = Robolectric.buildActivity(LocalAlbum.class, pick).setup().get();
		GridView grid = (GridView) album.findViewById(R.id.gv_album);
		// Selects the first two pictures by position; tvAdd then confirms the choice and must
		// finish the album.
		grid.performItemClick(null, 0, 0);
		grid.performItemClick(null, 1, 1);
		album.tvAdd.performClick();
		assertTrue(album.isFinishing());
		// The result carries no data Intent, yet the check on the top row below expects both
		// pictures to be shown.
		shadowOf(board).receiveResult(pick, Activity.RESULT_OK, null);

		// The nanoTime suffix keeps the text unique, so the match on row 0 cannot hit a post from
		// an earlier run.
		String text = "今天到货的苹果 " + System.nanoTime();
		((EditText) board.findViewById(R.id.et_content)).setText(text);
		board.findViewById(R.id.tv_send).performClick();
		StubHost.waitFor(() -> rows(list) > 0 && text.equals(text(row(list, 0), R.id.tv_content)));
		assertEquals(board.getString(R.string.msg_send_sucees), ShadowToast.getTextOfLatestToast());
		View top = row(list, 0);
		assertEquals(View.VISIBLE, part(top, "ivOne").getVisibility());
		assertEquals(View.VISIBLE, part(top, "ivTwo").getVisibility());
		// With two pictures the third slot is INVISIBLE rather than GONE.
		assertEquals(View.INVISIBLE, part(top, "ivThree").getVisibility());
		List<Map<String, String>> mine = server.rows("comment", "customerid", me, "parentid", "");
		assertEquals(1, mine.size());
		// The post's imgurl holds one comma-separated entry per uploaded picture.
		assertEquals(2, mine.get(0).get("imgurl").split(",").length);
	}

	@Test
	public void boardPagesRefusesEmptyPostLikesOnceAndDeletesOwnAfterAsking() throws Exception {
		String me = newCustomer();
		ActComment board = board();
		ListView list = (ListView) board.findViewById(R.id.listview);
		StubHost.waitFor(() -> rows(list) == 10);
		// 第二页: 点底部栏加载
		footer(list).performClick();
		StubHost.waitFor(() -> rows(list) > 10);
		int pics = find(list, "周末买菜送到家，很方便");
		assertEquals(View.VISIBLE, part(row(list, pics), "ivTwo").getVisibility());

		// 空帖子不发送
		board.findViewById(R.id.tv_send).performClick();
		// The toast check needs no wait, because an empty post is refused without a request.
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

		// 点赞他人帖子: 计数加一, 再点被拒绝
		int other = find(list, "今天的苹果很甜");
		// The like count is parsed from the row's tvZan text after trimming.
		int likes = Integer.parseInt(((TextView) part(row(list, other), "tvZan")).getText().toString().trim());
		part(row(list, other), "tvZan").performClick();
		StubHost.waitFor(() -> ((TextView) part(row(list, other), "tvZan")).getText().toString().trim().equals("" + (likes + 1)));
		// The server must hold exactly one like row linking this customer to commentid 170102, the
		// post liked above.
		assertEquals(1, server.rows("like", "commentid", "170102", "customerid", me).size());
		part(row(list, other), "tvZan").performClick();
		// The refusal of a second like comes back in the server's answer, so this step polls for
		// the toast.
		StubHost.waitFor(() -> "不能重复点赞".equals(ShadowToast.getTextOfLatestToast()));

		// 自己的帖子: 不能点赞; 删除先确认
		((EditText) board.findViewById(R.id.et_content)).setText("要删除的帖子");
		board.findViewById(R.id.tv_send).performClick();
		StubHost.waitFor(() -> rows(list) > 0 && "要删除的帖子".equals(text(row(list, 0), R.id.tv_content)));
		// Row 1 belongs to someone else, so its delete view stays hidden.
		assertEquals(View.GONE, part(row(list, 1), "tvDel").getVisibility());
		part(row(list, 0), "tvZan").performClick();
		// Liking one's own post is refused at once, with no wait.
		assertEquals("不能对自己发布的帖子点赞", ShadowToast.getTextOfLatestToast());
		part(row(list, 0), "tvDel").performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		// The post is still on the server while the confirm dialog is open.
		assertEquals(1, server.rows("comment", "customerid", me).size());
		button(ask, board.getString(R.string.filed_dialog_queren)).performClick();
		StubHost.waitFor(() -> server.rows("comment", "customerid", me).isEmpty());
		StubHost.waitFor(() -> find(list, "要删除的帖子") < 0);
	}

	@Test
	public void likeAndDeletesChangeTheTappedRowWhenAnotherIsTappedBeforeTheAnswer() throws Exception {
		String me = newCustomer();
		ActComment board = board();
		ListView list = (ListView) board.findViewById(R.id.listview);
		StubHost.waitFor(() -> rows(list) == 10);
		for (String s : new String[] { "先发的帖子", "后发的帖子" }) {
			((EditText) board.findViewById(R.id.et_content)).setText(s);
			board.findViewById(R.id.tv_send).performClick();
			// After a successful send the board reloads only two seconds later. Each poll
			// therefore advances the main looper by 500 ms until the new post is at the top.
			StubHost.waitFor(() -> { // 发送成功后 2 秒才重载
				shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
				return rows(list) > 2 && s.equals(text(row(list, 0), R.id.tv_content));
			});
		}
		// 赞他人的帖子, 回答前又点了自己帖子的赞 (被拒): 加一的是他人的那行
		String other = text(row(list, 2), R.id.tv_content);
		int likes = Integer.parseInt(((TextView) part(row(list, 2), "tvZan")).getText().toString().trim());
		// The view is captured before the taps so the second tap hits the own-post row that was
		// built before any answer.
		View own = part(row(list, 0), "tvZan");
		part(row(list, 2), "tvZan").performClick();
		own.performClick();
		// The +1 must land on the row that was tapped first, not on the row tapped last.
		StubHost.waitFor(() -> ((TextView) part(row(list, 2), "tvZan")).getText().toString().trim().equals("" + (likes + 1)));
		assertEquals("后发的帖子", text(row(list, 0), R.id.tv_content));
		assertEquals(other, text(row(list, 2), R.id.tv_content));

		// 删先发的并确定, 回答前又点了后发的删除: 去掉的是先发的那行
		View del = part(row(list, 0), "tvDel");
		part(row(list, 1), "tvDel").performClick();
		button(ShadowDialog.getLatestDialog(), board.getString(R.string.filed_dialog_queren)).performClick();
		del.performClick();
		StubHost.waitFor(() -> server.rows("comment", "customerid", me).size() == 1 && find(list, "先发的帖子") < 0);
		assertEquals("后发的帖子", text(row(list, 0), R.id.tv_content));

		// 回复也是一样
		String post = ((CommentItem) list.getAdapter().getItem(find(list, other))).getCommentid();
		part(row(list, find(list, other)), "tvComment").performClick();
		ActSubComment thread = Robolectric.buildActivity(ActSubComment.class, shadowOf(board).getNextStartedActivity()).setup().get();
		ListView replies = (ListView) thread.findViewById(R.id.listview);
		String a = "先回 " + System.nanoTime(), b = "后回 " + System.nanoTime();
		for (String s : new String[] { a, b }) {
			((EditText) thread.findViewById(R.id.et_content)).setText(s);
			thread.findViewById(R.id.tv_send).performClick();
			StubHost.waitFor(() -> find(replies, s) >= 0);
		}
		// The same order is used for replies: the first reply is deleted and confirmed, then the
		// second reply's delete is tapped before the answer arrives.
		del = part(row(replies, find(replies, b)), "tvDelete");
		part(row(replies, find(replies, a)), "tvDelete").performClick();
		button(ShadowDialog.getLatestDialog(), thread.getString(R.string.filed_dialog_queren)).performClick();
		del.performClick();
		// Exactly one of this customer's replies must remain, and it must be the second one.
		StubHost.waitFor(() -> server.rows("comment", "parentid", post, "customerid", me).size() == 1 && find(replies, a) < 0);
		assertTrue(find(replies, b) >= 0);
	}

	// ------------------------------------------------------------ J39 回复

	@Test
	public void replySentShowsInListAndOwnReplyDeletes() throws Exception {
		String me = newCustomer();
		ActComment board = board();
		ListView posts = (ListView) board.findViewById(R.id.listview);
		StubHost.waitFor(() -> find(posts, "周末买菜送到家，很方便") >= 0);
		View post = row(posts, find(posts, "周末买菜送到家，很方便"));
		part(post, "tvComment").performClick();
		Intent next = shadowOf(board).getNextStartedActivity();
		assertEquals(ActSubComment.class.getName(), next.getComponent().getClassName());

		ActSubComment thread = Robolectric.buildActivity(ActSubComment.class, next).setup().get();
		ListView replies = (ListView) thread.findViewById(R.id.listview);
		assertEquals("周末买菜送到家，很方便", text(thread, R.id.tv_content));
		StubHost.waitFor(() -> find(replies, "确实方便") >= 0);
		String text = "送货很快 " + System.nanoTime();
		((EditText) thread.findViewById(R.id.et_content)).setText(text);
		thread.findViewById(R.id.tv_send).performClick();
		StubHost.waitFor(() -> find(replies, text) >= 0);
		// 170112 is the commentid of the post opened here, so the new reply is stored with it as
		// parentid.
		assertEquals(1, server.rows("comment", "parentid", "170112", "customerid", me).size());

		View mine = row(replies, find(replies, text));
		// Replies by other customers keep the delete view GONE.
		assertEquals(View.GONE, part(row(replies, find(replies, "确实方便")), "tvDelete").getVisibility());
		part(mine, "tvDelete").performClick();
		button(ShadowDialog.getLatestDialog(), thread.getString(R.string.filed_dialog_queren)).performClick();
		StubHost.waitFor(() -> find(replies, text) < 0);
		assertTrue(server.rows("comment", "parentid", "170112", "customerid", me).isEmpty());
	}

	@Test
	public void replyAfterPagingReloadsFromFirstPageWithoutRepeats() throws Exception {
		newCustomer();
		ActComment board = board();
		ListView posts = (ListView) board.findViewById(R.id.listview);
		StubHost.waitFor(() -> find(posts, "番茄酸甜可口") >= 0);
		part(row(posts, find(posts, "番茄酸甜可口")), "tvComment").performClick();
		ActSubComment thread = Robolectric.buildActivity(ActSubComment.class, shadowOf(board).getNextStartedActivity()).setup().get();
		ListView replies = (ListView) thread.findViewById(R.id.listview);
		// Sends twelve replies to post 170111, which starts with none. After each send the list
		// reloads from the first page of ten, so it shows min(n, 10) rows: 3 after the third reply
		// and 10 after the twelfth.
		for (int i = 1; i <= 12; i++) {
			// Before the twelfth reply the list is paged to eleven rows, to check that the reload
			// after sending starts from the first page and does not keep the paged rows.
			if (i == 12) { // 翻到第二页后再回复
				footer(replies).performClick();
				StubHost.waitFor(() -> rows(replies) == 11);
			}
			int n = i;
			((EditText) thread.findViewById(R.id.et_content)).setText("第" + i + "条回复");
			thread.findViewById(R.id.tv_send).performClick();
			// The server count equals n only while the post had no replies before the loop.
			StubHost.waitFor(() -> server.rows("comment", "parentid", "170111").size() == n && rows(replies) == Math.min(n, 10));
			// 回复相隔一分钟 (翻页以末条的时间判断有无下一页)
			server.rows("comment", "parentid", "170111").get(n - 1).put("commentdate", String.format("2024-06-01 10:%02d:00", n));
		}
		// The last page must add only replies 11 and 12, at positions 10 and 11, with no row
		// repeated from the first page.
		footer(replies).performClick();
		StubHost.waitFor(() -> rows(replies) == 12);
		assertEquals(10, find(replies, "第11条回复"));
		assertEquals(11, find(replies, "第12条回复"));
	}

	// ------------------------------------------------------------ J40 推送

	@Test
	public void pushMessageOpensDialogThenPost() throws Exception {
		newCustomer();
		// The push receiver is handed the message text and a JSON custom content carrying orderId;
		// it starts ActPushDialog from the application context.
		push().onMessage(RuntimeEnvironment.getApplication(), "有人回复了你的帖子", "{\"orderId\":\"170112\"}");
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ActPushDialog.class.getName(), next.getComponent().getClassName());
		ActPushDialog dialog = Robolectric.buildActivity(ActPushDialog.class, next).setup().get();
		assertEquals("有人回复了你的帖子", text(dialog, R.id.tv_dialog_msg));
		// The positive button opens the post's thread and must finish the dialog.
		Intent post = click(dialog, R.id.btn_dialog_pos);
		assertEquals(ActPushSubComment.class.getName(), post.getComponent().getClassName());
		assertTrue(dialog.isFinishing());

		ActPushSubComment thread = Robolectric.buildActivity(ActPushSubComment.class, post).setup().get();
		ListView replies = (ListView) thread.findViewById(R.id.listview);
		StubHost.waitFor(() -> "周末买菜送到家，很方便".equals(text(thread, R.id.tv_content)) && find(replies, "确实方便") >= 0);
		// A second picture slot is shown, and the album opened from ll_images pages through two
		// images.
		assertEquals(View.VISIBLE, thread.findViewById(R.id.iv_news_two).getVisibility());
		ActAlbumView album = Robolectric.buildActivity(ActAlbumView.class, click(thread, R.id.ll_images)).setup().get();
		assertEquals("周末买菜送到家，很方便", text(album, R.id.tv_comment));
		assertEquals(2, ((ViewPager) album.findViewById(R.id.albumviewpager)).getAdapter().getCount());
	}

	@Test
	public void pushBindIsSentAtLoginAndStartsReachThePost() throws Exception {
		// 绑定: 记下编号, 登录时交给服务器
		push().onBind(RuntimeEnvironment.getApplication(), 0, "app-1", "user-je", "channel-je", "req-1");
		String phone = register();
		// The real login screen is used here, not the login helper, so the channel id is sent the
		// way the app sends it.
		ActLogin act = Robolectric.buildActivity(ActLogin.class, click(myTab(), R.id.iv_reg)).setup().get();
		((EditText) act.findViewById(R.id.et_phone)).setText(phone);
		((EditText) act.findViewById(R.id.et_password)).setText("123456");
		act.findViewById(R.id.iv_login).performClick();
		StubHost.waitFor(() -> "channel-je".equals(server.rows("customer", "telephone", phone).get(0).get("channelid")));
		assertEquals("user-je", server.rows("customer", "telephone", phone).get(0).get("baiduuserid"));

		// 点击通知: ActIntro → ActMain → 帖子
		push().onNotificationClicked(RuntimeEnvironment.getApplication(), "提示", "有新回复", "{\"orderId\":\"170112\"}");
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ActIntro.class.getName(), start.getComponent().getClassName());
		ActIntro intro = Robolectric.buildActivity(ActIntro.class, start).setup().get();
		Intent main = click(intro, R.id.btn_start);
		ActMain mainAct = Robolectric.buildActivity(ActMain.class, main).setup().get();
		Intent post = shadowOf(mainAct).getNextStartedActivity();
		assertEquals(ActPushSubComment.class.getName(), post.getComponent().getClassName());
		assertEquals("170112", post.getStringExtra("orderId"));

		// 提示框显示时, 新消息不再弹出; 取消后再弹出
		AppQqxmshop app = AppQqxmshop.getInstance();
		push().onMessage(app, "第一条", "{\"orderId\":\"170112\"}");
		Intent first = shadowOf(app).getNextStartedActivity();
		// The second message starts nothing, even though the first dialog's activity has not been
		// built yet, so the pending state begins when the message arrives.
		push().onMessage(app, "第二条", "{\"orderId\":\"170112\"}");
		assertNull(shadowOf(app).getNextStartedActivity());
		ActPushDialog dialog = Robolectric.buildActivity(ActPushDialog.class, first).setup().get();
		// The negative button only closes the dialog; after that a new message starts the dialog
		// again, with the text in the "msg" extra.
		dialog.findViewById(R.id.btn_dialog_neg).performClick();
		assertNull(shadowOf(dialog).getNextStartedActivity());
		push().onMessage(app, "第三条", "{\"orderId\":\"170112\"}");
		assertEquals("第三条", shadowOf(app).getNextStartedActivity().getStringExtra("msg"));
	}

	@Test
	public void newPushStartsAtFirstPageAndEmptyLaterPagesEndPaging() throws Exception {
		newCustomer();
		// 推送页翻到底后, 新推送换成自己的帖子: 从第一页读起, 可再翻页
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActPushSubComment.class).putExtra("orderId", "170112");
		// The controller is kept so that newIntent can later deliver a second push to the same
		// activity.
		ActivityController<ActPushSubComment> push = Robolectric.buildActivity(ActPushSubComment.class, intent).setup();
		ListView pushed = (ListView) push.get().findViewById(R.id.listview);
		StubHost.waitFor(() -> find(pushed, "确实方便") >= 0);
		footer(pushed).performClick();
		// Post 170112's replies fit on one page, so the first footer click ends paging.
		StubHost.waitFor(() -> "没有更多了".equals(text(footer(pushed))));
		String text = "只有一条回复的帖子 " + System.nanoTime();
		// A new post and one reply are made through the app's upload class from the push screen,
		// so the ids are known.
		String post = send(push.get(), "", text);
		send(push.get(), post, "唯一的回复");
		push.newIntent(new Intent(intent).putExtra("orderId", post));
		// The new push must reload from the first page and reset the footer to "load more",
		// clearing the ended paging state of the previous post.
		StubHost.waitFor(() -> rows(pushed) == 1 && find(pushed, "唯一的回复") == 0);
		assertEquals("加载更多", text(footer(pushed)));

		ActComment board = board();
		ListView posts = (ListView) board.findViewById(R.id.listview);
		StubHost.waitFor(() -> rows(posts) > 0 && text.equals(text(row(posts, 0), R.id.tv_content)));
		part(row(posts, 0), "tvComment").performClick();
		ActSubComment thread = Robolectric.buildActivity(ActSubComment.class, shadowOf(board).getNextStartedActivity()).setup().get();
		ListView replies = (ListView) thread.findViewById(R.id.listview);
		StubHost.waitFor(() -> rows(replies) == 1);

		// 回复在别处被删掉: 下一页为空, 两页面都保留已显示的行并结束翻页
		publicClass.getInstance(56, server.rows("comment", "parentid", post).get(0).get("commentid"), false);
		footer(replies).performClick();
		footer(pushed).performClick();
		StubHost.waitFor(() -> "没有更多了".equals(text(footer(replies))) && "没有更多了".equals(text(footer(pushed))));
		// Both screens keep the reply already shown and end paging, instead of showing their empty
		// views.
		assertEquals(View.GONE, thread.findViewById(R.id.ll_empty).getVisibility());
		assertEquals(View.GONE, push.get().findViewById(R.id.ll_empty).getVisibility());
		assertEquals(1, rows(replies));
	}

	// ------------------------------------------------------------ J41 反馈

	@Test
	public void feedbackIsKeptByServerAndEmptyIsRefused() throws Exception {
		String me = newCustomer();
		Intent next = click(myTab(), R.id.ll_feedback);
		ActQuestion question = Robolectric.buildActivity(ActQuestion.class, next).setup().get();
		// An empty submit is refused locally, and no feedback row is written.
		question.findViewById(R.id.iv_submit).performClick();
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		assertTrue(server.rows("feedback", "customerid", me).isEmpty());

		((EditText) question.findViewById(R.id.et_question)).setText("希望多上些蔬菜");
		question.findViewById(R.id.iv_submit).performClick();
		StubHost.waitFor(() -> question.getString(R.string.msg_quetion_sucees).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("希望多上些蔬菜", server.rows("feedback", "customerid", me).get(0).get("feedback"));
		// After a successful submit the input is cleared.
		assertEquals("", text(question, R.id.et_question));
	}

	// ------------------------------------------------------------ J42 客服

	@Test
	public void customerServiceShowsShopPhoneAndDials() throws Exception {
		ActIntro intro = Robolectric.buildActivity(ActIntro.class).setup().get();
		// ActIntro fills customerPhone asynchronously, and the main screen shows it, so the test
		// waits before moving on.
		StubHost.waitFor(() -> !AppQqxmshop.getInstance().customerPhone.isEmpty());
		ActMain main = Robolectric.buildActivity(ActMain.class, click(intro, R.id.btn_start)).setup().get();
		main.findViewById(R.id.rb_my).performClick();
		StubHost.waitFor(() -> main.findViewById(R.id.ll_customer_service) != null);
		ActAbout about = Robolectric.buildActivity(ActAbout.class, click(main, R.id.ll_customer_service)).setup().get();
		assertEquals("400-000-0000", text(about, R.id.tv_coustomer_phone));
		Intent dial = click(about, R.id.ll_phone);
		// The phone row opens an ACTION_VIEW intent with a tel: URI.
		assertEquals(Intent.ACTION_VIEW, dial.getAction());
		assertEquals("tel:400-000-0000", dial.getDataString());
	}

	@Test
	public void customerServiceQqNeedsQqAndBarcodePopup() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActAbout.class).putExtra("ABOUT_US", "3");
		ActAbout about = Robolectric.buildActivity(ActAbout.class, intent).setup().get();
		// With no QQ package installed, the tap only shows a toast and starts nothing.
		about.findViewById(R.id.ll_qq).performClick();
		assertEquals("您还没有安装QQ，不能使用QQ联系客服", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(about).getNextStartedActivity());
		PackageInfo qq = new PackageInfo();
		qq.packageName = "com.tencent.mobileqq";
		// Installing a package under that name is enough for the next tap to build the chat URI
		// with the service number as uin.
		shadowOf(about.getPackageManager()).installPackage(qq);
		Intent chat = click(about, R.id.ll_qq);
		assertTrue(chat.getDataString().startsWith("mqqwpa://im/chat?chat_type=wpa&uin="));
		assertEquals("800000000", chat.getData().getQueryParameter("uin"));

		// 微信: 显示二维码, 长按弹出保存框, 返回键先关二维码
		View barcode = about.findViewById(R.id.ll_barcode);
		assertEquals(View.GONE, barcode.getVisibility());
		about.findViewById(R.id.ll_weixin).performClick();
		assertEquals(View.VISIBLE, barcode.getVisibility());
		about.findViewById(R.id.iv_barcode).performLongClick();
		// The popup appears asynchronously after the long press, so the test polls for it.
		StubHost.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.tv_cancel).performClick();
		assertFalse(popup.isShowing());
		// Back first hides the barcode and leaves the activity running.
		about.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, barcode.getVisibility());
		assertFalse(about.isFinishing());
	}

	@Test
	public void helpScreenShowsServerTextInWebView() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActAbout.class).putExtra("ABOUT_US", "1");
		ActAbout about = Robolectric.buildActivity(ActAbout.class, intent).setup().get();
		// The help text is loaded into the WebView that ActAbout adds as the first child of
		// ll_web.
		WebView web = (WebView) ((ViewGroup) about.findViewById(R.id.ll_web)).getChildAt(0);
		StubHost.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("当日下单当日送达"));
		assertEquals(View.VISIBLE, about.findViewById(R.id.ll_web).getVisibility());
		assertEquals(View.GONE, about.findViewById(R.id.ll_coustomer).getVisibility());
	}

	// ------------------------------------------------------------ J43-J45

	@Test
	public void aboutUsShowsCompanyPage() throws Exception {
		Intent next = click(myTab(), R.id.ll_about);
		ActCompanyAbout about = Robolectric.buildActivity(ActCompanyAbout.class, next).setup().get();
		assertEquals("关于我们", text(about, R.id.tv_title));
		ArrayList<View> body = new ArrayList<>();
		// The company text must be in exactly one view of the page.
		about.getWindow().getDecorView().findViewsWithText(body, "示例商城：本地生活超市，当日下单当日送达。", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, body.size());
	}

	@Test
	public void recruitmentLoadsItsPage() throws Exception {
		Intent next = click(myTab(), R.id.ll_zhaoshang);
		ActZhaoshang page = Robolectric.buildActivity(ActZhaoshang.class, next).setup().get();
		assertEquals("招商入驻", text(page, R.id.tv_title));
		LinearLayout web = (LinearLayout) page.findViewById(R.id.ll_web);
		assertEquals(View.VISIBLE, web.getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.ll_coustomer).getVisibility());
		// The recruitment page loads a fixed URL into the WebView in ll_web, while the contact
		// block stays hidden.
		assertEquals("http://www.shop.example/7.html", shadowOf((WebView) web.getChildAt(0)).getLastLoadedUrl());
	}

	@Test
	public void groupSiteOpensInBrowser() throws Exception {
		Intent next = click(myTab(), R.id.ll_company);
		// The group site opens through an ACTION_VIEW intent rather than inside the app.
		assertEquals(Intent.ACTION_VIEW, next.getAction());
		assertEquals("http://group.example/", next.getDataString());
	}

	// ------------------------------------------------------------ 工具

	/** 相册: MediaStore 图片表只有测试写下的文件 */
	public static class Gallery extends ContentProvider {
		/**
		 * Read on each query, so tests can set it after the provider is created; while it is empty
		 * the cursor has no rows.
		 */
		String[] paths = {};

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Projection, selection and sort are ignored; each path becomes one row with a 1-based
			// _ID, so two files give ids 1 and 2.
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA });
			for (int i = 0; i < paths.length; i++)
				c.addRow(new Object[] { i + 1, paths[i] });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Writes a few fixed bytes to a temp file named after name that is deleted when the JVM exits,
	 * and returns its absolute path for the Gallery provider.
	 */
	static String picture(String name) throws Exception {
		File f = File.createTempFile("je-" + name, ".jpg");
		f.deleteOnExit();
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(new byte[] { (byte) 0xff, (byte) 0xd8, 1, 2, 3, (byte) 0xff, (byte) 0xd9 });
		}
		return f.getAbsolutePath();
	}

	private static String register() {
		// Seven digits come from microseconds plus phoneSeq modulo 10,000,000, zero-padded after
		// "1387"; a sum ending in 42 gives "13870000042".
		String phone = String.format("1387%07d", (System.nanoTime() / 1000 + phoneSeq++) % 10000000);
		// The returned number is later used with password 123456, both by login and by the login
		// screen.
		searchTelephone.getInstance(16, phone);
		return phone;
	}

	private static String newCustomer() {
		return login(register());
	}

	/** 与 ActLogin 登录成功时一样填写用户信息 */
	private static String login(String phone) {
		// Copies the login answer into the same AppQqxmshop fields the screens read; a key missing
		// from the answer leaves that field null.
		Map<String, Object> o = chkMobileLogin.getInstance(20, phone, "123456", "", "").getObject();
		AppQqxmshop app = AppQqxmshop.getInstance();
		app.employeeno = (String) o.get("employeeno");
		app.fullname = (String) o.get("fullname");
		app.PhoneNumber = (String) o.get("telephone");
		app.usertype = (String) o.get("usertype");
		app.bonusbalance = (String) o.get("bonusbalance");
		// employeeno is the customerid that the server tables use, so tests filter rows by it.
		return app.employeeno;
	}

	/** 启动 ActMain 并切到"我的"页 */
	private static ActMain myTab() throws Exception {
		ActMain main = Robolectric.buildActivity(ActMain.class).setup().get();
		main.findViewById(R.id.rb_my).performClick();
		// The My page views are not there right after the tab click, so it waits until ll_point
		// can be found.
		StubHost.waitFor(() -> main.findViewById(R.id.ll_point) != null);
		return main;
	}

	private static ActComment board() throws Exception {
		Intent next = click(myTab(), R.id.ll_comment);
		assertEquals(ActComment.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(ActComment.class, next).setup().get();
	}

	/** 经应用的上传类发帖 (commentid 为空) 或回复, 返回新帖或回复的编号 */
	private String send(Activity act, String commentid, String text) throws Exception {
		String me = AppQqxmshop.getInstance().employeeno;
		Map<String, String> p = new HashMap<>();
		p.put("customerid", me);
		p.put("commentid", commentid);
		p.put("commentdesc", Base64.encodeToString(text.getBytes(), Base64.DEFAULT));
		new HttpMultipartPost(act, p, new ArrayList<String>(), 0, 0, r -> { }).execute();
		StubHost.waitFor(() -> server.rows("comment", "customerid", me, "parentid", commentid).size() == 1);
		return server.rows("comment", "customerid", me, "parentid", commentid).get(0).get("commentid");
	}

	private static PushMessageReceiver push() {
		// The Baidu push receiver is found by the MESSAGE action it is registered for, and exactly
		// one must match.
		List<android.content.BroadcastReceiver> l = shadowOf(RuntimeEnvironment.getApplication())
				.getReceiversForIntent(new Intent("com.baidu.android.pushservice.action.MESSAGE"));
		assertEquals(1, l.size());
		return (PushMessageReceiver) l.get(0);
	}

	private static Intent click(Activity act, int id) {
		act.findViewById(id).performClick();
		// Idling the main looper runs posted click work before the started intent is read; the
		// assert fails if the click started nothing.
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(act).getNextStartedActivity();
		assertNotNull(next);
		return next;
	}

	private static Intent clickForResult(Activity act, int id) {
		act.findViewById(id).performClick();
		// Reads the intent started for result; if the click started nothing, this throws.
		return shadowOf(act).getNextStartedActivityForResult().intent;
	}

	private static int rows(ListView list) {
		// The footer view is part of the adapter count, so it is subtracted; a list without an
		// adapter counts as empty.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	private static View row(ListView list, int pos) {
		// Builds a fresh view for the position with no convertView; a view kept in a variable
		// keeps the listeners bound for that position.
		return list.getAdapter().getView(pos, null, list);
	}

	private static View footer(ListView list) {
		// The first footer sits right after the data rows. Its first child is the text view that
		// reads "load more" or "no more".
		return ((ViewGroup) list.getAdapter().getView(rows(list), null, list)).getChildAt(0);
	}

	private static int find(ListView list, String content) {
		// Scans the rows in order and returns the first whose tv_content equals content, or -1 if
		// none does.
		for (int i = 0; i < rows(list); i++)
			if (content.equals(text(row(list, i), R.id.tv_content)))
				return i;
		return -1;
	}

	private static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** 列表行的视图 (适配器把行内视图的 id 改成了行号, 按其 ViewHolder 取) */
	private static View part(View row, String field) throws Exception {
		// The row's tag must be the ViewHolder; a wrong field name throws NoSuchFieldException.
		Object holder = row.getTag();
		Field f = holder.getClass().getDeclaredField(field);
		f.setAccessible(true);
		return (View) f.get(holder);
	}

	private static View button(Dialog dialog, String label) {
		ArrayList<View> out = new ArrayList<>();
		// Finds the button by its label in the dialog window and fails unless exactly one view
		// carries that text.
		dialog.getWindow().getDecorView().findViewsWithText(out, label, View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, out.size());
		return out.get(0);
	}
}

// Stand-in for the shop backend (jtvshop form API, POS stock server, WeChat oauth2 code exchange, app images): in-memory, seeded from seed.txt, JDK only.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class StubServer {
	// 各接口返回的字段
	static final String PRODUCT = "saleno,imageurl,salenum,praisenum,salename,price,marketprice,wholesale,createddate";
	static final String PROFILE = "employeeno,fullname,telephone,usertype,customerlevelid,bonusbalance,headimg,qqopenid,wxopenid,sex,birthday,shopmarkup";
	static final String CART = "saleno,imageurl,salename,createddate,orderid,itemid,orderamount,orderqty,wholesale,ispreorder,colorname,stylename,colorid,styleid";
	static final String ADDRESS = "addressid,addressname,contactnumber,consignee,zipcode,district,address,longitude,latitude";
	static final String HOME = "orderid,viewcontenttype,imageurl,saleno,contentdetail,title,detailimageurl,type";
	static final String COMMENT = "commentid,customerid,customer,headimg,istop,toporderno,linkurl,likes,subcomments,commentdesc,commentdate,imgurl";
	static final String MYORDER = "orderid,itemid,saleno,salename,orderqty,orderamount,payamount,bonusbalance,discountbalnce,carriage,orderstatus,paymentstatus,ispreorder,deliverymode,ordertype,sr,issrcomment,isservices,warehouseid,colorname,stylename,wholesale,createddate,address,imageurl,iscomment";
	static final String ORDERDETAIL = "carriage,orderstatus,orderid,itemid,ordertype,paymentstatus,saleno,salename,orderqty,orderamount,createddate,address,ispreorder,imageurl,iscomment,paymenttype,postype,consignee,contactnumber,latitude,longitude";
	static final String UNPAID = "3202", PAID = "3201", CANCELLED = "订单取消";

	private final HttpServer http;
	private final String base;
	private final Map<String, List<Map<String, String>>> tables = new HashMap<>();
	private final Map<String, byte[]> files = new HashMap<>();
	private int seq = 200000;

	private StubServer(int port) throws Exception {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		base = "http://127.0.0.1:" + port();
		BufferedReader in = new BufferedReader(new InputStreamReader(StubServer.class.getResourceAsStream("seed.txt"), StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			if (line.trim().isEmpty() || line.startsWith("#"))
				continue;
			String[] f = line.replace("{base}", base).split("\\|");
			Map<String, String> r = new LinkedHashMap<>();
			for (int i = 1; i < f.length; i++)
				r.put(f[i].substring(0, f[i].indexOf('=')), f[i].substring(f[i].indexOf('=') + 1));
			t(f[0]).add(r);
		}
		for (Map<String, String> c : t("customer"))
			giveCoupons(c);
		http.createContext("/", this::handle);
		http.start();
	}

	public static StubServer start() {
		return start(0);
	}

	public static StubServer start(int port) {
		try {
			return new StubServer(port);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public String baseUrl() {
		return base;
	}

	// 测试读取: 表中符合条件的行 (如 sms 验证码、logout 记录)
	public List<Map<String, String>> rows(String table, String... kv) {
		return all(table, kv);
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws Exception {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println(s.baseUrl());
		Thread.currentThread().join();
	}

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body = ex.getRequestBody().readAllBytes();
			Map<String, String> p = new HashMap<>();
			List<Object[]> up = new ArrayList<>();
			form(ex.getRequestURI().getRawQuery(), "UTF-8", p);
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			if (ct != null && ct.startsWith("multipart/"))
				multipart(body, ct, p, up);
			else
				form(new String(body, StandardCharsets.ISO_8859_1), "GBK", p);
			if (path.startsWith("/app/images/")) {
				send(ex, "image/png", png(path));
			} else if (path.startsWith("/upload/") && files.containsKey(path)) {
				send(ex, "image/jpeg", files.get(path));
			} else if (path.equals("/sns/oauth2/access_token")) {
				send(ex, "application/json;charset=UTF-8", json(wxToken(v(p, "code"))).getBytes(StandardCharsets.US_ASCII));
			} else if (path.matches("/(jtvshop|posserver)/\\w+\\.action")) {
				String m = path.substring(path.lastIndexOf('/') + 1, path.length() - 7);
				send(ex, "application/json;charset=UTF-8", json(call(m, p, up)).getBytes(StandardCharsets.US_ASCII));
			} else {
				ex.sendResponseHeaders(404, -1);
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, String type, byte[] b) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, b.length);
		ex.getResponseBody().write(b);
	}

	private static void form(String s, String enc, Map<String, String> p) throws Exception {
		if (s == null || s.isEmpty())
			return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), enc), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), enc));
		}
	}

	// 文本段按 UTF-8 解码，文件段放入 up: {字段名, 文件名, 内容}
	private static void multipart(byte[] body, String ct, Map<String, String> p, List<Object[]> up) {
		String b = ct.substring(ct.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
		for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + b))) {
			int h = part.indexOf("\r\n\r\n");
			if (h < 0)
				continue;
			String head = part.substring(0, h), data = part.substring(h + 4);
			if (data.endsWith("\r\n"))
				data = data.substring(0, data.length() - 2);
			Matcher n = Pattern.compile("[;\\s]name=\"([^\"]*)\"").matcher(head), f = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
			if (!n.find())
				continue;
			byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
			if (f.find())
				up.add(new Object[] { n.group(1), f.group(1), bytes });
			else
				p.put(n.group(1), new String(bytes, StandardCharsets.UTF_8));
		}
	}

	// 只输出字符串，非 ASCII 一律 \\u 转义
	private static String json(Object o) {
		StringBuilder b = new StringBuilder();
		json(b, o);
		return b.toString();
	}

	private static void json(StringBuilder b, Object o) {
		if (o instanceof Map) {
			b.append('{');
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				if (b.charAt(b.length() - 1) != '{')
					b.append(',');
				json(b, e.getKey());
				b.append(':');
				json(b, e.getValue());
			}
			b.append('}');
		} else if (o instanceof List) {
			b.append('[');
			for (Object e : (List<?>) o) {
				if (b.charAt(b.length() - 1) != '[')
					b.append(',');
				json(b, e);
			}
			b.append(']');
		} else {
			b.append('"');
			for (char c : String.valueOf(o == null ? "" : o).toCharArray()) {
				if (c == '"' || c == '\\')
					b.append('\\').append(c);
				else if (c < 0x20 || c > 0x7e)
					b.append(String.format("\\u%04x", (int) c));
				else
					b.append(c);
			}
			b.append('"');
		}
	}

	// 单色 PNG 占位图，颜色由路径决定
	private static byte[] png(String name) throws Exception {
		int w = name.contains("welcome") ? 360 : 200, h = name.contains("welcome") ? 640 : 200, rgb = name.hashCode() | 0x404040;
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
			byte[] row = new byte[w * 3 + 1];
			for (int i = 0; i < w; i++) {
				row[i * 3 + 1] = (byte) (rgb >> 16);
				row[i * 3 + 2] = (byte) (rgb >> 8);
				row[i * 3 + 3] = (byte) rgb;
			}
			for (int y = 0; y < h; y++)
				z.write(row);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[] { 8, 2, 0, 0, 0 }).array());
		chunk(out, "IDAT", raw.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws Exception {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(StandardCharsets.US_ASCII));
		crc.update(data);
		out.write(ByteBuffer.allocate(4).putInt(data.length).array());
		out.write(type.getBytes(StandardCharsets.US_ASCII));
		out.write(data);
		out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}

	// 微信 code 换 openid: "wx-<openid>" 或种子里的 wxcode 表
	private Map<String, Object> wxToken(String code) {
		// Ignores appid, secret and grant_type and needs no real WeChat code. WeChat's endpoint
		// checks those, also returns refresh_token and scope, and sends errcode and expires_in as
		// numbers, not as strings as here.
		Map<String, String> r = find("wxcode", "code", code);
		String openid = code.startsWith("wx-") ? code.substring(3) : r == null ? "" : r.get("openid");
		Map<String, Object> o = new LinkedHashMap<>();
		if (openid.isEmpty()) {
			o.put("errcode", "40029");
			o.put("errmsg", "invalid code");
		} else {
			o.put("access_token", "token-" + openid);
			o.put("expires_in", "7200");
			o.put("openid", openid);
		}
		return o;
	}

	// ---------------------------------------------------------------- 数据工具

	private List<Map<String, String>> t(String name) {
		return tables.computeIfAbsent(name, k -> new ArrayList<>());
	}

	private List<Map<String, String>> all(String table, String... kv) {
		List<Map<String, String>> l = new ArrayList<>();
		next: for (Map<String, String> r : t(table)) {
			for (int i = 0; i < kv.length; i += 2)
				if (!kv[i + 1].equals(r.get(kv[i])))
					continue next;
			l.add(r);
		}
		return l;
	}

	private Map<String, String> find(String table, String... kv) {
		List<Map<String, String>> l = all(table, kv);
		return l.isEmpty() ? null : l.get(0);
	}

	private static Map<String, String> row(String... kv) {
		Map<String, String> r = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			r.put(kv[i], kv[i + 1]);
		return r;
	}

	private static String v(Map<String, String> p, String k) {
		String s = p.get(k);
		return s == null ? "" : s.trim();
	}

	private static double d(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	private static String money(double x) {
		return String.format("%.2f", x);
	}

	private String id() {
		return String.valueOf(++seq);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static Map<String, Object> pick(Map<String, String> r, String fields) {
		Map<String, Object> o = new LinkedHashMap<>();
		for (String f : fields.split(","))
			o.put(f, r == null || r.get(f) == null ? "" : r.get(f));
		return o;
	}

	private static Map<String, Object> res(boolean ok, String msg) {
		Map<String, Object> o = new LinkedHashMap<>();
		o.put("success", ok ? "true" : "false");
		o.put("msg", msg);
		o.put("root", new ArrayList<>());
		return o;
	}

	private static Map<String, Object> top(Map<String, Object> o, Map<String, String> r, String fields) {
		o.putAll(pick(r, fields));
		return o;
	}

	// 列表: start 为偏移 (mul 为 10 时是页码)，limit 缺省 10；超过末尾时再给最后一页 (客户端见末行相同即停止翻页)
	private static Map<String, Object> list(List<Map<String, String>> rows, String fields, Map<String, String> p, int mul) {
		int start = (int) d(v(p, "start")) * mul, limit = p.containsKey("limit") ? (int) d(v(p, "limit")) : 10;
		if (start >= rows.size() && start > 0 && limit > 0)
			start = Math.max(0, (rows.size() - 1) / limit * limit);
		List<Object> root = new ArrayList<>();
		for (int i = start; i < rows.size() && i < start + limit; i++)
			root.add(pick(rows.get(i), fields));
		Map<String, Object> o = res(true, "");
		o.put("total", String.valueOf(rows.size()));
		o.put("startRowNo", String.valueOf(start));
		o.put("root", root);
		return o;
	}

	private static List<Map<String, String>> sorted(List<Map<String, String>> l, Comparator<Map<String, String>> c) {
		l.sort(c);
		return l;
	}

	private static Comparator<Map<String, String>> byNum(String f) {
		return Comparator.comparingDouble(r -> d(r.get(f)));
	}

	private void giveCoupons(Map<String, String> c) {
		for (Map<String, String> k : t("coupon")) {
			Map<String, String> r = new LinkedHashMap<>(k);
			r.put("couponnumber", k.get("couponnumber") + c.get("employeeno"));
			r.put("customerid", c.get("employeeno"));
			t("mycoupon").add(r);
		}
	}

	private String name(String customerid) {
		Map<String, String> c = find("customer", "employeeno", customerid);
		if (c == null)
			return "";
		String n = c.get("fullname"), tel = c.get("telephone");
		return !n.isEmpty() ? n : tel.length() > 7 ? tel.substring(0, 3) + "****" + tel.substring(7) : tel;
	}

	// 上传的文件，返回以逗号分隔的绝对地址
	private String keep(List<Object[]> up, String prefix) {
		StringBuilder b = new StringBuilder();
		for (Object[] f : up) {
			String fn = (String) f[1], path = "/upload/" + prefix + id() + (fn.matches(".*\\.\\w{3,4}") ? fn.substring(fn.lastIndexOf('.')) : ".jpg");
			files.put(path, (byte[]) f[2]);
			// 帖子与评价的图片只给路径: 客户端前接 FEEDBACK_IMAGEURL
			b.append(b.length() == 0 ? "" : ",").append("ce".contains(prefix) ? "" : base).append(path);
		}
		return b.toString();
	}

	private Map<String, String> product(String saleno) {
		return find("product", "saleno", saleno);
	}

	private List<Map<String, String>> cart(String customerid, String pre) {
		return all("cart", "customerid", customerid, "ispreorder", pre);
	}

	// 结算用的购物车：普通购物车，为空时取商家进货车
	private List<Map<String, String>> checkoutRows(String customerid) {
		List<Map<String, String>> l = cart(customerid, "N");
		return l.isEmpty() ? cart(customerid, "Y") : l;
	}

	private static double total(List<Map<String, String>> rows) {
		double s = 0;
		for (Map<String, String> r : rows)
			s += d(r.get("orderamount")) * d(r.get("orderqty"));
		return s;
	}

	private String carriage(String mode) {
		Map<String, String> m = find("delivery", "domaincode", mode);
		return m == null ? "0" : m.get("carriage");
	}

	private void route(String orderid, String remark) {
		t("route").add(row("orderid", orderid, "deliveryorderid", orderid, "carriername", "本店配送", "accept_time", now(), "accept_address", "", "remark", remark));
	}

	private void bonus(Map<String, String> c, String oper, double amount, String orderid) {
		double b = d(c.get("bonusbalance")) + ("增加".equals(oper) ? amount : -amount);
		c.put("bonusbalance", money(b));
		t("bonus").add(row("customerid", c.get("employeeno"), "oper", oper, "transactiondate", now(), "transactionamount", money(amount), "orderid", orderid, "itemid", "1", "saleno", "", "referencetype", "增加".equals(oper) ? "订单返积分" : "订单抵扣"));
	}

	// 我的订单: 0 未取消, 1 已付款, 2 已取消
	private List<Map<String, String>> orders(String customerid, int state) {
		List<Map<String, String>> l = new ArrayList<>();
		for (Map<String, String> r : all("order", "customerid", customerid)) {
			boolean cancel = CANCELLED.equals(r.get("orderstatus"));
			if (state == 0 ? !cancel : state == 1 ? !cancel && PAID.equals(r.get("paymentstatus")) : cancel)
				l.add(r);
		}
		return l;
	}

	private Map<String, Object> comments(List<Map<String, String>> rows, String fields, Map<String, String> p, int mul) {
		for (Map<String, String> r : rows) {
			r.put("likes", String.valueOf(all("like", "commentid", r.get("commentid")).size()));
			r.put("subcomments", String.valueOf(all("comment", "parentid", r.get("commentid")).size()));
			r.put("customer", name(r.get("customerid")));
			Map<String, String> c = find("customer", "employeeno", r.get("customerid"));
			r.put("headimg", c == null ? "" : c.get("headimg"));
		}
		return list(rows, fields, p, mul);
	}

	// ---------------------------------------------------------------- 接口

	private Map<String, Object> call(String m, Map<String, String> p, List<Object[]> up) {
		String cid = v(p, "customerid"), tel = v(p, "telephone"), oid = v(p, "orderid"), sn = v(p, "saleno");
		Map<String, String> c = find("customer", "employeeno", cid), byTel = find("customer", "telephone", tel), o;
		switch (m) {
		// ---- 账号
		case "checkExistsTelephone":
			return res(byTel == null, byTel == null ? "该手机号可以注册" : "该手机号已注册");
		case "addSmsVerifyCode":
			t("sms").removeAll(all("sms", "telephone", v(p, "Telephone"), "type", v(p, "verifyCodeType")));
			t("sms").add(row("telephone", v(p, "Telephone"), "type", v(p, "verifyCodeType"), "code", v(p, "verifyCode")));
			return res(true, "验证码已发送");
		case "addCustomer":
			if (byTel != null || tel.isEmpty())
				return res(false, "该手机号已注册");
			c = row("employeeno", id(), "telephone", tel, "password", "123456", "fullname", "", "usertype", "1000", "customerlevelid", "1", "bonusbalance", "0.00",
					"headimg", "", "qqopenid", "", "wxopenid", "", "sex", "", "birthday", "", "shopmarkup", "0", "defaultaddr", "1999999999");
			t("customer").add(c);
			giveCoupons(c);
			return res(true, "注册成功");
		case "chkMobileLogin": {
			String user = v(p, "username"), lt = v(p, "logintype");
			c = lt.isEmpty() ? find("customer", "telephone", user, "password", v(p, "password"))
					: user.isEmpty() ? null : find("customer", "1001".equals(lt) ? "qqopenid" : "wxopenid", user);
			if (c == null)
				return res(false, lt.isEmpty() ? "手机号或密码错误" : "该账号尚未绑定");
			if (p.containsKey("channelid")) { // 百度推送的绑定编号，推送给该用户时用
				c.put("channelid", v(p, "channelid"));
				c.put("baiduuserid", v(p, "baiduuserid"));
			}
			return top(res(true, "登录成功"), c, PROFILE);
		}
		case "sendCustomerPwd": {
			Map<String, String> s = find("sms", "telephone", tel, "type", "1002");
			if (byTel == null || s == null)
				return res(false, byTel == null ? "该手机号未注册" : "请先获取验证码");
			byTel.put("password", s.get("code"));
			return res(true, "新密码已发送到您的手机");
		}
		case "modPassword":
			if (byTel == null || !byTel.get("password").equals(v(p, "password")))
				return res(false, "原密码错误");
			byTel.put("password", v(p, "newpassword"));
			return res(true, "密码修改成功");
		case "modCustomer":
			if (byTel == null)
				return res(false, "用户不存在");
			byTel.put("fullname", v(p, "customer"));
			for (String f : new String[] { "sex", "birthday" }) // 空值表示不修改
				if (!v(p, f).isEmpty())
					byTel.put(f, v(p, f));
			return res(true, "修改成功");
		case "bindUser": {
			String f = "1001".equals(v(p, "bindtype")) ? "qqopenid" : "wxopenid", openid = v(p, "openid");
			Map<String, String> other = find("customer", f, openid);
			if (c == null || openid.isEmpty() || other != null && other != c)
				return res(false, c == null ? "请先登录" : "该账号已绑定其他用户");
			c.put(f, openid);
			return res(true, "绑定成功");
		}
		case "userLogOut":
			t("logout").add(row("customerid", cid, "time", now()));
			return res(true, "已退出");
		case "searchCustomerInfo":
			return c == null ? res(false, "用户不存在") : top(res(true, ""), c, PROFILE);
		case "searchDeliverInfo":
			return list(all("srinfo", "customerid", cid), "srid,deliverstatus,delivertype,warehouseid", p, 1);
		case "searchOrdertaking":
			return top(res(true, ""), row("Ordertaking", "1001"), "Ordertaking");
		// ---- 地址
		case "searchDeliveryAddressList":
			return list(all("address", "customerid", cid), ADDRESS, p, 1);
		case "searchAddressInfo": {
			Map<String, String> a = c == null ? null : find("address", "addressid", c.get("defaultaddr"));
			Map<String, Object> r = res(true, "");
			r.put("deliveryaddressid", a == null ? "1999999999" : a.get("addressid"));
			r.put("deliveryaddressname", a == null ? "" : a.get("addressname"));
			r.put("customer", a == null ? "" : a.get("consignee"));
			r.put("telephone", a == null ? "" : a.get("contactnumber"));
			return r;
		}
		case "addAddressByPos":
		case "modAddressByPos": {
			Map<String, String> a = m.startsWith("add") ? row("addressid", id(), "customerid", cid, "zipcode", "") : find("address", "addressid", v(p, "addressid"), "customerid", cid);
			if (c == null || a == null)
				return res(false, c == null ? "请先登录" : "地址不存在");
			for (String f : "consignee,contactnumber,district,address,longitude,latitude".split(","))
				a.put(f, v(p, f));
			a.put("addressname", v(p, "district") + v(p, "address"));
			if (m.startsWith("add"))
				t("address").add(a);
			if ("Y".equals(v(p, "isdefault")))
				c.put("defaultaddr", a.get("addressid"));
			return res(true, "保存成功");
		}
		case "deleteUserAddress":
			if (c == null || !t("address").removeAll(all("address", "addressid", v(p, "addressid"), "customerid", cid)))
				return res(false, "地址不存在");
			if (v(p, "addressid").equals(c.get("defaultaddr")))
				c.put("defaultaddr", "1999999999");
			return res(true, "删除成功");
		case "modDeliveryAddressid":
			if (c == null || find("address", "addressid", v(p, "addressid"), "customerid", cid) == null)
				return res(false, "地址不存在");
			c.put("defaultaddr", v(p, "addressid"));
			return res(true, "设置成功");
		// ---- 首页与商品
		case "searchHomeContentList":
			return list(t("home"), HOME, p, 1);
		case "searchHomeContentDetail":
			return top(res(true, ""), find("home", "orderid", oid), "contentdetail");
		case "searchHomeSalenoInfoList": {
			List<Map<String, String>> l = new ArrayList<>();
			Map<String, String> h = find("home", "orderid", oid);
			for (String s : (h == null ? "" : h.get("salenos")).split(","))
				if (product(s) != null)
					l.add(product(s));
			return list(l, PRODUCT, p, 1);
		}
		case "searchHotSalenoInfoList2": {
			List<Map<String, String>> l = new ArrayList<>();
			for (Map<String, String> r : t("product"))
				if (r.containsKey("hot"))
					l.add(r);
			return list(sorted(l, byNum("hot")), PRODUCT, p, 1);
		}
		case "searchSalenoInfoList": {
			String type = v(p, "salenoSortType");
			Comparator<Map<String, String>> cmp = "1001".equals(type) ? byNum("salenum") : "1002".equals(type) ? byNum("price") : Comparator.comparing(r -> r.get("createddate"));
			return list(sorted(new ArrayList<>(t("product")), "asc".equals(v(p, "sorttype")) ? cmp : cmp.reversed()), PRODUCT, p, 1);
		}
		case "searchLargeClassList":
			return list(t("class"), "classcode,classname,imageurl,classdesc", p, 1);
		case "searchSalenoInfoListByLclass":
		case "searchSalenoInfoListBySaleno":
		case "searchSalenoInfoListBySalename": {
			List<Map<String, String>> l = new ArrayList<>();
			String cc = v(p, "classcode"), name = v(p, "salename");
			for (Map<String, String> r : t("product"))
				if ((cc.isEmpty() || cc.equals(r.get("classcode"))) && r.get("saleno").contains(sn) && r.get("salename").contains(name))
					l.add(r);
			return list(l, PRODUCT, p, 1);
		}
		case "searchSalenoInfoDetail": {
			Map<String, String> r = product(sn);
			return top(res(r != null, r == null ? "该商品已下架" : ""), r, "saleno,salename,price,marketprice,detailimageurl,imagedetail,standard,salenum");
		}
		case "SearchPosStock": {
			Map<String, String> r = product(sn);
			Map<String, Object> o1 = r == null ? list(new ArrayList<>(), "kcsl", p, 1) : list(Arrays.asList(row("kcsl", r.get("stock"))), "kcsl", p, 1);
			o1.put("success", r == null ? "false" : "true");
			return o1;
		}
		case "searchSharePara": {
			Map<String, Object> r = res(true, "");
			for (String f : "share_imageurl,share_title,share_content,share_link".split(","))
				r.put(f, find("para", "paracode", f).get("paracontent"));
			Map<String, String> pr = product(sn);
			if (pr != null) {
				r.put("share_title", pr.get("salename"));
				r.put("share_imageurl", pr.get("imageurl"));
			}
			return r;
		}
		case "searchTelephone_Buy":
			return top(res(true, ""), row("parameter1", find("para", "paracode", "telephone").get("paracontent")), "parameter1");
		case "searchParaContent":
			return top(res(true, ""), find("para", "paracode", v(p, "paracode")), "paracontent");
		case "searchCouponrule":
			return list(t("couponrule"), "minamount,maxamount,allowamount", p, 1);
		case "searchDeliveryModeList":
			return list(t("delivery"), "carriage,domainname,domaincode,latitude,longitude", p, 1);
		// ---- 购物车
		case "addUserPreOrder":
		case "addPreOrder": {
			if (c == null)
				return res(false, "请先登录");
			String pre = m.equals("addPreOrder") ? "Y" : "N";
			String[] s = sn.split(","), n = v(p, "num").split(","), pr = v(p, "price").split(",");
			for (int i = 0; i < s.length; i++) {
				Map<String, String> prod = product(s[i].trim());
				if (prod == null)
					return res(false, "商品不存在");
				int delta = (int) d(i < n.length ? n[i] : "1");
				Map<String, String> r = find("cart", "customerid", cid, "ispreorder", pre, "saleno", s[i].trim(), "colorid", v(p, "colorid"), "styleid", v(p, "styleid"));
				if (r == null && delta > 0) {
					String price = i < pr.length && d(pr[i]) > 0 ? pr[i].trim() : prod.get("price");
					t("cart").add(row("customerid", cid, "ispreorder", pre, "saleno", prod.get("saleno"), "salename", prod.get("salename"), "imageurl", prod.get("imageurl"),
							"createddate", now(), "orderid", id(), "itemid", "1", "orderamount", price, "orderqty", String.valueOf(delta), "wholesale", prod.get("wholesale"),
							"colorid", v(p, "colorid"), "styleid", v(p, "styleid"), "colorname", "", "stylename", ""));
				} else if (r != null) {
					int q = (int) d(r.get("orderqty")) + delta;
					if (q <= 0)
						t("cart").remove(r);
					r.put("orderqty", String.valueOf(q));
				}
			}
			return res(true, "已加入购物车");
		}
		case "searchCustomerCardList3":
		case "searchCustomerCardList2":
			return list(cart(cid, m.endsWith("2") ? "Y" : "N"), CART, p, 1);
		case "deleteUserPreOrder":
		case "deletePreOrder": {
			boolean ok = m.equals("deletePreOrder") ? t("cart").removeAll(all("cart", "orderid", oid, "ispreorder", "Y"))
					: t("cart").removeAll(all("cart", "orderid", oid, "itemid", v(p, "itemid"), "ispreorder", "N"));
			return res(ok, ok ? "删除成功" : "商品不存在");
		}
		case "removeUserCard":
		case "removeShopCard":
			t("cart").removeAll(cart(cid, m.equals("removeShopCard") ? "Y" : "N"));
			return res(true, "购物车已清空");
		// ---- 结算与订单
		case "confirmPreOrder": {
			List<Map<String, String>> rows = checkoutRows(cid);
			if (rows.isEmpty())
				return res(false, "购物车为空");
			Map<String, Object> r = list(rows, CART, p, 1);
			r.put("orderamount", money(total(rows)));
			r.put("carriage", carriage(v(p, "deliverymode")));
			r.put("payamount", money(total(rows) + d(carriage(v(p, "deliverymode")))));
			return r;
		}
		case "saveOrder": {
			List<Map<String, String>> rows = checkoutRows(cid);
			if (c == null || rows.isEmpty())
				return res(false, c == null ? "请先登录" : "购物车为空");
			String orderid = id(), carriage = p.containsKey("carriage") ? money(d(v(p, "carriage"))) : carriage(v(p, "deliverymode"));
			double used = Math.min(d(v(p, "bonusbalance")), d(c.get("bonusbalance"))), pay = total(rows) + d(carriage) - used - d(v(p, "discountbalance"));
			String payamount = p.containsKey("payamount") ? v(p, "payamount") : money(Math.max(pay, 0)); // 记下客户端所付的金额
			int item = 0;
			for (Map<String, String> r : rows) {
				boolean first = item++ == 0;
				Map<String, String> prod = product(r.get("saleno"));
				prod.put("stock", String.valueOf((int) d(prod.get("stock")) - (int) d(r.get("orderqty"))));
				prod.put("salenum", String.valueOf((int) d(prod.get("salenum")) + (int) d(r.get("orderqty"))));
				Map<String, String> or = row("orderid", orderid, "itemid", String.valueOf(item), "customerid", cid, "createddate", now(), "orderstatus", "订单受理", "paymentstatus", UNPAID,
						"ordertype", "1001", "sr", "", "issrcomment", "N", "isservices", "N", "iscomment", "N", "postype", "", "payamount", first ? payamount : "0",
						"carriage", first ? carriage : "0", "bonusbalance", first ? money(used) : "0", "discountbalnce", first ? money(d(v(p, "discountbalance"))) : "0");
				for (String f : "saleno,salename,imageurl,orderqty,orderamount,wholesale,ispreorder,colorname,stylename".split(","))
					or.put(f, r.get(f));
				for (String f : "consignee,address,paymenttype,deliverymode,latitude,longitude,warehouseid,memo".split(","))
					or.put(f, v(p, f));
				or.put("contactnumber", tel);
				t("order").add(or);
			}
			t("cart").removeAll(rows);
			t("mycoupon").removeAll(all("mycoupon", "couponnumber", v(p, "discountno"), "customerid", cid));
			if (used > 0)
				bonus(c, "减少", used, orderid);
			route(orderid, "订单已提交");
			Map<String, Object> r = res(true, "订单提交成功");
			r.put("orderid", orderid);
			r.put("payamount", payamount);
			return r;
		}
		case "searchOrderPayInfo": {
			o = find("order", "orderid", oid, "customerid", cid);
			if (o == null || !UNPAID.equals(o.get("paymentstatus")) || CANCELLED.equals(o.get("orderstatus")))
				return res(false, o == null ? "订单不存在" : "该订单不能支付");
			String stamp = String.valueOf(System.currentTimeMillis() / 1000);
			Map<String, Object> r = top(res(true, ""), o, "orderid,payamount");
			r.putAll(pick(row("appid", "YOUR_WX_APP_ID", "partnerid", "1900000109", "prepayid", "wx" + oid + stamp, "noncestr", Integer.toHexString((oid + stamp).hashCode()),
					"timestamp", stamp, "package", "Sign=WXPay", "sign", Integer.toHexString((oid + o.get("payamount") + stamp).hashCode()).toUpperCase()),
					"appid,partnerid,prepayid,noncestr,timestamp,package,sign"));
			return r;
		}
		case "paySuccess": {
			List<Map<String, String>> items = all("order", "orderid", oid);
			if (items.isEmpty() || !UNPAID.equals(items.get(0).get("paymentstatus")))
				return res(false, items.isEmpty() ? "订单不存在" : "订单状态不正确");
			for (Map<String, String> r : items) {
				r.put("paymentstatus", PAID);
				r.put("postype", "1003"); // paySuccess 是微信支付的回调
			}
			c = find("customer", "employeeno", items.get(0).get("customerid"));
			double earned = Math.floor(d(items.get(0).get("payamount")));
			if (earned > 0)
				bonus(c, "增加", earned, oid);
			route(oid, "订单已付款");
			return res(true, "支付成功");
		}
		case "searchMyOrderList":
			return list(orders(cid, 0), MYORDER, p, 1);
		case "searchMyOrderList_Finish":
			return list(orders(cid, 1), MYORDER, p, 1);
		case "searchMyOrderList_Cancel":
			return list(orders(cid, 2), MYORDER, p, 1);
		case "orderCancel": {
			List<Map<String, String>> items = all("order", "orderid", oid);
			if (items.isEmpty() || CANCELLED.equals(items.get(0).get("orderstatus")) || PAID.equals(items.get(0).get("paymentstatus")))
				return res(false, items.isEmpty() ? "订单不存在" : "该订单不能取消");
			for (Map<String, String> r : items) {
				r.put("orderstatus", CANCELLED);
				Map<String, String> prod = product(r.get("saleno"));
				prod.put("stock", String.valueOf((int) d(prod.get("stock")) + (int) d(r.get("orderqty"))));
			}
			route(oid, "订单已取消");
			return res(true, "订单已取消");
		}
		case "searchOrderDetail":
			return list(all("order", "orderid", oid), ORDERDETAIL, p, 1);
		case "addRouteRequest":
			return res(find("order", "orderid", oid) != null, "");
		case "searchRouteList":
			return list(all("route", "orderid", oid), "deliveryorderid,carriername,accept_time,accept_address,remark", p, 1);
		// ---- 社区评论
		case "searchCommentList":
			return comments(sorted(all("comment", "parentid", ""), byNum("commentid").reversed()), COMMENT, p, 1);
		case "addComment":
			if (c == null || !v(p, "commentid").isEmpty() && find("comment", "commentid", v(p, "commentid")) == null)
				return res(false, c == null ? "请先登录" : "评论不存在");
			t("comment").add(row("commentid", id(), "parentid", v(p, "commentid"), "customerid", cid, "istop", "N", "toporderno", "", "linkurl", "",
					"commentdesc", v(p, "commentdesc").replaceAll("\\s", ""), "commentdate", now(), "imgurl", keep(up, "c")));
			return res(true, "发表成功");
		case "addCommentLikes": {
			String k = v(p, "commentid");
			if (find("comment", "commentid", k) == null || find("like", "commentid", k, "customerid", cid) != null)
				return res(false, "不能重复点赞");
			t("like").add(row("commentid", k, "customerid", cid));
			return res(true, "点赞成功");
		}
		case "deleteComment": {
			String k = v(p, "commentid");
			boolean ok = t("comment").removeAll(all("comment", "commentid", k));
			t("comment").removeAll(all("comment", "parentid", k));
			return res(ok, ok ? "删除成功" : "评论不存在");
		}
		case "searchSubCommentList":
			return comments(sorted(all("comment", "parentid", v(p, "commentid")), byNum("commentid")), COMMENT, p, 1);
		case "searchCommentDetail":
			return comments(all("comment", "commentid", v(p, "commentid")), COMMENT, p, 1);
		// ---- 商品评价与售后
		case "addOrderComment": {
			o = find("order", "orderid", oid, "itemid", v(p, "itemid"));
			if (c == null || o == null)
				return res(false, c == null ? "请先登录" : "订单不存在");
			t("ocomment").add(row("commentid", id(), "customerid", cid, "saleno", sn, "orderid", oid, "score", v(p, "score"),
					"commentdesc", v(p, "commentdesc").replaceAll("\\s", ""), "commentdate", now(), "imgurl", keep(up, "e")));
			o.put("iscomment", "Y");
			return res(true, "评价成功");
		}
		case "searchOrderCommentListBySaleno":
			return comments(sorted(all("ocomment", "saleno", sn), byNum("commentid").reversed()), "commentid,customerid,customer,headimg,score,commentdesc,commentdate,imgurl", p, 10);
		case "addOrderServices":
			if (c == null || find("order", "orderid", oid) == null)
				return res(false, c == null ? "请先登录" : "订单不存在");
			t("service").add(row("orderid", oid, "customerid", cid, "questiondesc", v(p, "memo"), "servicestatus", "1000", "refundamount", v(p, "refundamount"),
					"realrefundamount", "0", "createddate", now(), "checkmemo", "", "checkdate", "", "imgurl", keep(up, "s"), "zipcode", ""));
			for (Map<String, String> r : all("order", "orderid", oid))
				r.put("isservices", "Y");
			return res(true, "申请已提交");
		case "searchOrderServicesList":
			return list(all("service", "orderid", oid), "orderid,customerid,questiondesc,servicestatus,refundamount,realrefundamount,createddate,checkmemo,checkdate,imgurl,zipcode", p, 1);
		// ---- 优惠、积分、反馈、头像
		case "get_discount_list":
			return list(sorted(all("mycoupon", "customerid", cid), byNum("discountvalue")), "couponnumber,coupondesc,discountunit,discountvalue,minamount,startdate,enddate", p, 1);
		case "searchBonusList":
			return list(all("bonus", "customerid", cid), "oper,transactiondate,transactionamount,orderid,itemid,saleno,referencetype", p, 1);
		case "addFeedback":
			if (v(p, "feedback").isEmpty())
				return res(false, "请输入反馈内容");
			t("feedback").add(row("customerid", cid, "feedback", v(p, "feedback"), "createddate", now()));
			return res(true, "感谢您的反馈");
		case "modHeadImg": {
			if (c == null || up.isEmpty())
				return res(false, c == null ? "用户不存在" : "没有图片");
			c.put("headimg", keep(up.subList(0, 1), "h"));
			Map<String, Object> r = res(true, "上传成功");
			r.put("headimg", c.get("headimg"));
			return r;
		}
		default:
			return res(false, "未知接口 " + m);
		}
	}
}

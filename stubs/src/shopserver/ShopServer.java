// Stand-in for the shop's server: the app's /sslj8/ API on 127.0.0.1, from seed.json, with users, SMS codes, carts, addresses and orders kept in memory.
package shopserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class ShopServer implements HttpHandler {
	private static final String ROOT = "/sslj8/";
	private static final String JSON = "application/json; charset=utf-8";
	private static final int PAGE = 3, CART_PAGE = 10;
	private static final BigDecimal FREIGHT = new BigDecimal("10.00");
	private static final String UNPAID = "未支付", PAID = "待收货", DONE = "待评价";

	static class User { String id, name, password, phone, email, balance, collect, score, level; }
	static class Address { String id, userId, receiverName, areaName, address, zipCode, telephone; boolean isDefault; }
	static class Item { String id, productId; int qty; }
	static class Cart { String id, userId; List<Item> items = new ArrayList<Item>(); }
	static class Line { String productId, name, img; BigDecimal price; int qty; }
	static class Order { String id, userId, status, createDate, receiverName, telephone, address; List<Line> lines = new ArrayList<Line>(); }

	private final HttpServer server;
	private final byte[] png;
	private final Random random = new Random();
	private JSONObject seed;
	private final Map<String, JSONObject> products = new LinkedHashMap<String, JSONObject>();
	private final Map<String, JSONObject> categories = new LinkedHashMap<String, JSONObject>();
	private final Map<String, JSONObject> areas = new LinkedHashMap<String, JSONObject>();
	private final Map<String, User> users = new LinkedHashMap<String, User>();
	private final Map<String, Address> addresses = new LinkedHashMap<String, Address>();
	private final Map<String, Cart> carts = new LinkedHashMap<String, Cart>();
	private final Map<String, Order> orders = new LinkedHashMap<String, Order>();
	private final Map<String, String> codes = new HashMap<String, String>(), lastCodes = new HashMap<String, String>();
	private int nextId;

	private ShopServer(int port) throws IOException {
		png = read(ShopServer.class.getResourceAsStream("/shopserver/placeholder.png"));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext("/", this);
		reset();
	}

	/** Starts the stand-in on 127.0.0.1; port 0 picks a free port. */
	public static ShopServer start(int port) {
		try {
			ShopServer s = new ShopServer(port);
			s.server.start();
			return s;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The last SMS code made for this phone (null if none). */
	public synchronized String smsCode(String phone) {
		return lastCodes.get(phone);
	}

	/** Reloads the seed: forgets every user, code, cart, address and order made since. */
	public synchronized void reset() {
		try {
			seed = new JSONObject(new String(read(ShopServer.class.getResourceAsStream("/shopserver/seed.json")), StandardCharsets.UTF_8));
			products.clear(); categories.clear(); areas.clear();
			users.clear(); addresses.clear(); carts.clear(); orders.clear(); codes.clear(); lastCodes.clear();
			nextId = 2001;
			JSONArray ps = seed.getJSONArray("products");
			for (int i = 0; i < ps.length(); i++) products.put(ps.getJSONObject(i).getString("id"), ps.getJSONObject(i));
			index(seed.getJSONArray("categories"), null, categories);
			index(seed.getJSONArray("areas"), null, areas);
			JSONArray us = seed.getJSONArray("users");
			for (int i = 0; i < us.length(); i++) loadUser(us.getJSONObject(i));
		} catch (Exception e) {
			throw new IllegalStateException("bad seed.json", e);
		}
	}

	private void index(JSONArray nodes, String parent, Map<String, JSONObject> into) throws JSONException {
		for (int i = 0; i < nodes.length(); i++) {
			JSONObject n = nodes.getJSONObject(i);
			into.put(n.getString("id"), n);
			if (parent != null) n.put("parent", parent);
			if (n.has("children")) index(n.getJSONArray("children"), n.getString("id"), into);
		}
	}

	private void loadUser(JSONObject j) throws JSONException {
		User u = new User();
		u.id = j.getString("id"); u.name = j.getString("username"); u.password = j.getString("password");
		u.phone = j.getString("phone"); u.email = j.getString("email"); u.balance = j.getString("balance");
		u.collect = j.getString("collectNumber"); u.score = j.getString("score"); u.level = j.getString("memberLevel");
		users.put(u.id, u);
		JSONArray as = j.getJSONArray("addresses");
		for (int i = 0; i < as.length(); i++) {
			JSONObject a = as.getJSONObject(i);
			Address ad = new Address();
			ad.id = a.getString("id"); ad.userId = u.id;
			fill(ad, a.getString("receiverName"), a.getString("areaName"), a.getString("address"), a.getString("zipCode"), a.getString("telephone"));
			ad.isDefault = "true".equals(a.getString("isDefault"));
			addresses.put(ad.id, ad);
		}
		JSONObject c = j.getJSONObject("cart");
		Cart cart = new Cart();
		cart.id = c.getString("id"); cart.userId = u.id;
		JSONArray items = c.getJSONArray("items");
		for (int i = 0; i < items.length(); i++) {
			JSONObject it = items.getJSONObject(i);
			cart.items.add(item(it.getString("id"), it.getString("productId"), Integer.parseInt(it.getString("quantity"))));
		}
		carts.put(cart.id, cart);
		JSONArray os = j.getJSONArray("orders");
		for (int i = 0; i < os.length(); i++) {
			JSONObject o = os.getJSONObject(i);
			List<Line> lines = new ArrayList<Line>();
			JSONArray li = o.getJSONArray("items");
			for (int k = 0; k < li.length(); k++)
				lines.add(line(products.get(li.getJSONObject(k).getString("productId")), Integer.parseInt(li.getJSONObject(k).getString("quantity"))));
			Order ord = order(o.getString("id"), u.id, addresses.get(o.getString("addressId")), lines, o.getString("createDate"));
			ord.status = o.getString("status");
		}
	}

	public static void main(String[] args) {
		ShopServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Shop server stand-in: http://127.0.0.1:" + s.port() + ROOT);
	}

	// ---------------------------------------------------------------- HTTP

	@Override
	public synchronized void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> p = new HashMap<String, String>();
			form(ex.getRequestURI().getRawQuery(), p);
			form(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8), p);
			String r = path.startsWith(ROOT) ? path.substring(ROOT.length()) : "";
			if (r.startsWith("upload/image/") && r.endsWith(".png")) {
				send(ex, 200, "image/png", png);
			} else if (r.startsWith("advert/") && r.endsWith(".jhtml")) {
				String page = advertPage(between(r, "advert/"));
				send(ex, page == null ? 404 : 200, "text/html; charset=utf-8", (page == null ? "Not Found" : page).getBytes(StandardCharsets.UTF_8));
			} else {
				JSONObject reply = route(r, p);
				if (reply == null) send(ex, 404, "text/plain; charset=utf-8", "Not Found".getBytes(StandardCharsets.UTF_8));
				else send(ex, 200, JSON, reply.toString().getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private JSONObject route(String r, Map<String, String> p) throws JSONException {
		if (r.startsWith("mobile_product/content/") && r.endsWith(".jhtml")) return productInfo(between(r, "mobile_product/content/"));
		if (r.startsWith("mobile_product/style/") && r.endsWith(".jhtml")) return productStyle(between(r, "mobile_product/style/"));
		switch (r) {
		case "mobile_index/home.jhtml": return home();
		case "mobile_category/list.jhtml": return categoryList();
		case "mobile_search/interior_design.jhtml": return design();
		case "mobile_product/plate.jhtml": return plate(p);
		case "mobile_product/list.jhtml": return categoryProducts(p);
		case "mobile_category/children.jhtml": return categoryChildren(p);
		case "mobile_area/children.jhtml": return areaChildren(p);
		case "mobile_member/login.jhtml": return login(p);
		case "mobile_member/index.jhtml": return member(p);
		case "mobile_register/send_code.jhtml": return sendCode(get(p, "cellPhone"), false);
		case "mobile_password/send_code.jhtml": return sendCode(get(p, "telephone"), true);
		case "mobile_register/submit.jhtml": return register(p);
		case "mobile_password/reset.jhtml": return resetPassword(p);
		case "mobile_cart/add.jhtml": return cartAdd(p);
		case "mobile_cart/list.jhtml": return cartList(p);
		case "mobile_cart/edit.jhtml": return cartEdit(p);
		case "mobile_cart/delete.jhtml": return cartDelete(p);
		case "mobile_receiver/list.jhtml": return addressList(p);
		case "mobile_receiver/save.jhtml": return addressSave(p, false);
		case "mobile_receiver/update.jhtml": return addressSave(p, true);
		case "mobile_receiver/delete.jhtml": return addressDelete(p);
		case "mobile_order/list.jhtml": return orderList(p, null);
		case "mobile_order/status.jhtml": return orderStatus(p);
		case "mobile_order/payment.jhtml": return orderPay(p);
		case "mobile_order/delete.jhtml": return orderDelete(p);
		case "mobile_order/view.jhtml": return orderView(p);
		case "mobile_order/info.jhtml": return orderInfo(p);
		case "mobile_order/create.jhtml": return orderCreate(p);
		default: return null;
		}
	}

	// ---------------------------------------------------------------- catalogue

	private JSONObject home() throws JSONException {
		JSONObject h = seed.getJSONObject("home");
		JSONArray adverts = new JSONArray(), mall = new JSONArray();
		JSONArray ads = h.getJSONArray("adverts");
		for (int i = 0; i < ads.length(); i++) {
			JSONObject a = ads.getJSONObject(i);
			adverts.put(new JSONObject().put("imgUrl", img(a.getString("img"))).put("productId", a.getString("productId"))
					.put("linkUrl", base() + "advert/" + a.getString("id") + ".jhtml"));
		}
		JSONArray ms = h.getJSONArray("mall");
		for (int i = 0; i < ms.length(); i++) {
			JSONObject prod = products.get(ms.getString(i));
			mall.put(new JSONObject().put("imgUrl", firstImg(prod)).put("productId", prod.getString("id")));
		}
		JSONArray lexilie = new JSONArray().put(new JSONObject().put("productId", h.getString("lexilie")));
		return new JSONObject().put("advert", adverts).put("productCategory", lexilie).put("mall", mall);
	}

	private String advertPage(String id) throws JSONException {
		JSONArray ads = seed.getJSONObject("home").getJSONArray("adverts");
		for (int i = 0; i < ads.length(); i++) {
			JSONObject a = ads.getJSONObject(i);
			if (a.getString("id").equals(id))
				return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + a.getString("title") + "</title></head><body><h1>"
						+ a.getString("title") + "</h1><p>" + a.getString("text") + "</p><img src=\"" + img(a.getString("img")) + "\"></body></html>";
		}
		return null;
	}

	private JSONObject categoryList() throws JSONException {
		JSONArray list = new JSONArray(), top = seed.getJSONArray("categories");
		for (int i = 0; i < top.length(); i++) {
			JSONObject c = top.getJSONObject(i);
			list.put(new JSONObject().put("categoryName", c.getString("name")).put("categoryId", c.getString("id"))
					.put("categoryImage", img(c.getString("image"))).put("type", c.getString("type")));
		}
		JSONObject hot = seed.getJSONObject("productHot");
		return new JSONObject().put("CategoryList", list).put("productHot", new JSONObject().put("seoKeywords", hot.getString("seoKeywords"))
				.put("productImage", img(hot.getString("image"))).put("productId", hot.getString("productId")));
	}

	private static final List<String> DESIGN_IMAGES = Arrays.asList("title_pic", "bottom_pic", "items_pic", "center_pic", "url");

	private JSONObject design() throws JSONException {
		return (JSONObject) withImages(seed.getJSONObject("design"));
	}

	/** A copy of the seed tree with the image names under DESIGN_IMAGES keys turned into URLs. */
	private Object withImages(Object v) throws JSONException {
		if (v instanceof JSONArray) {
			JSONArray a = (JSONArray) v, out = new JSONArray();
			for (int i = 0; i < a.length(); i++) out.put(withImages(a.get(i)));
			return out;
		}
		if (!(v instanceof JSONObject)) return v;
		JSONObject o = (JSONObject) v, out = new JSONObject();
		for (Iterator<String> it = o.keys(); it.hasNext();) {
			String k = it.next();
			out.put(k, DESIGN_IMAGES.contains(k) ? img(o.getString(k)) : withImages(o.get(k)));
		}
		return out;
	}

	private JSONObject plate(Map<String, String> p) throws JSONException {
		JSONArray ids = seed.getJSONObject("plates").optJSONArray(get(p, "plateType"));
		if (ids == null) return paged(err("没有该商品板块"), "productList", new ArrayList<JSONObject>(), "1", PAGE);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int i = 0; i < ids.length(); i++) rows.add(productRow(products.get(ids.getString(i))));
		return paged(new JSONObject(), "productList", rows, get(p, "pageNumber"), PAGE);
	}

	private JSONObject categoryProducts(Map<String, String> p) throws JSONException {
		String cat = get(p, "productCategoryId");
		if (!categories.containsKey(cat)) return paged(err("商品分类不存在"), "productList", new ArrayList<JSONObject>(), "1", PAGE);
		return paged(new JSONObject(), "productList", rowsOf(inCategory(cat)), get(p, "pageNumber"), PAGE);
	}

	private List<JSONObject> inCategory(String cat) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject prod : products.values()) {
			for (String c = prod.getString("cat"); c != null; c = categories.get(c).optString("parent", null))
				if (c.equals(cat)) { list.add(prod); break; }
		}
		return list;
	}

	private List<JSONObject> rowsOf(List<JSONObject> prods) throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject prod : prods) rows.add(productRow(prod));
		return rows;
	}

	private JSONObject productRow(JSONObject prod) throws JSONException {
		return new JSONObject().put("imgUrl", firstImg(prod)).put("productId", prod.getString("id")).put("productName", prod.getString("name"))
				.put("originalCost", prod.getString("orig")).put("currentPrice", prod.getString("price"));
	}

	private JSONObject productInfo(String id) throws JSONException {
		JSONObject prod = products.get(id);
		if (prod == null) return err("商品不存在");
		JSONArray styles = new JSONArray(), imgs = new JSONArray();
		for (JSONObject o : products.values())
			if (o.getString("group").equals(prod.getString("group")))
				styles.put(new JSONObject().put("styleName", o.getString("style")).put("productId", o.getString("id")));
		for (int i = 1; i <= prod.getInt("imgs"); i++) imgs.put(new JSONObject().put("imgUrl", img("p" + id + "_" + i)));
		// a product without a style has productStyle "", which hides the app's style row
		return new JSONObject().put("productInfo", new JSONObject().put("productId", id).put("orderCost", prod.getString("orderCost"))
				.put("productStyle", prod.getString("style").isEmpty() ? "" : styles).put("productImgUrl", imgs).put("productName", prod.getString("name"))
				.put("originalCost", prod.getString("orig")).put("currentPrice", prod.getString("price")));
	}

	private JSONObject productStyle(String cat) throws JSONException {
		if (!categories.containsKey(cat)) return err("商品分类不存在").put("top", new JSONObject().put("imgUrl", "")).put("style", new JSONArray()).put("advert", new JSONArray());
		String c = cat;
		while (!categories.get(c).has("top")) c = categories.get(c).getString("parent"); // top image and adverts come from the nearest top-level category
		JSONArray style = new JSONArray(), advert = new JSONArray(), ads = categories.get(c).getJSONArray("adverts");
		for (JSONObject prod : inCategory(cat))
			style.put(new JSONObject().put("imgUrl", firstImg(prod)).put("productId", prod.getString("id")).put("styleName", prod.getString("style")));
		for (int i = 0; i < ads.length(); i++) advert.put(new JSONObject().put("imgUrl", img(ads.getString(i))));
		return new JSONObject().put("top", new JSONObject().put("imgUrl", img(categories.get(c).getString("top")))).put("style", style).put("advert", advert);
	}

	private JSONObject categoryChildren(Map<String, String> p) throws JSONException {
		JSONArray list = new JSONArray();
		JSONObject parent = categories.get(get(p, "parentCategory"));
		if (parent == null) return err("商品分类不存在").put("secondLevelCategoryList", list);
		JSONArray kids = parent.optJSONArray("children");
		for (int i = 0; kids != null && i < kids.length(); i++) {
			JSONObject c = kids.getJSONObject(i);
			list.put(new JSONObject().put("isNext", String.valueOf(c.has("children"))).put("categoryName", c.getString("name")).put("categoryId", c.getString("id")));
		}
		return new JSONObject().put("secondLevelCategoryList", list);
	}

	private JSONObject areaChildren(Map<String, String> p) throws JSONException {
		String id = get(p, "areaId");
		JSONArray list = new JSONArray(), kids;
		if ("root".equals(id)) kids = seed.getJSONArray("areas");
		else if (areas.containsKey(id)) kids = areas.get(id).optJSONArray("children");
		else return err("地区不存在").put("childrenArea", list);
		for (int i = 0; kids != null && i < kids.length(); i++) {
			JSONObject a = kids.getJSONObject(i);
			list.put(new JSONObject().put("areaName", a.getString("name")).put("areaId", a.getString("id")).put("isNext", String.valueOf(a.has("children"))));
		}
		return new JSONObject().put("childrenArea", list);
	}

	// ---------------------------------------------------------------- members and SMS

	private JSONObject login(Map<String, String> p) throws JSONException {
		String name = get(p, "username"), pass = get(p, "password");
		User u = byName(name);
		String why = name.isEmpty() || pass.isEmpty() ? "用户名和密码不能为空" : u == null ? "用户不存在" : !u.password.equals(pass) ? "密码错误" : null;
		if (why != null) return err(why).put("userId", "");
		return ok("登录成功").put("userId", u.id);
	}

	private JSONObject member(Map<String, String> p) throws JSONException {
		User u = users.get(get(p, "userId"));
		if (u == null) return err("用户不存在");
		return new JSONObject().put("balance", u.balance).put("collectNumber", u.collect).put("score", u.score)
				.put("memberLevel", u.level).put("userName", u.name).put("telephone", u.phone);
	}

	/** SMS gateway stand-in: makes a 6-digit code for the phone and prints it on the console. */
	private JSONObject sendCode(String phone, boolean mustBeMember) throws JSONException {
		if (!phone.matches("1\\d{10}")) return new JSONObject().put("type", "error").put("content", "手机号码格式不正确");
		if (mustBeMember && byPhone(phone) == null) return new JSONObject().put("type", "error").put("content", "该手机号未注册");
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, code);
		lastCodes.put(phone, code);
		System.out.println("[SMS] " + phone + " -> " + code);
		return new JSONObject().put("type", "success").put("content", "验证码已发送，请注意查收");
	}

	/** Checks the SMS code for the phone: null when it matches (and it is then used up), else why not. */
	private String useCode(String phone, String code) {
		if (code.isEmpty()) return "请输入短信验证码";
		if (!codes.containsKey(phone)) return "请先获取短信验证码";
		if (!codes.get(phone).equals(code)) return "短信验证码错误";
		codes.remove(phone);
		return null;
	}

	private JSONObject register(Map<String, String> p) throws JSONException {
		String name = get(p, "username"), pass = get(p, "password"), phone = get(p, "cellPhone");
		String why = name.isEmpty() ? "用户名不能为空" : pass.isEmpty() ? "密码不能为空" : byName(name) != null ? "用户名已存在"
				: !phone.matches("1\\d{10}") ? "手机号码格式不正确" : useCode(phone, get(p, "identifyCode"));
		if (why != null) return err(why).put("userId", "");
		User u = new User();
		u.id = newId(); u.name = name; u.password = pass; u.phone = phone; u.email = get(p, "email");
		u.balance = "0.00"; u.collect = "0"; u.score = "0"; u.level = "普通会员";
		users.put(u.id, u);
		Cart cart = new Cart();
		cart.id = newId(); cart.userId = u.id;
		carts.put(cart.id, cart);
		return ok("注册成功").put("userId", u.id);
	}

	private JSONObject resetPassword(Map<String, String> p) throws JSONException {
		User u = byName(get(p, "userName"));
		String phone = get(p, "telephone"), pass = get(p, "newPassword");
		String why = u == null ? "用户不存在" : !u.phone.equals(phone) ? "手机号码与用户名不匹配" : pass.isEmpty() ? "新密码不能为空"
				: useCode(phone, get(p, "identifyCode"));
		if (why != null) return err(why);
		u.password = pass;
		return ok("密码修改成功");
	}

	// ---------------------------------------------------------------- cart

	private JSONObject cartAdd(Map<String, String> p) throws JSONException {
		User u = users.get(get(p, "userId"));
		JSONObject prod = products.get(get(p, "productId"));
		int qty = qty(get(p, "quantity"));
		if (u == null) return err("用户不存在");
		if (prod == null) return err("商品不存在");
		if (qty < 1) return err("商品数量不能小于1");
		Cart cart = cartOf(u);
		Item it = find(cart, prod.getString("id"));
		if (it != null) it.qty += qty;
		else cart.items.add(item(newId(), prod.getString("id"), qty));
		return ok("添加成功");
	}

	private JSONObject cartList(Map<String, String> p) throws JSONException {
		User u = users.get(get(p, "userId"));
		if (u == null) return paged(err("用户不存在"), "productList", new ArrayList<JSONObject>(), "1", CART_PAGE).put("cartid", "").put("totalQuantity", "0");
		Cart cart = cartOf(u);
		int total = 0;
		for (Item it : cart.items) total += it.qty;
		return paged(new JSONObject(), "productList", cartRows(cart), get(p, "pageNumber"), CART_PAGE).put("cartid", cart.id).put("totalQuantity", String.valueOf(total));
	}

	private JSONObject cartEdit(Map<String, String> p) throws JSONException {
		Cart cart = carts.get(get(p, "cartId"));
		Item it = cart == null ? null : find(cart, get(p, "productId"));
		int qty = qty(get(p, "quantity"));
		if (cart == null) return err("购物车不存在");
		if (it == null) return err("购物车中没有该商品");
		if (qty < 1) return err("商品数量不能小于1");
		it.qty = qty;
		return withCart(ok("修改成功"), cart);
	}

	private JSONObject cartDelete(Map<String, String> p) throws JSONException {
		Cart cart = carts.get(get(p, "cartId"));
		if (cart == null) return err("购物车不存在");
		for (Item it : cart.items) {
			if (it.id.equals(get(p, "cartItemId")) && it.productId.equals(get(p, "productId"))) {
				cart.items.remove(it);
				return withCart(ok("删除成功"), cart);
			}
		}
		return err("购物车中没有该商品");
	}

	private JSONObject withCart(JSONObject reply, Cart cart) throws JSONException {
		JSONArray list = new JSONArray();
		for (JSONObject row : cartRows(cart)) list.put(row);
		return reply.put("productList", list).put("cartid", cart.id);
	}

	private List<JSONObject> cartRows(Cart cart) throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Item it : cart.items) {
			JSONObject prod = products.get(it.productId);
			rows.add(new JSONObject().put("productId", it.productId).put("productName", prod.getString("name")).put("imgUrl", firstImg(prod))
					.put("originalCost", "\u00a5" + prod.getString("orig")).put("currentPrice", "\u00a5" + prod.getString("price"))
					.put("quantity", String.valueOf(it.qty)).put("cartItemId", it.id));
		}
		return rows;
	}

	private Cart cartOf(User u) {
		for (Cart c : carts.values()) if (c.userId.equals(u.id)) return c;
		Cart c = new Cart();
		c.id = newId(); c.userId = u.id;
		carts.put(c.id, c);
		return c;
	}

	private static Item find(Cart cart, String productId) {
		for (Item it : cart.items) if (it.productId.equals(productId)) return it;
		return null;
	}

	private static Item item(String id, String productId, int qty) {
		Item it = new Item();
		it.id = id; it.productId = productId; it.qty = qty;
		return it;
	}

	// ---------------------------------------------------------------- addresses

	private JSONObject addressList(Map<String, String> p) throws JSONException {
		JSONArray list = new JSONArray();
		if (!users.containsKey(get(p, "userId"))) return err("用户不存在").put("addressList", list);
		for (Address a : addresses.values()) {
			if (!a.userId.equals(get(p, "userId"))) continue;
			list.put(new JSONObject().put("addressId", a.id).put("receiverName", a.receiverName).put("isDefault", String.valueOf(a.isDefault))
					.put("zipCode", a.zipCode).put("telephone", a.telephone).put("areaName", a.areaName).put("address", a.address));
		}
		return new JSONObject().put("addressList", list);
	}

	private JSONObject addressSave(Map<String, String> p, boolean edit) throws JSONException {
		String userId = get(p, "userId");
		Address a = edit ? addresses.get(get(p, "addressId")) : new Address();
		String why = !users.containsKey(userId) ? "用户不存在" : a == null || (edit && !a.userId.equals(userId)) ? "收货地址不存在"
				: get(p, "receiverName").isEmpty() ? "收货人不能为空" : get(p, "areaName").isEmpty() ? "所在地区不能为空"
				: get(p, "address").isEmpty() ? "详细地址不能为空" : get(p, "telephone").isEmpty() ? "联系电话不能为空" : null;
		if (why != null) return err(why);
		if (!edit) {
			a.id = newId(); a.userId = userId;
			addresses.put(a.id, a);
		}
		fill(a, get(p, "receiverName"), get(p, "areaName"), get(p, "address"), get(p, "zipCode"), get(p, "telephone"));
		a.isDefault = "true".equals(get(p, "isDefault"));
		if (a.isDefault)
			for (Address o : addresses.values()) if (o != a && o.userId.equals(userId)) o.isDefault = false;
		return ok(edit ? "修改成功" : "添加成功");
	}

	private static void fill(Address a, String receiverName, String areaName, String address, String zipCode, String telephone) {
		a.receiverName = receiverName; a.areaName = areaName; a.address = address; a.zipCode = zipCode; a.telephone = telephone;
	}

	private JSONObject addressDelete(Map<String, String> p) throws JSONException {
		Address a = addresses.get(get(p, "addressId"));
		if (a == null || !a.userId.equals(get(p, "userId"))) return err("收货地址不存在");
		addresses.remove(a.id);
		return ok("删除成功");
	}

	/** The user's default address, or the first one when none is marked default; null without addresses. */
	private Address defaultAddress(String userId) {
		Address first = null;
		for (Address a : addresses.values()) {
			if (!a.userId.equals(userId)) continue;
			if (a.isDefault) return a;
			if (first == null) first = a;
		}
		return first;
	}

	// ---------------------------------------------------------------- orders

	private JSONObject orderList(Map<String, String> p, String status) throws JSONException {
		String userId = get(p, "userId");
		JSONArray detail = new JSONArray();
		if (!users.containsKey(userId)) return err("用户不存在").put("detail", detail);
		List<Order> list = new ArrayList<Order>();
		for (Order o : orders.values()) if (o.userId.equals(userId) && (status == null || status.equals(o.status))) list.add(o);
		Collections.sort(list, (x, y) -> x.createDate.equals(y.createDate) ? Integer.parseInt(y.id) - Integer.parseInt(x.id) : y.createDate.compareTo(x.createDate)); // newest first
		for (Order o : list) {
			JSONArray goods = new JSONArray();
			for (Line l : o.lines)
				goods.put(new JSONObject().put("productName", l.name).put("productPrice", money(l.price)).put("quantity", String.valueOf(l.qty)).put("imgUrl", l.img));
			detail.put(new JSONObject().put("createDate", o.createDate).put("userId", o.userId).put("orderAmount", money(goods(o).add(FREIGHT)))
					.put("orderStatus", o.status).put("orderId", o.id).put("orderList", goods));
		}
		return new JSONObject().put("detail", detail);
	}

	private JSONObject orderStatus(Map<String, String> p) throws JSONException {
		String type = get(p, "type");
		String status = "1".equals(type) ? UNPAID : "2".equals(type) ? PAID : "3".equals(type) ? DONE : null;
		if (status == null) return err("订单状态不正确").put("detail", new JSONArray());
		return orderList(p, status);
	}

	/** Payment stand-in: an unpaid order of the user becomes 待收货. */
	private JSONObject orderPay(Map<String, String> p) throws JSONException {
		Order o = orders.get(get(p, "orderId"));
		if (o == null || !o.userId.equals(get(p, "userId"))) return err("订单不存在");
		if (!UNPAID.equals(o.status)) return err("该订单不是未支付订单，不能支付");
		o.status = PAID;
		return ok("支付成功");
	}

	private JSONObject orderDelete(Map<String, String> p) throws JSONException {
		Order o = orders.get(get(p, "orderId"));
		if (o == null || !o.userId.equals(get(p, "userId"))) return err("订单不存在");
		orders.remove(o.id);
		return ok("删除成功");
	}

	private JSONObject orderView(Map<String, String> p) throws JSONException {
		Order o = orders.get(get(p, "orderId"));
		if (o == null) return err("订单不存在");
		JSONArray list = new JSONArray();
		for (Line l : o.lines)
			list.put(new JSONObject().put("total", money(l.price.multiply(new BigDecimal(l.qty)))).put("productCode", String.format("LJ%06d", Integer.parseInt(l.productId)))
					.put("productCost", money(l.price)).put("quantity", String.valueOf(l.qty)).put("productName", l.name).put("imgUrl", l.img));
		return new JSONObject().put("orderId", o.id).put("receiverName", o.receiverName).put("telephone", o.telephone)
				.put("paymentMethodName", "在线支付").put("shippingMethodName", "快递配送").put("productCost", money(goods(o)))
				.put("shippingCost", money(FREIGHT)).put("totalCost", money(goods(o).add(FREIGHT))).put("createDate", o.createDate)
				.put("address", o.address).put("productList", list);
	}

	/** Settlement: the goods asked for (buy now, or from the user's cart when cartId is given) with the default address. */
	private JSONObject orderInfo(Map<String, String> p) throws JSONException {
		List<Line> lines = new ArrayList<Line>();
		String why = readLines(p, lines);
		if (why != null) return err(why);
		Address a = defaultAddress(get(p, "userId"));
		BigDecimal sum = BigDecimal.ZERO;
		JSONArray list = new JSONArray();
		for (Line l : lines) {
			sum = sum.add(l.price.multiply(new BigDecimal(l.qty)));
			list.put(new JSONObject().put("productId", l.productId).put("productName", l.name).put("imgUrl", l.img)
					.put("currentPrice", money(l.price)).put("quantity", String.valueOf(l.qty)));
		}
		JSONObject detail = new JSONObject().put("username", a == null ? "" : a.receiverName).put("producePrice", money(sum))
				.put("address", a == null ? "" : a.areaName + a.address).put("receiverId", a == null ? "" : a.id)
				.put("cartId", get(p, "cartId")).put("productList", list).put("cellPhone", a == null ? "" : a.telephone)
				.put("freightCost", money(FREIGHT)).put("payment", "在线支付");
		return ok("请确认订单信息").put("detail", detail);
	}

	/** Submit: a new 未支付 order for the receiver; a cart checkout takes those products out of the cart. */
	private JSONObject orderCreate(Map<String, String> p) throws JSONException {
		List<Line> lines = new ArrayList<Line>();
		String why = readLines(p, lines);
		Address a = addresses.get(get(p, "receiverId"));
		if (why == null && get(p, "receiverId").isEmpty()) why = "请选择收货地址";
		if (why == null && (a == null || !a.userId.equals(get(p, "userId")))) why = "收货地址不存在";
		if (why != null) return err(why).put("orderId", "");
		Order o = order(newId(), get(p, "userId"), a, lines, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		Cart cart = carts.get(get(p, "cartId"));
		if (cart != null)
			for (Line l : lines) cart.items.remove(find(cart, l.productId));
		return ok("订单提交成功").put("orderId", o.id);
	}

	/** Reads the comma-joined productId / quantity lists into lines; returns why they are refused, or null. */
	private String readLines(Map<String, String> p, List<Line> out) throws JSONException {
		if (!users.containsKey(get(p, "userId"))) return "用户不存在";
		if (get(p, "productId").isEmpty()) return "请选择商品";
		String[] ids = get(p, "productId").split(","), qs = get(p, "quantity").split(",");
		if (ids.length != qs.length) return "商品与数量不对应";
		Cart cart = null;
		if (!get(p, "cartId").isEmpty()) {
			cart = carts.get(get(p, "cartId"));
			if (cart == null || !cart.userId.equals(get(p, "userId"))) return "购物车不存在";
		}
		for (int i = 0; i < ids.length; i++) {
			JSONObject prod = products.get(ids[i].trim());
			int qty = qty(qs[i]);
			if (prod == null) return "商品不存在";
			if (qty < 1) return "商品数量不能小于1";
			if (cart != null && find(cart, prod.getString("id")) == null) return "购物车中没有该商品";
			out.add(line(prod, qty));
		}
		return null;
	}

	private Order order(String id, String userId, Address a, List<Line> lines, String createDate) {
		Order o = new Order();
		o.id = id; o.userId = userId; o.status = UNPAID; o.createDate = createDate; o.lines = lines;
		o.receiverName = a.receiverName; o.telephone = a.telephone; o.address = a.areaName + a.address;
		orders.put(o.id, o);
		return o;
	}

	private Line line(JSONObject prod, int qty) throws JSONException {
		Line l = new Line();
		l.productId = prod.getString("id"); l.name = prod.getString("name"); l.img = firstImg(prod);
		l.price = new BigDecimal(prod.getString("price")); l.qty = qty;
		return l;
	}

	private static BigDecimal goods(Order o) {
		BigDecimal sum = BigDecimal.ZERO;
		for (Line l : o.lines) sum = sum.add(l.price.multiply(new BigDecimal(l.qty)));
		return sum;
	}

	// ---------------------------------------------------------------- helpers

	private User byName(String name) {
		for (User u : users.values()) if (u.name.equals(name)) return u;
		return null;
	}

	private User byPhone(String phone) {
		for (User u : users.values()) if (u.phone.equals(phone)) return u;
		return null;
	}

	private String newId() {
		return String.valueOf(nextId++);
	}

	private String base() {
		return "http://127.0.0.1:" + port() + ROOT;
	}

	private String img(String name) {
		return base() + "upload/image/" + name + ".png";
	}

	private String firstImg(JSONObject prod) throws JSONException {
		return img("p" + prod.getString("id") + "_1");
	}

	private static String money(BigDecimal v) {
		return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	private static int qty(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static JSONObject ok(String content) throws JSONException {
		return new JSONObject().put("message", new JSONObject().put("type", "success").put("content", content));
	}

	private static JSONObject err(String content) throws JSONException {
		return new JSONObject().put("message", new JSONObject().put("type", "error").put("content", content));
	}

	/** Puts one page of rows under key, and pageInfo: JSON null on the last page, else {"pageNumber": next}. */
	private static JSONObject paged(JSONObject reply, String key, List<JSONObject> rows, String pageNumber, int size) throws JSONException {
		int page = Math.max(1, qty(pageNumber));
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) list.put(rows.get(i));
		return reply.put(key, list).put("pageInfo", page * size < rows.size() ? new JSONObject().put("pageNumber", String.valueOf(page + 1)) : JSONObject.NULL);
	}

	private static String get(Map<String, String> p, String key) {
		String v = p.get(key);
		return v == null ? "" : v.trim();
	}

	private static String between(String r, String prefix) {
		return r.substring(prefix.length(), r.length() - ".jhtml".length());
	}

	private static void form(String s, Map<String, String> into) throws IOException {
		if (s == null || s.isEmpty()) return;
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) != -1;) out.write(buf, 0, n);
		in.close();
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		ex.getResponseBody().write(body);
	}
}

/*
 * Drives the account, cart and order screens end to end against the shared ShopServer, in two
 * groups: jobs a user completes, and rules that refuse bad input or stale state. Each test opens
 * activities through helpers that build them from an intent and then wait in settle until
 * Util.pDialog is cleared, which the tests take as the sign that the request in flight has been
 * handled. Lists are laid out at 480x800 before their rows are read. A fresh cart tab is opened
 * whenever a test must see what the server stored rather than what a screen still shows.
 */
package com.telvovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telvovan.activity.AddressActivity;
import com.telvovan.activity.FillInOrderFormActivity;
import com.telvovan.activity.ForgetPasswordActivity;
import com.telvovan.activity.IndexFragmentActivity;
import com.telvovan.activity.Login_Activity;
import com.telvovan.activity.OrderFormDetailsActivity;
import com.telvovan.activity.OrderStatusActivity;
import com.telvovan.activity.ProductDetilsActivity;
import com.telvovan.activity.RegisterActivity;
import com.telvovan.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** Product details, login, register, reset password, cart and order form, and the rules they rest on. */
public class AccountCartJobsTest extends AppTestBase {

	/**
	 * Row strings are built as rows() builds them: name, then price, then a trailing space. OAK +
	 * 2 is the oak floor at ¥168.00 with quantity 2, and these two rows make up the seeded cart.
	 */
	private static final String OAK = "橡木实木复合地板 ¥168.00 ", KIDS = "儿童房卡通墙纸 ¥45.50 ";

	// ---------------------------------------------------------------- jobs

	@Test
	public void productDetailsShowTheProductThenBuyNowAndAddToCart() {
		// With a mall extra the order-cost field is hidden; the next page has no mall extra and
		// shows all four fields, joined by |.
		assertEquals(View.GONE, details("productId", "102", "mall", "1").findViewById(R.id.productdetils_ordercostdata_tv).getVisibility());
		Activity a = details("productId", "102");
		assertEquals("胡桃木实木复合地板|188.00元/㎡|238.00元/㎡|60.00", texts(a, R.id.productdetils_tradename_tv,
				R.id.productdetils_commoditypricedata_tv, R.id.productdetils_pricesdata_tv, R.id.productdetils_ordercostdata_tv));
		// The style grid only creates its cells once it is laid out, so layout() runs before its
		// texts are read; each cell shows one colour name.
		assertEquals("橡木色|胡桃色", texts(layout(a.findViewById(R.id.productdetils_mygridview))));
		// The image gallery holds three pictures for this product; a product with no styles still
		// gets one.
		assertEquals(3, ((AdapterView<?>) a.findViewById(R.id.productdetils_gv)).getAdapter().getCount());
		Activity plain = details("productId", "501"); // no styles: productStyle is ""
		assertEquals("软装搭配设计|99.00元/㎡", texts(plain, R.id.productdetils_tradename_tv, R.id.productdetils_commoditypricedata_tv));
		// An empty style list hides the whole style row rather than showing an empty grid.
		assertEquals(View.GONE, plain.findViewById(R.id.productdetils_style_ll).getVisibility());
		assertEquals(1, ((AdapterView<?>) plain.findViewById(R.id.productdetils_gv)).getAdapter().getCount());
		// Buying while logged out opens the login page and starts no order form.
		click(a.findViewById(R.id.productdetils_purchase_rl));
		assertEquals(Login_Activity.class.getName(), next(a).getComponent().getClassName());
		// logIn() stores the seed user directly, and the same page reads it on the next tap, so it
		// need not be restarted.
		logIn();
		click(a.findViewById(R.id.productdetils_purchase_rl));
		// Interface 1 is the buy-now form: one product id with quantity 1.
		assertStarted(next(a), FillInOrderFormActivity.class, "Interface", "1", "userId", "1", "productId", "102", "quantity", "1");
		click(a.findViewById(R.id.productdetils_shoppingcart_rl));
		// Adding to the cart shows the AddGWCSucceedStr toast at Util.index and closes the page.
		assertEquals(Util.AddGWCSucceedStr[Util.index], ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
		// A fresh cart tab reads the server's cart: the new item is added with quantity 1 after
		// the seeded rows.
		assertEquals(Arrays.asList(OAK + 2, KIDS + 1, "胡桃木实木复合地板 ¥188.00 1"), rows(cartList(cartTab())));
	}

	@Test
	public void loginStoresTheUserAndLinksToRegisterAndForgetPassword() {
		Login_Activity a = open(intent(Login_Activity.class));
		// Both links only start their activities and do not wait for the server.
		click(a.findViewById(R.id.loginactivity_register_tv));
		assertEquals(RegisterActivity.class.getName(), next(a).getComponent().getClassName());
		click(a.findViewById(R.id.loginactivity_forgetpassword_tv));
		assertEquals(ForgetPasswordActivity.class.getName(), next(a).getComponent().getClassName());
		// This login goes through the form and the server; on success the returned id is stored
		// and the page finishes with RESULT_OK, which the cart tab's login round trip depends on.
		logIn(a, "lejia", "123456");
		assertEquals("1", Util.loadUserinfo(a).getuserId());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
	}

	@Test
	public void registerWithTheSmsCodeStoresAUserWhoCanLogIn() {
		RegisterActivity a = open(intent(RegisterActivity.class));
		// A code can only be requested once there is a valid mobile, so that field is filled
		// first; the empty first value clears the nickname.
		fill(a, REGISTER, "", "13912345678");
		click(a.findViewById(R.id.register_note_iv));
		// server.smsCode returns the code the server issued for this mobile on the tap above, so
		// that tap must come first.
		fill(a, REGISTER, "xiaoming", "13912345678", "xm@example.com", "abc123", "abc123", server.smsCode("13912345678"));
		click(a.findViewById(R.id.register_registerlogin_iv));
		// Registering logs the new user in by storing the id the server assigned.
		String userId = Util.loadUserinfo(a).getuserId();
		assertFalse(userId.isEmpty());
		assertTrue(a.isFinishing());
		// Cleared so that the id below can only come from a server login with the new credentials.
		Util.clearUserinfo(a);
		Login_Activity login = open(intent(Login_Activity.class));
		logIn(login, "xiaoming", "abc123");
		assertEquals(userId, Util.loadUserinfo(login).getuserId());
	}

	@Test
	public void resetPasswordRetiresTheOldOne() {
		ForgetPasswordActivity a = open(intent(ForgetPasswordActivity.class));
		fill(a, FORGET, "", "13800138000");
		// As with registering, the reset code is requested after a valid mobile is filled in.
		click(a.findViewById(R.id.forgetpassword_verificationcode_iv));
		fill(a, FORGET, "lejia", "13800138000", "654321", server.smsCode("13800138000"));
		click(a.findViewById(R.id.forgetpassword_tv));
		assertTrue(a.isFinishing());
		Login_Activity login = open(intent(Login_Activity.class));
		logIn(login, "lejia", "123456");
		// The old password is refused and no user id is stored; the new password logs in as seed
		// user id 1.
		assertEquals("", Util.loadUserinfo(login).getuserId());
		logIn(login, "lejia", "654321");
		assertEquals("1", Util.loadUserinfo(login).getuserId());
	}

	@Test
	public void cartShowsSumsChecksOutEditsAndDeletes() {
		logIn();
		IndexFragmentActivity a = cartTab();
		ListView lv = cartList(a);
		assertEquals(Arrays.asList(OAK + 2, KIDS + 1), rows(lv));
		// Both rows start checked: 2 × 168.00 + 45.50 = 381.5, shown without a trailing zero.
		assertEquals("381.5", texts(a, R.id.gouwuche_spzjdata_tv));
		((CheckBox) row(lv, 0).findViewById(R.id.gwc_checkbox)).setChecked(false);
		// With row 0 unchecked, only the wallpaper row goes to checkout.
		View checkout = a.findViewById(R.id.gouwuche_jiesuan_rl);
		// Checkout is triggered by a bare ACTION_UP touch, and the started intent is read at once,
		// without settle.
		checkout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		// Interface 2 marks a cart order; cartId, productId and quantity carry only the checked
		// row, here the wallpaper (203) with quantity 1.
		assertStarted(next(a), FillInOrderFormActivity.class, "Interface", "2", "userId", "1", "cartId", "1",
				"productId", "203", "quantity", "1");
		// Plus is tapped on the wallpaper row and minus on the oak row; the list is laid out again
		// before the second tap so row() reads current views.
		click(row(lv, 1).findViewById(R.id.gwc_spplussign_iv));
		click(row(cartList(a), 0).findViewById(R.id.gwc_spminus_iv));
		// A fresh cart tab shows that the server kept both edits: oak 2 → 1 and wallpaper 1 → 2.
		assertEquals(Arrays.asList(OAK + 1, KIDS + 2), rows(cartList(cartTab())));
		lv = cartList(a);
		// A 60 px sideways drag on the first row shows its delete button; clicking it removes the
		// oak row on the server.
		drag(lv, 0, 60, 0);
		View delete = row(lv, 0).findViewById(R.id.delete_action);
		assertEquals(View.VISIBLE, delete.getVisibility());
		click(delete);
		assertEquals(Arrays.asList(KIDS + 2), rows(cartList(cartTab())));
	}

	@Test
	public void cartTabLoggedOutLogsInFirstThenLoadsTheCart() {
		// While logged out, the cart tab asks for a login with startActivityForResult instead of
		// loading.
		IndexFragmentActivity a = open(intent(IndexFragmentActivity.class));
		click(a.findViewById(R.id.bottom_gouwuche_layout_ly));
		IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
		Login_Activity login = open(request.intent);
		logIn(login, "lejia", "123456");
		// The login result is handed back by hand because nothing links the two test-built
		// activities; settle then waits for the cart request that follows.
		shadowOf(a).receiveResult(request.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		settle();
		assertEquals(Arrays.asList(OAK + 2, KIDS + 1), rows(cartList(a)));
	}

	@Test
	public void buyNowOrderShowsTheSettlementTakesAPickedAddressAndSubmits() {
		logIn();
		// A buy-now order for one walnut floor: the seed user's default address fills the form,
		// and 188.00 plus 10.00 freight gives 198.00.
		FillInOrderFormActivity a = open(intent(FillInOrderFormActivity.class, "Interface", "1", "userId", "1", "productId", "102", "quantity", "1"));
		assertEquals("李乐家|13800138000|广东省广州市天河区天河路385号2座1201|共1件|￥188.00|￥10.00|实付款：￥198.00", texts(a, ORDER_FORM));
		// Tapping the address block opens the address book for a result.
		click(a.findViewById(R.id.fillinorderformactivity_addressinformation_rl));
		IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		AddressActivity book = open(pick.intent);
		ListView addresses = (ListView) book.findViewById(R.id.addressactivity_lv);
		// Picking position 1 selects the second address and sets the address book's result.
		addresses.performItemClick(null, 1, 1);
		// Handed back by hand, the pick replaces the form's name, phone and address.
		shadowOf(a).receiveResult(pick.intent, shadowOf(book).getResultCode(), shadowOf(book).getResultIntent());
		assertEquals("王小丽|13900139000|浙江省杭州市西湖区", texts(a, R.id.fillinorderformactivity_name_tv,
				R.id.fillinorderformactivity_phonenumber_tv, R.id.fillinorderformactivity_addressinformation_tv));
		// Submitting closes the form and creates an unpaid order.
		click(a.findViewById(R.id.fillinorderformactivity_submitorders_rl));
		assertTrue(a.isFinishing());
		// TypePage 1 lists unpaid orders; the list is laid out so that row 0 exists.
		OrderStatusActivity unpaid = open(intent(OrderStatusActivity.class).putExtra("TypePage", 1));
		View order = row(layout(unpaid.findViewById(R.id.orderstatusactivity_listview)), 0);
		// Only the end of the row is matched: product, price, quantity, total with freight, and
		// the unpaid state.
		assertTrue(texts(order).matches(".*胡桃木实木复合地板\\|188.00\\|1\\|198.00\\|未支付"));
		// The order block opens the details page, which shows the picked address.
		click(order.findViewById(R.id.layout_order_ll));
		Activity details = open(next(unpaid));
		assertEquals(OrderFormDetailsActivity.class, details.getClass());
		assertEquals("王小丽", texts(details, R.id.orderformdetailsactivity_addressname_tv));
	}

	@Test
	public void cartOrderSubmitsAndLeavesTheCart() {
		logIn();
		// A cart order of both seeded rows, given as comma-joined ids and quantities in the same
		// order.
		FillInOrderFormActivity a = open(intent(FillInOrderFormActivity.class, "Interface", "2", "userId", "1", "cartId", "1",
				"productId", "101,203", "quantity", "2,1"));
		// 2 × 168.00 + 45.50 = 381.50, and with 10.00 freight the total is 391.50; the count shown
		// is 2, one per product line, though the quantities add up to 3.
		assertEquals("李乐家|13800138000|广东省广州市天河区天河路385号2座1201|共2件|￥381.50|￥10.00|实付款：￥391.50", texts(a, ORDER_FORM));
		// This test taps the text view inside the submit block; the buy-now test taps the block
		// itself.
		click(a.findViewById(R.id.fillinorderformactivity_submitorders_tv));
		assertTrue(a.isFinishing());
		// Submitting a cart order empties the server's cart.
		assertEquals(new ArrayList<String>(), rows(cartList(cartTab())));
		OrderStatusActivity unpaid = open(intent(OrderStatusActivity.class).putExtra("TypePage", 1));
		assertTrue(texts(row(layout(unpaid.findViewById(R.id.orderstatusactivity_listview)), 0))
				.matches(".*橡木实木复合地板\\|168.00\\|2\\|儿童房卡通墙纸\\|45.50\\|1\\|391.50\\|未支付"));
	}

	// ---------------------------------------------------------------- rules

	@Test
	public void loginRefusesEmptyFieldsAndShowsTheServersRefusal() {
		Login_Activity a = open(intent(Login_Activity.class));
		// Each step is a name, a password and the expected toast. Whitespace-only fields count as
		// empty, and the third step reaches the server, whose refusal appears as a toast.
		for (String[] step : new String[][] { { " ", "123456", "用户名不能为空" }, { "lejia", " ", "密码不能为空" },
				{ "lejia", "wrong", "密码错误" } }) {
			logIn(a, step[0], step[1]);
			assertEquals(step[2], ShadowToast.getTextOfLatestToast());
		}
		// No step succeeds, so the page stays open and no user id is stored.
		assertFalse(a.isFinishing());
		assertEquals("", Util.loadUserinfo(a).getuserId());
	}

	@Test
	public void registerChecksItsFieldsInOrderThenShowsTheServersRefusal() {
		RegisterActivity a = open(intent(RegisterActivity.class));
		// A 10-digit mobile is refused before any code is requested.
		fill(a, REGISTER, "", "1391234567");
		refuse(a, R.id.register_note_iv, "请输入正确的手机号码");
		// Each step fills one more field; the seventh entry is the toast, which fill skips because
		// it stops at six fields. Emptiness is checked in form order, then the password match,
		// then the phone format, then the email format, so the short mobile passes until the code
		// is filled in.
		String[][] steps = { { "", "", "", "", "", "", "用户名不能为空" }, { "xm", "", "", "", "", "", "手机号不能为空" },
				{ "xm", "1391234567", "", "", "", "", "邮箱不能为空" }, { "xm", "1391234567", "xm@", "", "", "", "密码不能为空" },
				{ "xm", "1391234567", "xm@", "abc", "", "", "确认密码不能为空" },
				{ "xm", "1391234567", "xm@", "abc", "abd", "", "输入密码与确认密码不一样请重新输入" },
				{ "xm", "1391234567", "xm@", "abc", "abc", "", "短信验证码不能为空" },
				{ "xm", "1391234567", "xm@", "abc", "abc", "1", "请输入正确的手机号" },
				{ "xm", "13912345678", "xm@", "abc", "abc", "1", "请输入正确的邮箱号码" } };
		for (String[] step : steps) {
			fill(a, REGISTER, step);
			refuse(a, R.id.register_registerlogin_iv, step[6]);
		}
		click(a.findViewById(R.id.register_note_iv));
		// Picks a code that differs from the one the server issued, so the refusal has to come
		// from the server.
		String wrong = server.smsCode("13912345678").equals("000000") ? "111111" : "000000";
		fill(a, REGISTER, "xm", "13912345678", "xm@example.com", "abc", "abc", wrong);
		refuse(a, R.id.register_registerlogin_iv, "注册失败短信验证码错误");
		// A refused registration stores no user id.
		assertEquals("", Util.loadUserinfo(a).getuserId());
	}

	@Test
	public void forgetPasswordChecksItsFieldsInOrder() {
		ForgetPasswordActivity a = open(intent(ForgetPasswordActivity.class));
		fill(a, FORGET, "", "1380013800");
		refuse(a, R.id.forgetpassword_verificationcode_iv, "请输入正确的手机号码");
		// The same pattern with four fields and the toast fifth: emptiness in form order, then the
		// phone format once every field is filled.
		String[][] steps = { { "", "", "", "", "用户名不能为空" }, { "lejia", "", "", "", "手机号不能为空" },
				{ "lejia", "1380013800", "", "", "新密码不能为空" }, { "lejia", "1380013800", "654321", "", "短信验证码不能为空" },
				{ "lejia", "1380013800", "654321", "123456", "请输入正确的手机号" } };
		for (String[] step : steps) {
			fill(a, FORGET, step);
			refuse(a, R.id.forgetpassword_tv, step[4]);
		}
	}

	@Test
	public void cartTotalsCheckedItemsOnlyAndKeepsQuantityAtLeastOne() {
		logIn();
		IndexFragmentActivity a = cartTab();
		ListView lv = cartList(a);
		((CheckBox) row(lv, 0).findViewById(R.id.gwc_checkbox)).setChecked(false);
		// Unchecking oak leaves only the wallpaper's 45.5 in the total.
		assertEquals("45.5", texts(a, R.id.gouwuche_spzjdata_tv));
		((CheckBox) row(lv, 1).findViewById(R.id.gwc_checkbox)).setChecked(false);
		// With nothing checked, checkout starts nothing and shows the first AddMerchandisestr
		// toast.
		a.findViewById(R.id.gouwuche_jiesuan_rl).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertEquals(null, shadowOf(a).getNextStartedActivity());
		assertEquals(Util.AddMerchandisestr[0], ShadowToast.getTextOfLatestToast());
		((CheckBox) row(lv, 1).findViewById(R.id.gwc_checkbox)).setChecked(true);
		// Minus at quantity 1 is refused: the field stays at 1 and the server's cart is unchanged.
		click(row(lv, 1).findViewById(R.id.gwc_spminus_iv));
		assertEquals("1", texts(row(lv, 1).findViewById(R.id.gwc_spnum_et)));
		assertEquals("购物车数量不能小于0", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList(OAK + 2, KIDS + 1), rows(cartList(cartTab())));
		((EditText) row(lv, 0).findViewById(R.id.gwc_spnum_et)).setText(""); // an emptied field counts as 0
		// Plus on an emptied field gives 0 + 1 = 1, and that value is saved.
		click(row(lv, 0).findViewById(R.id.gwc_spplussign_iv));
		assertEquals(Arrays.asList(OAK + 1, KIDS + 1), rows(cartList(cartTab())));
	}

	@Test
	public void cartRefusalsLeaveTheListAsItWas() {
		logIn();
		// Two cart screens load the same server cart; a2 still shows the oak row after a1 deletes
		// it.
		IndexFragmentActivity a1 = cartTab(), a2 = cartTab();
		ListView lv1 = cartList(a1);
		drag(lv1, 0, 60, 0);
		click(row(lv1, 0).findViewById(R.id.delete_action)); // the oak floor leaves the cart from another screen
		// Plus on the stale oak row is refused by the server with a toast.
		click(row(cartList(a2), 0).findViewById(R.id.gwc_spplussign_iv));
		assertEquals("购物车中没有该商品", ShadowToast.getTextOfLatestToast());
		ListView lv2 = cartList(a2);
		drag(lv2, 0, 60, 0);
		// Deleting the stale row is refused in the same way.
		click(row(lv2, 0).findViewById(R.id.delete_action));
		assertEquals("购物车中没有该商品", ShadowToast.getTextOfLatestToast());
		// The refusals leave a2's list unchanged, with two rows.
		assertEquals(2, cartList(a2).getAdapter().getCount());
		a2.findViewById(R.id.gouwuche_jiesuan_rl).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		// a2's checkout still sends both rows from its own list.
		assertStarted(next(a2), FillInOrderFormActivity.class, "productId", "101,203", "quantity", "2,1");
	}

	@Test
	public void cartListShowsDeleteOnASidewaysSwipeOnlyAndATapHidesIt() {
		logIn();
		ListView lv = cartList(cartTab());
		View delete = row(lv, 1).findViewById(R.id.delete_action);
		// A 40 px vertical drag does not show the delete button.
		drag(lv, 1, 0, 40);
		assertEquals(View.GONE, delete.getVisibility());
		// A 60 px leftward drag shows it, just as a rightward drag does in the cart job test.
		drag(lv, 1, -60, 0);
		assertEquals(View.VISIBLE, delete.getVisibility());
		// A tap with no movement on another row hides the visible button.
		drag(lv, 0, 0, 0);
		assertEquals(View.GONE, delete.getVisibility());
	}

	// ---------------------------------------------------------------- helpers

	private static final int[] REGISTER = { R.id.register_nickname_et, R.id.register_mobile_et, R.id.register_email_et,
			R.id.register_password_et, R.id.register_affirmpassword_et, R.id.register_note_et };
	/**
	 * Field ids are in the order the fill steps give their values: for REGISTER nickname, mobile,
	 * email, password, confirmation, SMS code; for FORGET user name, phone, new password, code.
	 */
	private static final int[] FORGET = { R.id.forgetpassword_username_et, R.id.forgetpassword_telephone_et,
			R.id.forgetpassword_newpassword_et, R.id.forgetpassword_verificationcode_et };
	/**
	 * Read in this order, these fields give the name|phone|address|count|price|freight|total
	 * strings that the order tests expect.
	 */
	private static final int[] ORDER_FORM = { R.id.fillinorderformactivity_name_tv, R.id.fillinorderformactivity_phonenumber_tv,
			R.id.fillinorderformactivity_addressinformation_tv, R.id.fillinorderformactivity_productimage_tv,
			R.id.fillinorderformactivity_commoditypricedata_tv, R.id.fillinorderformactivity_freightdata_tv, R.id.fillinorderformactivity_sum_tv };

	/**
	 * Extras come as name, value pairs; an odd count fails at extras[i + 1].
	 */
	private static Intent intent(Class<? extends Activity> c, String... extras) {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), c);
		for (int i = 0; i < extras.length; i += 2) {
			it.putExtra(extras[i], extras[i + 1]);
		}
		return it;
	}

	/**
	 * The activity class is taken from the intent's component, so one helper opens any captured
	 * intent; setup runs create, start and resume before settle waits for the first request.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> T open(Intent it) {
		try {
			T a = (T) Robolectric.buildActivity(Class.forName(it.getComponent().getClassName()).asSubclass(Activity.class), it).setup().get();
			settle();
			return a;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The detail page, shown, once its product has loaded and the page has settled. */
	private static ProductDetilsActivity details(String... extras) {
		// A typed form of open for the product page; extras are name, value pairs as in intent.
		ProductDetilsActivity a = Robolectric.buildActivity(ProductDetilsActivity.class, intent(ProductDetilsActivity.class, extras)).setup().get();
		settle();
		return a;
	}

	/** Waits until the request in flight, if any, has been answered and handled. */
	private static void settle() {
		// When no request was started, this returns after the first looper run.
		await(() -> Util.pDialog == null);
	}

	private static void click(View v) {
		// performClick runs the listener on this thread; settle then handles any reply it asked
		// for.
		v.performClick();
		settle();
	}

	private static Intent next(Activity a) {
		// Each call takes the next started intent off the activity's queue, so two calls in a row
		// see two different starts; it returns null when none is left.
		return shadowOf(a).getNextStartedActivity();
	}

	private static void assertStarted(Intent it, Class<?> c, String... extras) {
		// Each extra is compared as a string, with its name as the failure message.
		assertEquals(c.getName(), it.getComponent().getClassName());
		for (int i = 0; i < extras.length; i += 2) {
			assertEquals(extras[i], extras[i + 1], it.getStringExtra(extras[i]));
		}
	}

	private static void logIn(Login_Activity a, String name, String password) {
		// Logs in through the form and the server, unlike AppTestBase.logIn, which only stores the
		// seed user.
		fill(a, new int[] { R.id.loginactivity_username_et, R.id.loginactivity_password_et }, name, password);
		click(a.findViewById(R.id.loginactivity_login_iv));
	}

	private static void fill(Activity a, int[] fields, String... values) {
		// Stops at the shorter of the two arrays, so a step's trailing toast is skipped and fewer
		// values leave the later fields as they were.
		for (int i = 0; i < values.length && i < fields.length; i++) {
			((EditText) a.findViewById(fields[i])).setText(values[i]);
		}
	}

	private static void refuse(Activity a, int button, String toast) {
		// Checks both the toast and that the page stayed open.
		click(a.findViewById(button));
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
	}

	private static IndexFragmentActivity cartTab() {
		// A new activity each time, so its cart comes from the server and not from another
		// screen's list.
		IndexFragmentActivity a = open(intent(IndexFragmentActivity.class));
		click(a.findViewById(R.id.bottom_gouwuche_layout_ly));
		return a;
	}

	private static ListView cartList(Activity a) {
		// Laid out first so the list has row views to read.
		return layout(a.findViewById(R.id.gouwuche_gwc_lv));
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> T layout(View v) {
		// A fixed 480 × 800 pass creates the child views that row and rows read.
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 800);
		return (T) v;
	}

	private static View row(ListView lv, int i) {
		// The child index is the position minus the first visible position; a row off the screen
		// gives null.
		return lv.getChildAt(i - lv.getFirstVisiblePosition());
	}

	/** Each cart row as "name price quantity". */
	private static List<String> rows(ListView lv) {
		// Only laid-out children are read, so a row below 800 px would be missed.
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < lv.getChildCount(); i++) {
			View r = lv.getChildAt(i);
			rows.add(texts(r.findViewById(R.id.gouwuche_spname_tv)) + " " + texts(r.findViewById(R.id.gwc_currentPrice_tv)) + " "
					+ texts(r.findViewById(R.id.gwc_spnum_et)));
		}
		return rows;
	}

	private static String texts(Activity a, int... ids) {
		StringBuilder sb = new StringBuilder();
		for (int id : ids) {
			sb.append(sb.length() > 0 ? "|" : "").append(texts(a.findViewById(id)));
		}
		return sb.toString();
	}

	/** The non-empty texts of the shown text views under v, joined by "|". */
	private static String texts(View v) {
		// A hidden view counts as empty; a TextView, EditText included, gives its text; a group
		// joins its children's non-empty texts with |.
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			String t = texts(((ViewGroup) v).getChildAt(i));
			// The bar goes only between non-empty texts, so empty children leave no double bars.
			sb.append(sb.length() > 0 && !t.isEmpty() ? "|" : "").append(t);
		}
		return sb.toString();
	}

	/** A finger put down on the middle of row i of the list, moved by dx, dy and lifted. */
	private static void drag(ListView lv, int i, float dx, float dy) {
		// Sends DOWN, MOVE and UP 10 ms apart from the row's centre; dx = dy = 0 makes a tap.
		View r = row(lv, i);
		float x = r.getLeft() + r.getWidth() / 2f, y = r.getTop() + r.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		settle();
	}
}

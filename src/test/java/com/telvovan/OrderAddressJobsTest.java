/*
 * Robolectric tests that drive the order, address and area/category picker activities against the
 * server that AppTestBase's logIn and await work with, checking rows, toasts and the intents and
 * results passed between activities. Helpers open activities with string extras, build row views
 * straight from a ListView's adapter and pass results back by hand with receiveResult, because
 * Robolectric records a started-for-result activity without running it. Server state carries
 * across activities within a test, so a delete or payment on one screen shows up, or is refused,
 * on a screen opened later.
 */
package com.telvovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.telvovan.activity.AddAddressActivity;
import com.telvovan.activity.AddressActivity;
import com.telvovan.activity.AreaListActivity;
import com.telvovan.activity.IndexFragmentActivity;
import com.telvovan.activity.Login_Activity;
import com.telvovan.activity.MyOrderActivity;
import com.telvovan.activity.OrderFormDetailsActivity;
import com.telvovan.activity.OrderStatusActivity;
import com.telvovan.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My tab, orders, order details, orders by status, address book, address form, area/category picker. */
public class OrderAddressJobsTest extends AppTestBase {

	/**
	 * Extras go in name/value pairs: open(C, "a", "1", "b", "2") puts a=1 and b=2, so the count
	 * must be even.
	 */
	private static <T extends Activity> T open(Class<T> c, String... extras) {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), c);
		for (int i = 0; i < extras.length; i += 2) {
			it.putExtra(extras[i], extras[i + 1]);
		}
		return Robolectric.buildActivity(c, it).setup().get();
	}

	/**
	 * Builds with the caller's intent as given, used to replay an intent another activity started
	 * or to carry non-String extras.
	 */
	private static <T extends Activity> T open(Class<T> c, Intent it) {
		return Robolectric.buildActivity(c, it).setup().get();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Searching from the decor view finds any view in the window, including views inside
	 * fragments.
	 */
	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/**
	 * Asks the adapter for a new view of row i with no convertView, so a row can be read even when
	 * the ListView has not laid it out.
	 */
	private static View row(ListView lv, int i) {
		return lv.getAdapter().getView(i, null, lv);
	}

	/** The text of view id in every row of the list (empty before the list has an adapter), order ids bare. */
	private static List<String> texts(ListView lv, int id) {
		List<String> out = new ArrayList<String>();
		// The adapter check is part of the loop condition, so a list still loading gives an empty
		// result instead of a NullPointerException.
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			// Order rows show a fixed label before the id; stripping it lets callers compare bare
			// ids such as "1002".
			out.add(text(row(lv, i), id).replace("订单编号：", ""));
		}
		return out;
	}

	private static void awaitRows(ListView lv, int id, String... want) {
		// Holds only once the rows equal want exactly and in order; with no want it waits for an
		// empty list, as after the only unpaid order is paid.
		await(() -> texts(lv, id).equals(Arrays.asList(want)));
	}

	private static void tapRow(ListView lv, int i) {
		// Position and id are both i, so a listener keyed on either sees the same row.
		lv.performItemClick(row(lv, i), i, i);
	}

	private static String toast() {
		// Gives the latest toast of the whole test, not one tied to a particular activity.
		return ShadowToast.getTextOfLatestToast();
	}

	/** Every request shows Util's progress dialog: the same latest dialog means no request went out. */
	private static Object dialog() {
		// Two calls returning the same object show that no new dialog was created between them.
		return ShadowDialog.getLatestDialog();
	}

	private static IntentForResult nextForResult(Activity a, Class<?> c) {
		// Pops the next started-for-result intent and fails if it targets another class; its
		// intent is what receiveResult later matches.
		IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(c.getName(), r.intent.getComponent().getClassName());
		return r;
	}

	private static void fill(Activity f, int id, String value) {
		((EditText) f.findViewById(id)).setText(value);
	}

	/** Drills an AreaListActivity down through the given rows, waiting for each level; returns its result. */
	private static Intent drill(AreaListActivity a, int... rows) {
		ListView lv = (ListView) a.findViewById(R.id.arealistactivity_lv);
		for (int r : rows) {
			// Each level must finish loading before its row is tapped: the adapter must exist and
			// the progress dialog be gone, or the tap could land on the previous level's rows.
			await(() -> lv.getAdapter() != null && Util.pDialog == null);
			tapRow(lv, r);
		}
		// The last tap must be a leaf, which finishes the picker; drill(a, 2, 0, 1) picks the
		// third top-level row, then its first child, then that child's second child.
		assertTrue(a.isFinishing());
		return shadowOf(a).getResultIntent();
	}

	private static ListView addressList(AddressActivity a) {
		return (ListView) a.findViewById(R.id.addressactivity_lv);
	}

	// ---------------------------------------------------------------- jobs

	/** The app opens on the home tab; once its page has loaded, the user taps the my tab. */
	private static IndexFragmentActivity myTab() {
		// Started without extras, so it opens on its default tab; the first wait lets that page's
		// request end before the tab is switched.
		IndexFragmentActivity a = Robolectric.buildActivity(IndexFragmentActivity.class).setup().get();
		await(() -> Util.pDialog == null);
		a.findViewById(R.id.bottom_my_layout_ly).performClick();
		// The login prompt view exists only after the my fragment is inflated, so this waits for
		// it to be found, not for its visibility.
		await(() -> a.findViewById(R.id.my_fragment_login_tv) != null);
		return a;
	}

	@Test
	public void myTabLoggedOutShowsLoginPrompt() {
		IndexFragmentActivity a = myTab();
		assertEquals(View.VISIBLE, a.findViewById(R.id.my_fragment_login_tv).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.my_fragment_userbackground_rl).getVisibility());
		a.findViewById(R.id.my_fragment_login_tv).performClick();
		// The login screen is recorded but never run; logging in through the base class and then
		// feeding RESULT_OK back plays the part of the user finishing it.
		IntentForResult r = nextForResult(a, Login_Activity.class);
		logIn();
		shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, new Intent());
		// The user name is set only after the result is handled, so it is awaited rather than
		// asserted at once.
		await(() -> "lejia".equals(text(a, R.id.my_fragment_username_tv)));
		assertEquals(View.VISIBLE, a.findViewById(R.id.my_fragment_userbackground_rl).getVisibility());
	}

	@Test
	public void myTabLoggedInShowsAccountRowsAndExit() {
		logIn();
		IndexFragmentActivity a = myTab();
		// The balance is awaited because account data arrives with a request; the other fields are
		// checked only after it.
		await(() -> "1280.00".equals(text(a, R.id.my_fragment_accountdata_tv)));
		assertEquals("520", text(a, R.id.my_fragment_integraldata_tv));
		assertEquals("6", text(a, R.id.my_fragment_collectdata_tv));
		assertEquals("lejia", text(a, R.id.my_fragment_username_tv));
		assertEquals("13800138000", text(a, R.id.my_fragment_phonenumber_tv));
		assertEquals("金牌会员", text(a, R.id.my_fragment_member_tv));
		assertEquals(View.GONE, a.findViewById(R.id.my_fragment_login_tv).getVisibility());
		int[] status = { R.id.my_fragment_waitpayment_tv, R.id.my_fragment_waitcollectgoods_tv, R.id.my_fragment_waitevaluate_tv };
		// The three status shortcuts send TypePage 1, 2 and 3 in that order, the same values
		// status() passes in the other tests.
		for (int i = 0; i < status.length; i++) {
			a.findViewById(status[i]).performClick();
			Intent it = shadowOf(a).getNextStartedActivity();
			assertEquals(OrderStatusActivity.class.getName(), it.getComponent().getClassName());
			assertEquals(i + 1, it.getIntExtra("TypePage", 0));
		}
		a.findViewById(R.id.my_fragment_allorderform_rl).performClick();
		assertEquals(MyOrderActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.my_fragment_collectaddress_rl).performClick();
		assertEquals(AddressActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.my_fragment_contactus_tv).performClick();
		assertEquals(Intent.ACTION_CALL, shadowOf(a).getNextStartedActivity().getAction());
		// Exit clears the saved user id to an empty string and switches the header back to the
		// logged-out layout without starting anything.
		a.findViewById(R.id.my_fragment_exit_btn).performClick();
		assertEquals("", Util.loadUserinfo(a).getuserId());
		assertEquals(View.VISIBLE, a.findViewById(R.id.my_fragment_login_tv).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.my_fragment_userbackground_rl).getVisibility());
	}

	@Test
	public void allOrdersOpenAndDelete() {
		// Opened while logged out it asks for a login first; its list loads only after RESULT_OK
		// is received.
		MyOrderActivity a = open(MyOrderActivity.class);
		IntentForResult login = nextForResult(a, Login_Activity.class);
		logIn();
		shadowOf(a).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
		ListView lv = (ListView) a.findViewById(R.id.allorderformactivity_lv);
		awaitRows(lv, R.id.myorder_orderid, "1001", "1002", "1003");
		View r = row(lv, 1);
		ViewGroup goods = (ViewGroup) r.findViewById(R.id.layout_order_data_list);
		// Order 1002 has two goods, each added as a child view of the row's goods layout.
		assertEquals(2, goods.getChildCount());
		assertEquals("北欧布艺沙发 三人位", text(goods.getChildAt(0), R.id.myorder_product_describe));
		assertEquals("无纺布墙纸", text(goods.getChildAt(1), R.id.myorder_product_describe));
		assertEquals("3", text(goods.getChildAt(1), R.id.myorder_productcount));
		r.findViewById(R.id.layout_order_ll).performClick();
		Intent it = shadowOf(a).getNextStartedActivity();
		assertEquals(OrderFormDetailsActivity.class.getName(), it.getComponent().getClassName());
		assertEquals("1002", it.getStringExtra("orderId"));
		// alterDelete_Show is called with row position 1, which holds order 1002.
		a.alterDelete_Show(1);
		awaitRows(lv, R.id.myorder_orderid, "1001", "1003");
		assertEquals("删除成功", toast());
		// A fresh activity also lacks 1002, so the deletion took effect on the server and not only
		// in the first list.
		MyOrderActivity b = open(MyOrderActivity.class);
		awaitRows((ListView) b.findViewById(R.id.allorderformactivity_lv), R.id.myorder_orderid, "1001", "1003");
	}

	@Test
	public void orderDetails() {
		OrderFormDetailsActivity a = open(OrderFormDetailsActivity.class, "orderId", "1002");
		// Waiting on the order number means the response has been applied before the other fields
		// are read.
		await(() -> text(a, R.id.orderformdetailsactivity_orderformnumber_tv).equals("订单编号：1002"));
		assertEquals("李乐家", text(a, R.id.orderformdetailsactivity_addressname_tv));
		assertEquals("13800138000", text(a, R.id.orderformdetailsactivity_telephone_tv));
		assertEquals("广东省广州市天河区天河路385号2座1201", text(a, R.id.orderformdetailsactivity_address_tv));
		assertEquals("2854.00", text(a, R.id.orderformdetailsactivity_productcostdata_tv));
		assertEquals("10.00", text(a, R.id.orderformdetailsactivity_shippingcostdata_tv));
		// The total is goods plus shipping: 2854.00 + 10.00 = 2864.00.
		assertEquals("2864.00", text(a, R.id.orderformdetailsactivity_totaldata_tv));
		assertEquals("运费", text(a, R.id.orderformdetailsactivity_shippingcost_tv));
		assertEquals("下单时间：2015-02-26 16:40:12", text(a, R.id.orderformdetailsactivity_date_tv));
		ListView lv = (ListView) a.findViewById(R.id.orderformdetailsactivity_lv);
		assertEquals(Arrays.asList("北欧布艺沙发 三人位", "无纺布墙纸"), texts(lv, R.id.myorderfromdetails_listname_tv));
		// Row 1 is the second good, shown with a multiplication sign before its quantity 3 and a
		// unit price of 58.00.
		assertEquals("×3", text(row(lv, 1), R.id.myorderfromdetails_listquantity_tv));
		assertEquals("58.00", text(row(lv, 1), R.id.myorderfromdetails_listprice_tv));
	}

	@Test
	public void ordersByStatusAndPay() {
		logIn();
		// Each status screen filters the same three orders: TypePage 3 shows only 1003 and
		// TypePage 1 only 1001.
		awaitRows(statusList(status(3)), R.id.myorder_orderid, "1003");
		ListView lv = statusList(status(1));
		awaitRows(lv, R.id.myorder_orderid, "1001");
		TextView pay = (TextView) row(lv, 0).findViewById(R.id.myorder_order_payment_bt);
		assertEquals("未支付", pay.getText().toString());
		// Paying 1001 removes it from the unpaid list, leaving that list empty, and it then
		// appears with 1002 under TypePage 2.
		pay.performClick();
		awaitRows(lv, R.id.myorder_orderid);
		assertEquals("支付成功", toast());
		awaitRows(statusList(status(2)), R.id.myorder_orderid, "1001", "1002");
	}

	private static OrderStatusActivity status(int typePage) {
		// Uses the Intent overload because TypePage is an int extra, which the String varargs open
		// cannot carry.
		return open(OrderStatusActivity.class, new Intent(RuntimeEnvironment.getApplication(), OrderStatusActivity.class)
				.putExtra("TypePage", typePage));
	}

	private static ListView statusList(Activity a) {
		return (ListView) a.findViewById(R.id.orderstatusactivity_listview);
	}

	@Test
	public void addressBook() {
		AddressActivity a = open(AddressActivity.class);
		IntentForResult login = nextForResult(a, Login_Activity.class);
		logIn();
		shadowOf(a).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
		ListView lv = addressList(a);
		awaitRows(lv, R.id.addressadapter_name_tv, "李乐家", "王小丽");
		// The edit link starts the form for a result, sending the row's fields as string extras
		// and isEdit as the string "true".
		row(lv, 1).findViewById(R.id.addressadapter_edit_tv).performClick();
		Intent edit = nextForResult(a, AddAddressActivity.class).intent;
		assertEquals("true", edit.getStringExtra("isEdit"));
		assertEquals("2", edit.getStringExtra("addressId"));
		assertEquals("王小丽", edit.getStringExtra("receiverName"));
		assertEquals("13900139000", edit.getStringExtra("telephone"));
		assertEquals("浙江省杭州市西湖区", edit.getStringExtra("areaName"));
		assertEquals("文三路90号", edit.getStringExtra("address"));
		assertEquals("310012", edit.getStringExtra("zipCode"));
		// Deleting row 0 removes the first address; the same list view refreshes in place to the
		// one left.
		row(lv, 0).findViewById(R.id.addressadapter_delete_tv).performClick();
		awaitRows(lv, R.id.addressadapter_name_tv, "王小丽");
		assertEquals("删除成功", toast());
		a.findViewById(R.id.addressactivity_add_tv).performClick();
		Intent add = nextForResult(a, AddAddressActivity.class).intent;
		// The add request passes the logged-in user's id, "1", as SaveUserId.
		assertEquals("1", add.getStringExtra("SaveUserId"));
		AddAddressActivity f = open(AddAddressActivity.class, add);
		fillForm(f, "赵六", "13700137000", "江苏省南京市玄武区", "中山路1号", "210000");
		f.findViewById(R.id.addressactivity_save_tv).performClick();
		// The form finishes only after the save succeeds; its result code and intent are then
		// handed to the address book by hand.
		await(f::isFinishing);
		shadowOf(a).receiveResult(add, shadowOf(f).getResultCode(), shadowOf(f).getResultIntent());
		awaitRows(lv, R.id.addressadapter_name_tv, "王小丽", "赵六");
		// With two rows, row 0 is now address 2; tapping it returns its fields with result code 3
		// and finishes the address book.
		tapRow(lv, 0);
		assertEquals(3, shadowOf(a).getResultCode());
		Intent res = shadowOf(a).getResultIntent();
		assertEquals("2", res.getStringExtra("addressId"));
		assertEquals("王小丽", res.getStringExtra("receiverName"));
		assertEquals("13900139000", res.getStringExtra("telephone"));
		assertEquals("浙江省杭州市西湖区", res.getStringExtra("areaName"));
		assertTrue(a.isFinishing());
	}

	/** Types the form's fields; the area comes back as the area picker's result (code 3). */
	private static void fillForm(AddAddressActivity f, String name, String phone, String area, String address, String zip) {
		fill(f, R.id.addaddressactivity_addressname_et, name);
		fill(f, R.id.addaddressactivity_telephone_et, phone);
		// The area has no text input and is set only through a picker result with code 3 carrying
		// areaName.
		shadowOf(f).receiveResult(pickArea(f), 3, new Intent().putExtra("areaName", area));
		fill(f, R.id.addaddressactivity_address_et, address);
		fill(f, R.id.addaddressactivity_zipcode_et, zip);
	}

	@Test
	public void addAddressWithAreaPicker() {
		logIn();
		// SaveUserId without isEdit opens the form for a new address.
		AddAddressActivity f = open(AddAddressActivity.class, "SaveUserId", "1");
		fill(f, R.id.addaddressactivity_addressname_et, "赵六");
		fill(f, R.id.addaddressactivity_telephone_et, "13700137000");
		fill(f, R.id.addaddressactivity_address_et, "中山路1号");
		fill(f, R.id.addaddressactivity_zipcode_et, "210000");
		f.findViewById(R.id.addaddressactivity_area_rl).performClick();
		IntentForResult pick = nextForResult(f, AreaListActivity.class);
		// The picker's mode comes from its extras: root lists areas, search lists product
		// categories.
		assertEquals("root", pick.intent.getStringExtra("root"));
		AreaListActivity area = open(AreaListActivity.class, pick.intent);
		// Rows 2, 0, 1 lead to the area text asserted below.
		Intent picked = drill(area, 2, 0, 1);
		// The picker's own result code is passed on, so the form takes the area only because the
		// picker finished with 3.
		shadowOf(f).receiveResult(pick.intent, shadowOf(area).getResultCode(), picked);
		assertEquals("江苏省南京市鼓楼区", text(f, R.id.addaddressactivity_areadata_tv));
		f.findViewById(R.id.addressactivity_save_tv).performClick();
		await(f::isFinishing);
		assertEquals("添加成功", toast());
		// A new address finishes with code 2 and isAddress "true"; an edit uses code 4 and isEdit,
		// as editAddress checks.
		assertEquals(2, shadowOf(f).getResultCode());
		assertEquals("true", shadowOf(f).getResultIntent().getStringExtra("isAddress"));
		ListView lv = addressList(open(AddressActivity.class));
		awaitRows(lv, R.id.addressadapter_name_tv, "李乐家", "王小丽", "赵六");
		// The row's address line is the area followed directly by the street, with no separator.
		assertEquals("江苏省南京市鼓楼区中山路1号", text(row(lv, 2), R.id.addressadapter_addressdata_tv));
	}

	private static AddAddressActivity openEdit(String addressId) {
		// The extras match what the address book's edit link sends for address 2, with the given
		// id; isDefault "false" leaves the default toggle off.
		return open(AddAddressActivity.class, "isEdit", "true", "EditUserId", "1", "addressId", addressId,
				"receiverName", "王小丽", "areaName", "浙江省杭州市西湖区", "address", "文三路90号", "zipCode", "310012",
				"telephone", "13900139000", "isDefault", "false");
	}

	@Test
	public void editAddress() {
		logIn();
		AddAddressActivity f = openEdit("2");
		assertEquals("王小丽", text(f, R.id.addaddressactivity_addressname_et));
		assertEquals("13900139000", text(f, R.id.addaddressactivity_telephone_et));
		assertEquals("浙江省杭州市西湖区", text(f, R.id.addaddressactivity_areadata_tv));
		assertEquals("文三路90号", text(f, R.id.addaddressactivity_address_et));
		assertEquals("310012", text(f, R.id.addaddressactivity_zipcode_et));
		assertFalse(((ToggleButton) f.findViewById(R.id.addaddressactivity_default_tb)).isChecked());
		// Only the street changes; the other fields go back as loaded, under the same addressId.
		fill(f, R.id.addaddressactivity_address_et, "文三路100号");
		f.findViewById(R.id.addressactivity_save_tv).performClick();
		await(f::isFinishing);
		assertEquals("修改成功", toast());
		assertEquals(4, shadowOf(f).getResultCode());
		assertEquals("true", shadowOf(f).getResultIntent().getStringExtra("isEdit"));
		ListView lv = addressList(open(AddressActivity.class));
		awaitRows(lv, R.id.addressadapter_name_tv, "李乐家", "王小丽");
		// The new street appears joined to the unchanged area.
		assertEquals("浙江省杭州市西湖区文三路100号", text(row(lv, 1), R.id.addressadapter_addressdata_tv));
	}

	@Test
	public void areaAndCategoryPicker() {
		// Levels are province, city and district; each tap loads the next level into the same list
		// view.
		AreaListActivity a = open(AreaListActivity.class, "root", "root");
		ListView lv = (ListView) a.findViewById(R.id.arealistactivity_lv);
		awaitRows(lv, R.id.arealistadapter_address_tv, "广东省", "浙江省", "江苏省");
		tapRow(lv, 0);
		awaitRows(lv, R.id.arealistadapter_address_tv, "广州市", "东莞市", "深圳市");
		tapRow(lv, 2);
		awaitRows(lv, R.id.arealistadapter_address_tv, "南山区", "福田区");
		tapRow(lv, 0);
		assertTrue(a.isFinishing());
		// An area pick finishes with code 3 and the whole path in areaName; endsWith accepts any
		// text before the province.
		assertEquals(3, shadowOf(a).getResultCode());
		assertTrue(shadowOf(a).getResultIntent().getStringExtra("areaName").endsWith("广东省深圳市南山区"));
		// each row's own flag decides: a city with no districts is picked even though the last row has some
		assertTrue(drill(open(AreaListActivity.class, "root", "root"), 0, 1).getStringExtra("areaName").endsWith("广东省东莞市"));

		// Search mode lists categories two levels deep and finishes with code 1 and categoryId
		// instead of areaName.
		AreaListActivity s = open(AreaListActivity.class, "search", "search");
		ListView sl = (ListView) s.findViewById(R.id.arealistactivity_lv);
		awaitRows(sl, R.id.arealistadapter_address_tv, "客厅家具", "卧室家具", "灯具");
		tapRow(sl, 1);
		awaitRows(sl, R.id.arealistadapter_address_tv, "床", "衣柜");
		tapRow(sl, 1);
		assertTrue(s.isFinishing());
		assertEquals(1, shadowOf(s).getResultCode());
		assertEquals("422", shadowOf(s).getResultIntent().getStringExtra("categoryId"));
	}

	// ---------------------------------------------------------------- rules

	@Test
	public void addressFormRefusesEmptyFieldsInOrderWithoutRequest() {
		// User 999 is unknown to the server, so a complete form gets past the local checks and is
		// refused by the server.
		AddAddressActivity f = open(AddAddressActivity.class, "SaveUserId", "999");
		// The messages follow the form's check order of name, phone, area, address, zip; fills[i]
		// supplies exactly the field message i refers to.
		String[] toasts = { "收货人不能为空", "联系方式不能为空", "所在地区不能为空", "地址不能为空", "邮编不能为空" };
		Runnable[] fills = { () -> fill(f, R.id.addaddressactivity_addressname_et, "赵六"),
				() -> fill(f, R.id.addaddressactivity_telephone_et, "13700137000"),
				() -> shadowOf(f).receiveResult(pickArea(f), 3, new Intent().putExtra("areaName", "江苏省南京市玄武区")),
				() -> fill(f, R.id.addaddressactivity_address_et, "中山路1号"),
				() -> fill(f, R.id.addaddressactivity_zipcode_et, "210000") };
		// A name of spaces alone still counts as empty, so the first save fails on the name.
		fill(f, R.id.addaddressactivity_addressname_et, "   ");
		Object d = dialog();
		for (int i = 0; i < toasts.length; i++) {
			f.findViewById(R.id.addressactivity_save_tv).performClick();
			assertEquals(toasts[i], toast());
			// An unchanged latest dialog shows the refused save sent no request.
			assertSame(d, dialog());
			fills[i].run();
		}
		// all filled: the request goes out, and the server's refusal (unknown user) is shown as its content
		f.findViewById(R.id.addressactivity_save_tv).performClick();
		await(() -> "用户不存在".equals(toast()));
		// A refused save leaves the form open.
		assertFalse(f.isFinishing());
	}

	private static Intent pickArea(AddAddressActivity f) {
		// Taps the area row and returns the picker intent the form started, to be answered with
		// receiveResult.
		f.findViewById(R.id.addaddressactivity_area_rl).performClick();
		return nextForResult(f, AreaListActivity.class).intent;
	}

	@Test
	public void serverRefusalsShowTheirContent() {
		logIn();
		// orders and addresses already gone on the server (deleted or paid from another screen)
		MyOrderActivity o1 = open(MyOrderActivity.class), o2 = open(MyOrderActivity.class);
		// Both screens load the same orders; once o1 deletes row 2, o2's delete of the same order
		// is refused.
		ListView ol2 = (ListView) o2.findViewById(R.id.allorderformactivity_lv);
		awaitRows(ol2, R.id.myorder_orderid, "1001", "1002", "1003");
		// o1 needs its adapter before alterDelete_Show works on row 2.
		await(() -> ((ListView) o1.findViewById(R.id.allorderformactivity_lv)).getAdapter() != null);
		o1.alterDelete_Show(2);
		await(() -> "删除成功".equals(toast()));
		o2.alterDelete_Show(2);
		await(() -> "订单不存在".equals(toast()));
		// A refused delete leaves the stale list as it was, with all three rows.
		assertEquals(3, ol2.getAdapter().getCount());

		// Two unpaid lists both show 1001; after the first pays it, paying from the second is
		// refused with the server's message.
		ListView pl1 = statusList(status(1)), pl2 = statusList(status(1));
		awaitRows(pl1, R.id.myorder_orderid, "1001");
		awaitRows(pl2, R.id.myorder_orderid, "1001");
		row(pl1, 0).findViewById(R.id.myorder_order_payment_bt).performClick();
		awaitRows(pl1, R.id.myorder_orderid);
		row(pl2, 0).findViewById(R.id.myorder_order_payment_bt).performClick();
		await(() -> "该订单不是未支付订单，不能支付".equals(toast()));

		// Two address books load the same rows; after a1 deletes row 0, the same delete from a2 is
		// refused.
		AddressActivity a1 = open(AddressActivity.class), a2 = open(AddressActivity.class);
		ListView al1 = addressList(a1), al2 = addressList(a2);
		awaitRows(al1, R.id.addressadapter_name_tv, "李乐家", "王小丽");
		awaitRows(al2, R.id.addressadapter_name_tv, "李乐家", "王小丽");
		row(al1, 0).findViewById(R.id.addressadapter_delete_tv).performClick();
		awaitRows(al1, R.id.addressadapter_name_tv, "王小丽");
		row(al2, 0).findViewById(R.id.addressadapter_delete_tv).performClick();
		await(() -> "收货地址不存在".equals(toast()));
		// The refused delete leaves a2's stale rows unchanged.
		assertEquals(Arrays.asList("李乐家", "王小丽"), texts(al2, R.id.addressadapter_name_tv));

		// Address 999 does not exist, so the edit is refused and the form stays open; the wait
		// also covers the dialog closing.
		AddAddressActivity f = openEdit("999");
		f.findViewById(R.id.addressactivity_save_tv).performClick();
		await(() -> "收货地址不存在".equals(toast()) && Util.pDialog == null);
		assertFalse(f.isFinishing());
	}

	@Test
	public void resultsWithOtherCodesAreIgnored() {
		logIn();
		AddressActivity a = open(AddressActivity.class);
		awaitRows(addressList(a), R.id.addressadapter_name_tv, "李乐家", "王小丽");
		// None of the results below has a code the address book acts on for its request, so no
		// reload starts and the latest dialog stays the same.
		Object d = dialog();
		a.findViewById(R.id.addressactivity_add_tv).performClick();
		shadowOf(a).receiveResult(nextForResult(a, AddAddressActivity.class).intent, Activity.RESULT_CANCELED, null);
		row(addressList(a), 0).findViewById(R.id.addressadapter_edit_tv).performClick();
		Intent edit = nextForResult(a, AddAddressActivity.class).intent;
		shadowOf(a).receiveResult(edit, Activity.RESULT_CANCELED, null);
		// Code 2 with isAddress answers an add, but it comes back on the edit request, so it is
		// ignored as well.
		shadowOf(a).receiveResult(edit, 2, new Intent().putExtra("isAddress", "true"));
		assertSame(d, dialog());

		AddAddressActivity f = openEdit("2");
		Intent pick = pickArea(f);
		shadowOf(f).receiveResult(pick, Activity.RESULT_CANCELED, null);
		// Code 1 is the category picker's result; the form takes area results only with code 3, so
		// the field keeps the area it was opened with.
		shadowOf(f).receiveResult(pick, 1, new Intent().putExtra("areaName", "江苏省").putExtra("categoryId", "422"));
		assertEquals("浙江省杭州市西湖区", text(f, R.id.addaddressactivity_areadata_tv));
	}
}

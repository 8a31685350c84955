/*
 * Exercises the business hall reached from the home screen's footer: adding goods to the cart and
 * removing them, the cart total after a removal, an order and a recharge whose payment fails, and
 * a guest who is sent to log in and brought back with the result. openHallAs starts the app logged
 * in through the saved auto-login preferences and waits for the hall's first goods. The tests then
 * switch columns with column and reach list rows by their title with row and find. shown waits for
 * the list to settle after a change.
 */
package com.torsazo.sanping.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.torsazo.ivideo.commom.PreferencesService;
import com.torsazo.ivideo.commom.StringUtil;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.datastructure.DConfig;
import com.torsazo.ivideo.datacore.datastructure.DUserInfo;
import com.torsazo.sanping.phone.ui.activity.BusinessActivity;
import com.torsazo.sanping.phone.ui.activity.ConfirmOrderActivity;
import com.torsazo.sanping.phone.ui.activity.HomeActivity;
import com.torsazo.sanping.phone.ui.activity.LoginActivity;
import com.torsazo.sanping.phone.widget.AliPaymentDlg;

/** The business hall from the home screen's footer: the cart, an order and its payment, and a guest's way in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class BusinessHallTest {

	@Test
	public void goodsAddedToTheCartShowThereAndCanBeRemoved() throws Exception {
		BusinessActivity hall = openHallAs("demo", "demo123");
		column(hall, "增值包").performClick();
		row(hall, "高清频道包").findViewById(R.id.tv_add).performClick();
		// Adding to the cart goes through the portal in the background; the toast "加入购物车成功" marks
		// that it succeeded.
		assertTrue(HostApplication.idleUntil(() -> ShadowToast.showedToast("加入购物车成功"), 10000));

		column(hall, "购物车").performClick();
		View item = row(hall, "高清频道包");
		// One addition gives a count of 1, and the price is shown with two decimals between "￥"
		// and "元".
		assertEquals("1", ((TextView) item.findViewById(R.id.tv_count)).getText().toString());
		assertEquals("￥10.00元", ((TextView) item.findViewById(R.id.tv_price)).getText().toString());

		item.findViewById(R.id.tv_del).performClick();
		// The removed row can stay a child until the list redraws, so shown waits for the child
		// count to match the adapter before the absence is checked.
		shown(hall);
		assertNull(find(hall, "高清频道包"));
		// The cart as the portal keeps it: leave it and open it again.
		column(hall, "基本包").performClick();
		row(hall, "基本收视包");
		column(hall, "购物车").performClick();
		shown(hall);
		assertNull(find(hall, "高清频道包"));
	}

	@Test
	public void removingACartRowAboveAnotherKeepsTheOtherAndItsPrice() throws Exception {
		BusinessActivity hall = openHallAs("demo", "demo123");
		column(hall, "增值包").performClick();
		row(hall, "高清频道包").findViewById(R.id.tv_add).performClick();
		assertTrue(HostApplication.idleUntil(() -> ShadowToast.showedToast("加入购物车成功"), 10000));
		// Clears the recorded toasts so the wait below needs a second "加入购物车成功" and cannot match
		// the first.
		ShadowToast.reset();
		row(hall, "影视VIP").findViewById(R.id.tv_add).performClick();
		assertTrue(HostApplication.idleUntil(() -> ShadowToast.showedToast("加入购物车成功"), 10000));
		column(hall, "购物车").performClick();
		row(hall, "影视VIP");
		// The total is read with both rows in the cart, before anything is removed.
		String amount = text(hall, R.id.tv_amount);

		row(hall, "高清频道包").findViewById(R.id.tv_del).performClick();
		shown(hall);
		assertNull(find(hall, "高清频道包"));
		assertNotNull(find(hall, "影视VIP"));
		// The total loses the removed row's price (10.00) and keeps the rest.
		double before = Double.parseDouble(amount.replace("￥", "").replace("元", ""));
		// For example, a total of "￥40.00元" parses to 40.0 and, less the removed row's 10, must
		// now read "￥30.00元".
		assertEquals(String.format("￥%.2f元", before - 10), text(hall, R.id.tv_amount));
		// Removes the other row this test added as well.
		row(hall, "影视VIP").findViewById(R.id.tv_del).performClick();
	}

	@Test
	public void anOrderPaidThroughAlipayStaysUnpaidAndIsNotPurchased() throws Exception {
		BusinessActivity hall = openHallAs("demo", "demo123");
		// The first column is showing, so "基本收视包" is added without picking a column.
		row(hall, "基本收视包").findViewById(R.id.tv_add).performClick();
		assertTrue(HostApplication.idleUntil(() -> ShadowToast.showedToast("加入购物车成功"), 10000));
		column(hall, "购物车").performClick();
		row(hall, "基本收视包");

		hall.findViewById(R.id.tv_pay).performClick();
		// The pay button starts the confirm screen; its intent is taken at once, as it is queued
		// by the click itself.
		Intent intent = shadowOf(hall).getNextStartedActivity();
		Activity confirm = StartApp.launch(hall, intent);
		assertTrue(confirm instanceof ConfirmOrderActivity);
		// The confirm screen shows the account's name and card number.
		assertEquals("张三", text(confirm, R.id.tv_name));
		assertEquals("8531000000000001", text(confirm, R.id.tv_cacard));

		confirm.findViewById(R.id.tv_pay).performClick();
		assertTrue(HostApplication.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AliPaymentDlg, 10000));
		Dialog pay = ShadowDialog.getLatestDialog();
		// Confirming in AliPaymentDlg leads to the "支付失败" toast and closes the dialog.
		pay.findViewById(R.id.btnOk).performClick();
		assertTrue(HostApplication.idleUntil(() -> ShadowToast.showedToast("支付失败"), 10000));
		assertFalse(pay.isShowing());

		confirm.findViewById(R.id.img_back).performClick();
		assertTrue(confirm.isFinishing());
		// The failed payment leaves nothing purchased, so "我的产品" does not list the goods.
		column(hall, "我的产品").performClick();
		shown(hall);
		assertNull(find(hall, "基本收视包"));
	}

	@Test
	public void aRechargePaidThroughAlipayStaysUnpaid() throws Exception {
		BusinessActivity hall = openHallAs("demo", "demo123");
		hall.findViewById(R.id.tv_charge).performClick();
		Dialog charge = ShadowDialog.getLatestDialog();
		((EditText) charge.findViewById(R.id.edt_amount)).setText("30");
		charge.findViewById(R.id.btnOk).performClick();
		// The charge dialog's OK is pressed twice before the payment dialog appears.
		charge.findViewById(R.id.btnOk).performClick();
		assertTrue(HostApplication.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AliPaymentDlg, 10000));
		Dialog pay = ShadowDialog.getLatestDialog();
		// The amount typed as "30" reaches the payment dialog formatted as "￥30.00元".
		assertEquals("￥30.00元", ((TextView) pay.findViewById(R.id.tv_amount)).getText().toString());
		pay.findViewById(R.id.btnOk).performClick();
		assertTrue(HostApplication.idleUntil(() -> ShadowToast.showedToast("支付失败"), 10000));
		assertFalse(pay.isShowing());

		hall.findViewById(R.id.tv_charge_history).performClick();
		Dialog history = ShadowDialog.getLatestDialog();
		ListView payments = (ListView) history.findViewById(R.id.list_his);
		// The history list gets its adapter once the records have loaded; with the payment failed,
		// the list is empty.
		assertTrue(HostApplication.idleUntil(() -> payments.getAdapter() != null, 10000));
		assertEquals(0, payments.getAdapter().getCount());
	}

	@Test
	public void aGuestIsAskedToLogInFirst() throws Exception {
		// As a new process starts: nobody logged in.
		DataManager.getInstance().getUniversalVars().setUser("freeuser");
		HomeActivity home = (HomeActivity) StartApp.run(60000);
		shadowOf(home).clearNextStartedActivities();
		home.findViewById(R.id.tv_business_hall).performClick();
		Activity hall = StartApp.launch(home, shadowOf(home).getNextStartedActivity());
		// Opening the hall as a guest shows the toast "请先登录" and starts the login screen for a
		// result.
		assertTrue(ShadowToast.showedToast("请先登录"));
		IntentForResult login = shadowOf(hall).getNextStartedActivityForResult();
		// The hall asks for the login with request code 1234; the result delivered below carries
		// the same intent.
		assertEquals(1234, login.requestCode);

		// A copy of the intent is launched, and the original is kept so that receiveResult can
		// match the request.
		Activity screen = StartApp.launch(hall, new Intent(login.intent));
		assertTrue(screen instanceof LoginActivity);
		((EditText) screen.findViewById(R.id.edtName)).setText("demo");
		((EditText) screen.findViewById(R.id.edtPsw)).setText("demo123");
		screen.findViewById(R.id.tvLogin).performClick();
		assertTrue(HostApplication.idleUntil(screen::isFinishing, 10000));
		// Robolectric does not hand a finished activity's result back by itself, so the login
		// screen's code and data are delivered to the hall here.
		shadowOf(hall).receiveResult(login.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		// With the result in, the hall loads the account and shows its name instead of closing.
		assertTrue(HostApplication.idleUntil(() -> "张三".equals(text(hall, R.id.tv_name)), 10000));
		assertFalse(hall.isFinishing());
	}

	/** Starts the program with a saved user (the auto-login), then opens the business hall from the footer. */
	private static BusinessActivity openHallAs(String user, String password) throws Exception {
		// Drops any config loaded by an earlier test so the start fetches its own.
		DataManager.getInstance().removeData(DConfig.class);
		PreferencesService.putBoolean("AutoLogin", true);
		PreferencesService.putString("UserName", user);
		// The saved password is the digest the app itself stores, so the auto-login accepts it.
		PreferencesService.putString("UserPassword", StringUtil.digestPassword(password));
		HomeActivity home = (HomeActivity) StartApp.run(60000);
		// User info being loaded means the auto-login finished before the hall is opened.
		assertTrue(HostApplication.idleUntil(() -> DataManager.getInstance().getData(DUserInfo.class) != null, 10000));
		shadowOf(home).clearNextStartedActivities();
		home.findViewById(R.id.tv_business_hall).performClick();
		Activity hall = StartApp.launch(home, shadowOf(home).getNextStartedActivity());
		assertTrue(hall instanceof BusinessActivity);
		// The account name in tv_name shows that the hall has loaded the user's data.
		assertTrue(HostApplication.idleUntil(() -> "张三".equals(text(hall, R.id.tv_name)), 10000));
		row(hall, "基本收视包"); // the first column's goods are in before the person picks another column
		HostApplication.idleUntil(() -> false, 2000); // the hall asks for them twice: the later answer too
		return (BusinessActivity) hall;
	}

	private static ListView list(Activity hall) {
		return (ListView) hall.findViewById(R.id.list_goods);
	}

	/** Waits until the goods list has its adapter and shows all of its rows. */
	private static void shown(Activity hall) throws InterruptedException {
		assertTrue(HostApplication.idleUntil(() -> list(hall).getAdapter() != null
				&& list(hall).getChildCount() == list(hall).getAdapter().getCount(), 10000));
	}

	private static Button column(Activity hall, String name) {
		ViewGroup columns = (ViewGroup) hall.findViewById(R.id.ll_column);
		for (int i = 0; i < columns.getChildCount(); i++) {
			// Each child of ll_column is cast to a Button, and its text is the column's name.
			if (name.equals(((Button) columns.getChildAt(i)).getText().toString())) {
				return (Button) columns.getChildAt(i);
			}
		}
		// A missing column fails the test at once instead of returning null.
		throw new AssertionError("no column " + name);
	}

	/** The row of the goods list showing the goods of that name, once the list shows it. */
	private static View row(Activity hall, String name) throws InterruptedException {
		View[] row = new View[1];
		// The name is the assertion's message, so a timeout reports which goods never appeared.
		assertTrue(name, HostApplication.idleUntil(() -> (row[0] = find(hall, name)) != null, 10000));
		return row[0];
	}

	private static View find(Activity hall, String name) {
		ListView list = list(hall);
		// Only the rows the ListView currently holds as children are searched, not every item of
		// its adapter.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView title = (TextView) list.getChildAt(i).findViewById(R.id.tv_good_des);
			// Rows without a tv_good_des title are skipped.
			if (title != null && name.equals(title.getText().toString())) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}

/*
 * Checks how PayRequest.valueOf turns a pay screen's intent extras into a request. order() builds
 * a bare Robolectric activity, initialises PayPlugin on it and fills in the extras a game charge
 * would carry; only the price and the pay type change from test to test.
 */
package com.drarovex.guusdk;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;

import com.drarovex.guusdk.api.pay.PayPlugin;
import com.drarovex.guusdk.vo.PayRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayRequestTest {

	private static PayRequest order(String price, String payType) {
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		PayPlugin.init(activity, "YOUR_APP_ID", "", false, true);
		Intent intent = new Intent().putExtra("subject", "60钻石").putExtra("body", "[60钻石]")
				.putExtra("price", price).putExtra("privateInfo", "order-7");
		return PayRequest.valueOf(activity, intent, payType);
	}

	@Test
	public void priceInYuanBecomesRoundedCents() {
		assertEquals(29, order("0.29", "alipay").getPrice());
		// 57 / 100.0 is the double 0.57, and 0.57 times 100 is just under 57 in floating point;
		// expecting exactly 57 shows the yuan string is rounded to whole cents, not truncated.
		assertEquals(57, order("" + 57 / 100.0, "alipay").getPrice());
	}

	@Test
	public void wechatPayWithoutTheClientSaysSo() {
		PayRequest request = order("6.0", "pribetra_wechatpay");
		// The lower-case pay type comes back as the upper-case PRIBETRA_WECHAT, and because no
		// such client is installed under Robolectric, valueOf also toasts the not-installed
		// message.
		assertEquals("PRIBETRA_WECHAT", request.getPayType());
		assertEquals("您未安装客户端！", ShadowToast.getTextOfLatestToast());
	}
}

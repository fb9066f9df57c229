/*
 * Checks rewardActivity, the web screen the SDK opens for gifts, activities and the user centre.
 * open() stores uid 1001 and starts the activity with a flag extra, and loaded() reads the URL its
 * WebView last loaded. The first test shows the flag picking the page, with a query built from the
 * app label, uid and guild; the second calls the methods the page itself would call.
 */
package com.drarovex.guusdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.webkit.WebView;

import com.drarovex.guusdk.activity.reward.rewardActivity;
import com.drarovex.guusdk.util2.UserPrefs;
import com.tencent.tmgp.burstyx.zero.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RewardActivityTest {

	private static rewardActivity open(String flag) {
		new UserPrefs(RuntimeEnvironment.getApplication()).putString("uid", "1001");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), rewardActivity.class).putExtra("flag", flag);
		return Robolectric.buildActivity(rewardActivity.class, intent).setup().get();
	}

	private static String loaded(rewardActivity page) {
		return shadowOf((WebView) page.findViewById(R.id.guu_webView)).getLastLoadedUrl();
	}

	@Test
	public void flagChoosesTheGiftActivitiesOrAboutPage() {
		// The game name is the app label form-encoded, so its space becomes a plus; guildid is 0
		// since no guild is stored before opening.
		String query = "?game=Burstyx+Zero&userid=1001&guildid=0";
		assertEquals("http://www.portal.example/sdk/gift.jsp" + query, loaded(open("reward")));
		assertEquals("http://www.portal.example/sdk/activities.jsp" + query, loaded(open("activities")));
		assertEquals("http://www.portal.example/sdk/us.jsp" + query, loaded(open("usercenter")));

		// an app whose label is plain text rather than a resource
		ApplicationInfo info = RuntimeEnvironment.getApplication().getApplicationInfo();
		// With labelRes cleared, the label comes from nonLocalizedLabel, so the query's game
		// becomes Zero.
		info.labelRes = 0;
		info.nonLocalizedLabel = "Zero";
		assertEquals("http://www.portal.example/sdk/us.jsp?game=Zero&userid=1001&guildid=0", loaded(open("usercenter")));
	}

	@Test
	public void pageCallsCopyTheCodeSaveTheGuildAndClose() {
		rewardActivity page = open("reward");

		// The code goes to the clipboard and the second argument is toasted as given.
		page.copyCDK("CDK-42", "礼包码已复制");
		ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("CDK-42", clipboard.getText().toString());
		assertEquals("礼包码已复制", ShadowToast.getTextOfLatestToast());

		// The guild id is saved through UserPrefs, where the static getter reads it back.
		page.changeGuildId("77");
		assertEquals("77", UserPrefs.getString("guildid"));

		page.finishCurrentActivity();
		assertTrue(page.isFinishing());
	}
}

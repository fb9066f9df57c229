/*
 * Robolectric tests of the floating view that FloatViewService adds to the window manager. They
 * cover showing and hiding it, snapping it to a screen side on release, telling a drag from a tap,
 * and its menu items opening rewardActivity pages or hiding the view. Each test starts a fresh
 * service and takes the view from the shadow window manager's list of added views. It then drives
 * the view's first child with synthetic touch events and clicks.
 */
package com.drarovex.guusdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.drarovex.guusdk.activity.reward.rewardActivity;
import com.drarovex.guusdk.service.FloatViewService;
import com.drarovex.guusdk.view.FloatView;
import com.tencent.tmgp.burstyx.zero.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class FloatViewTest {

	private FloatViewService service;
	private FloatView floatView;
	private WindowManager windowManager;

	@Before
	public void startService() {
		// Creating and starting the service adds the view; startCommand passes flags 0 and start
		// id 1.
		service = Robolectric.buildService(FloatViewService.class).create().startCommand(0, 1).get();
		windowManager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
		// The first view the service added to the window manager is taken as the float view.
		floatView = (FloatView) ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews().get(0);
	}

	private View find(int id) {
		return floatView.findViewById(id);
	}

	private View root() {
		return floatView.getChildAt(0);
	}

	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are the same instant, with meta state 0. Events go to the first
		// child, the view whose visibility the tests check.
		root().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	private String startedFlag() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = shadowOf(app).getNextStartedActivity();
		// Fails unless the next started activity is rewardActivity; which page it shows is told by
		// the "flag" extra.
		assertEquals(rewardActivity.class.getName(), intent.getComponent().getClassName());
		return intent.getStringExtra("flag");
	}

	@Test
	public void showsAndHides() {
		// The view starts hidden until showView.
		assertEquals(View.GONE, root().getVisibility());
		service.showView();
		assertEquals(View.VISIBLE, root().getVisibility());
		service.hideView();
		assertEquals(View.GONE, root().getVisibility());

		service.onDestroy();
		// onDestroy has to remove the view from the window manager.
		assertTrue(((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews().isEmpty());
	}

	@Test
	public void releaseSnapsToTheNearerEdge() {
		service.showView();
		int width = service.getResources().getDisplayMetrics().widthPixels;
		touch(MotionEvent.ACTION_DOWN, 10, 10);
		// Moving to 40 px from the right edge places the view on the right side, so after release
		// x equals the full screen width.
		touch(MotionEvent.ACTION_MOVE, width - 40, 300);
		touch(MotionEvent.ACTION_UP, width - 40, 300);
		assertEquals(width, ((WindowManager.LayoutParams) floatView.getLayoutParams()).x);

		touch(MotionEvent.ACTION_DOWN, 10, 10);
		touch(MotionEvent.ACTION_MOVE, 60, 300);
		touch(MotionEvent.ACTION_UP, 60, 300);
		// At 60 px the left edge is nearer, so x becomes 0.
		assertEquals(0, ((WindowManager.LayoutParams) floatView.getLayoutParams()).x);
	}

	@Test
	public void aDragAlongOneAxisMovesTheViewAndItsReleaseLeavesTheMenuClosed() {
		service.showView();
		touch(MotionEvent.ACTION_DOWN, 10, 10);
		touch(MotionEvent.ACTION_MOVE, 10, 11);
		// The view's y follows the finger's offset from the down point: 300 - 10 = 290, even
		// though the first move was only 1 px.
		touch(MotionEvent.ACTION_MOVE, 10, 300);
		assertEquals(290, ((WindowManager.LayoutParams) floatView.getLayoutParams()).y);
		touch(MotionEvent.ACTION_UP, 10, 300);
		// the click that follows the release of a finger still on the view
		root().performClick();
		// A release after a drag counts as no tap, so the click that follows leaves the menu
		// closed.
		assertEquals(View.GONE, find(R.id.ll_menu).getVisibility());
	}

	@Test
	public void tapOpensTheMenuWhoseItemsOpenPagesOrHide() {
		service.showView();
		root().performClick();
		// A tap with no drag opens the menu.
		assertEquals(View.VISIBLE, find(R.id.ll_menu).getVisibility());

		find(R.id.tv_account).performClick();
		assertEquals("usercenter", startedFlag());
		// Choosing an item also closes the menu.
		assertEquals(View.GONE, find(R.id.ll_menu).getVisibility());

		root().performClick();
		find(R.id.tv_feedback).performClick();
		assertEquals("reward", startedFlag());

		root().performClick();
		find(R.id.tv_hidden).performClick();
		// The hide item shows this toast and hides the whole view, not only the menu.
		assertEquals("下次启动游戏见！", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, root().getVisibility());
	}
}

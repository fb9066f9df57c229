/*
 * Shows a draggable floating button in its own system window, with a pop-up menu of three actions:
 * open the user center, open the reward page, or hide the button. The constructor builds the view
 * tree, adds this view to the WindowManager and leaves it hidden, so callers must call show() to
 * make it visible and destroy() to take it off the window. Touch handling moves the window, snaps
 * it to the nearest side on release and arms a Timer. The Timer posts a message to the Handler,
 * which fades and docks the button on the UI thread. The shared flags atRightEdge and
 * autoHideArmed link these steps.
 */
package com.drarovex.guusdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarovex.guusdk.activity.reward.rewardActivity;
import com.drarovex.guusdk.util2.ResourceUtil;
import com.drarovex.guusdk.util2.SessionManager;

import java.util.Timer;
import java.util.TimerTask;

public class FloatView extends FrameLayout implements OnTouchListener {

	/**
	 * 屏幕宽度
	 */
	private int screenWidth;
	/**
	 * 屏幕高度
	 */
	private int screenHeight;
	/**
	 * Window parameters shared by every method; x and y are changed in place and then pushed with
	 * updateViewLayout, so changing a field alone moves nothing.
	 */
	private WindowManager.LayoutParams layoutParams;
	private View rootView;
	private FrameLayout floatFrame;
	private ImageView iconView;
	private ImageView notifyView;
	LinearLayout menuView;
	private TextView accountView;
	private TextView feedbackView;
	private TextView hiddenView;
	/**
	 * Each scheduleAutoHide call creates a new Timer; cancelTimers cancels it and sets it to null.
	 */
	private Timer hideTimer;
	private TimerTask hideTimerTask;
	//这一项是计算当前view是否已经静止
	private float touchStartY;
	private float touchStartX;
	//判断是否是点击事件
	boolean isTap;
	//是否调用自动隐藏
	private boolean autoHideArmed;
	//是否贴在右侧边缘
	private boolean atRightEdge;
	//自动隐藏消息
	private final int hideMessageWhat = 100;

	//消息
	@SuppressLint("HandlerLeak")
	final Handler handler = new Handler() {
		// Runs on the Looper of the thread that built this view, so a hide message posted from the
		// Timer thread changes views on that thread and not on the Timer thread.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case hideMessageWhat:
				//只有在隐藏过程有效
				if (!autoHideArmed) break;
				// Clearing the flag turns later ticks of the repeating timer into no-ops until
				// scheduleAutoHide arms it again.
				autoHideArmed = false;
				//贴近右侧就贴在右侧
				if (atRightEdge) {
					iconView.setImageResource(ResourceUtil.getDrawableId(mContext, "guu_image_float_right"));
					notifyView.clearAnimation();
					notifyView.setVisibility(GONE);
				}
				//贴近左侧就贴在左侧
				else{
					iconView.setImageResource(ResourceUtil.getDrawableId(mContext, "guu_image_float_left"));
					notifyView.clearAnimation();
					notifyView.setVisibility(GONE);
				}
				// A docked, idle button is drawn at 70% opacity; touching it or calling show()
				// sets it back to 1.0.
				layoutParams.alpha = 0.7f;
				windowManager.updateViewLayout(FloatView.this, layoutParams);
				// Moves the icon and menu margins to the docked side before the menu is hidden, so
				// the next tap opens the menu on the correct side.
				updateMenuLayout(atRightEdge);
				menuView.setVisibility(GONE);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	Context mContext;

	private WindowManager windowManager;

	/**
	 * Runs the full setup at once: window parameters, inflating the layout, the menu and tap
	 * listeners, a measure pass, adding to the WindowManager, then hide(). The context must allow
	 * a window of the chosen type to be added.
	 */
	public FloatView(Context context) {
		super(context);

		mContext = context;
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		//返回当前屏幕分辨率宽高
		windowManager.getDefaultDisplay().getMetrics(outMetrics);

		screenWidth = outMetrics.widthPixels;
		screenHeight = outMetrics.heightPixels;

		// Starts at the left edge (x = 0), halfway down the screen, sized to its content, with
		// TOP|LEFT gravity so x and y are pixel offsets from the top-left corner.
		layoutParams = new WindowManager.LayoutParams();
		//窗口布局属性,param是专门用来控制浮动窗口的特定参数,如设置窗口布局的对齐方式
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// On KITKAT and later the window uses the toast type; earlier releases use the phone
			// type.
			layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
		} else {
				//window类型
			layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		}
		layoutParams.format = PixelFormat.RGBA_8888;
		//此窗口不能获得焦点且不能编辑
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE ;
		layoutParams.gravity = Gravity.TOP | Gravity.LEFT;

		// Replaces the height from the display metrics with Display.getHeight(), and that value
		// sets the starting y.
		screenHeight = windowManager.getDefaultDisplay().getHeight();
		layoutParams.x = 0;
		layoutParams.y = screenHeight / 2;

		layoutParams.width = LayoutParams.WRAP_CONTENT;
		layoutParams.height = LayoutParams.WRAP_CONTENT;

		rootView = LayoutInflater.from(context).inflate(
				ResourceUtil.getLayoutId(context, "guu_widget_float_view"), null);
		floatFrame = (FrameLayout) rootView.findViewById(ResourceUtil.getId(context, "guu_float_view"));
		iconView = (ImageView) rootView.findViewById(ResourceUtil.getId(context, "guu_float_view_icon_imageView"));
		notifyView = (ImageView) rootView.findViewById(ResourceUtil.getId(context, "guu_float_view_icon_notify"));
		menuView = (LinearLayout) rootView.findViewById(ResourceUtil.getId(context, "ll_menu"));
		accountView = (TextView) rootView.findViewById(ResourceUtil.getId(context, "tv_account"));
		accountView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				menuView.setVisibility(GONE);
				openUserCenter();
			}
		});
		feedbackView = (TextView) rootView.findViewById(ResourceUtil.getId(context, "tv_feedback"));
		feedbackView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openReward();
				menuView.setVisibility(GONE);
			}
		});
		hiddenView = (TextView) rootView.findViewById(ResourceUtil.getId(context, "tv_hidden"));
		hiddenView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showLaterToast();
				menuView.setVisibility(GONE);
			}
		});

		// The same root view gets both a touch listener and a click listener; onTouch returns
		// false, so the click listener still receives the tap.
		rootView.setOnTouchListener(this);
		rootView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// isTap is set on a small move and reset on the next ACTION_DOWN, so a release after
				// a drag does not toggle the menu.
				if (!isTap) {		// 点击悬浮按钮非拖动时，显示或隐藏选择菜单
					if (menuView.getVisibility() == VISIBLE) {
						menuView.setVisibility(GONE);
					} else {
						menuView.setVisibility(VISIBLE);
					}
				}
			}
		});
		//指定尺寸规格
		rootView.measure(MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED));
		//将rootview加入自定义View中
		addView(rootView);
		//把自定义view 和 平面参数加入windowmanager
		windowManager.addView(this,layoutParams);
		//加入完成就隐藏
		hide();
	}

	//windowManager设置窗口
	private void initWindow(Context context) {
		// Repeats the constructor's setup for the given context: it replaces every view and window
		// field, adds this view to the WindowManager again and hides it.
		mContext = context;
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		layoutParams = new WindowManager.LayoutParams();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
		} else {
			layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		}
		layoutParams.format = PixelFormat.RGBA_8888;
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE ;
		layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		screenHeight = windowManager.getDefaultDisplay().getHeight();
		layoutParams.x = 0;
		layoutParams.y = screenHeight / 2;
		layoutParams.width = LayoutParams.WRAP_CONTENT;
		layoutParams.height = LayoutParams.WRAP_CONTENT;
		rootView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "guu_widget_float_view"), null);
		floatFrame = (FrameLayout) rootView.findViewById(ResourceUtil.getId(context, "guu_float_view"));
		iconView = (ImageView) rootView.findViewById(ResourceUtil.getId(context, "guu_float_view_icon_imageView"));
		notifyView = (ImageView) rootView.findViewById(ResourceUtil.getId(context, "guu_float_view_icon_notify"));
		menuView = (LinearLayout) rootView.findViewById(ResourceUtil.getId(context, "ll_menu"));
		accountView = (TextView) rootView.findViewById(ResourceUtil.getId(context, "tv_account"));
		accountView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				menuView.setVisibility(GONE);
				openUserCenter();
			}
		});
		feedbackView = (TextView) rootView.findViewById(ResourceUtil.getId(context, "tv_feedback"));
		feedbackView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openReward();
				menuView.setVisibility(GONE);
			}
		});
		hiddenView = (TextView) rootView.findViewById(ResourceUtil.getId(context, "tv_hidden"));
		hiddenView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showLaterToast();
				menuView.setVisibility(GONE);
			}
		});

		rootView.setOnTouchListener(this);
		rootView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isTap) {		// 点击悬浮按钮非拖动时，显示或隐藏选择菜单
					if (menuView.getVisibility() == VISIBLE) {
						menuView.setVisibility(GONE);
					} else {
						menuView.setVisibility(VISIBLE);
					}
				}
			}
		});
		rootView.measure(MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED));
		addView(rootView);
		windowManager.addView(this,layoutParams);
		hide();
	}

	//重载
	/**
	 * 当屏幕发生变化发生变化就改变悬浮窗位置
	 */
	protected void onConfigurationChanged(Configuration newConfig) {
		// Reads the new screen size after a rotation so that snapping in onTouch and the
		// right-edge x use the current width.
		super.onConfigurationChanged(newConfig);
		DisplayMetrics dm = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		// Both branches keep y, and x moves to the new screenWidth only when docked right.
		int offsetLeft = layoutParams.x;
		// Both orientations keep y. A button docked right moves to the new width, for example from
		// x = 1080 to x = 1920 after turning to landscape.
		int offsetTop= layoutParams.y;
		switch (newConfig.orientation) {
			//横屏变竖屏
			case Configuration.ORIENTATION_PORTRAIT:
				if ( atRightEdge) {
					layoutParams.x = screenWidth;
					layoutParams.y = offsetTop;
				}else {
					layoutParams.x = offsetLeft;
					layoutParams.y =  offsetTop;
				}
				break;
			case Configuration.ORIENTATION_LANDSCAPE:
				//竖屏变横屏
				if ( atRightEdge) {
					layoutParams.x = screenWidth;
					layoutParams.y = offsetTop;
				}else {
					layoutParams.x = offsetLeft;
					layoutParams.y = offsetTop;
				}
				break;
			default:
				break;
		}

		// Required for the new x and y to take effect; the window does not move until this call.
		windowManager.updateViewLayout(this,layoutParams);
	}

	/**
	 * Builds the same view tree and listeners as the constructor and measures it, but does not add
	 * it to this view or to the WindowManager; it returns the new root view.
	 */
	private View inflateFloatView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		rootView = inflater.inflate(ResourceUtil.getLayoutId(context, "guu_widget_float_view"), null);
		floatFrame = (FrameLayout) rootView.findViewById(ResourceUtil.getId(context, "guu_float_view"));
		iconView = (ImageView) rootView.findViewById(ResourceUtil.getId(context, "guu_float_view_icon_imageView"));
		notifyView = (ImageView) rootView.findViewById(ResourceUtil.getId(context, "guu_float_view_icon_notify"));
		menuView = (LinearLayout) rootView.findViewById(ResourceUtil.getId(context, "ll_menu"));
		accountView = (TextView) rootView.findViewById(ResourceUtil.getId(context, "tv_account"));
		accountView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				menuView.setVisibility(GONE);
				openUserCenter();
			}
		});
		feedbackView = (TextView) rootView.findViewById(ResourceUtil.getId(context, "tv_feedback"));
		feedbackView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openReward();
				menuView.setVisibility(GONE);
			}
		});
		hiddenView = (TextView) rootView.findViewById(ResourceUtil.getId(context, "tv_hidden"));
		hiddenView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showLaterToast();
				menuView.setVisibility(GONE);
			}
		});

		rootView.setOnTouchListener(this);
		rootView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isTap) {		// 点击悬浮按钮非拖动时，显示或隐藏选择菜单
					if (menuView.getVisibility() == VISIBLE) {
						menuView.setVisibility(GONE);
					} else {
						menuView.setVisibility(VISIBLE);
					}
				}
			}
		});

		rootView.measure(MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED));

		return rootView;
	}

	/**
			* 悬浮窗触摸事件
			*/
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		//触摸屏幕时显示
		cancelTimers();

		// Raw coordinates are screen coordinates; they are used with the touch point inside the
		// view to place the window.
		int rawX = (int) event.getRawX();
		int rawY = (int) event.getRawY();

		switch (event.getAction()) {
			// Remembers where inside the view the finger came down, clears isTap and shows the
			// button at full opacity.
			case MotionEvent.ACTION_DOWN:
				touchStartX = event.getX();
				touchStartY = event.getY();
				isTap = false;
				//修改图片显示
				iconView.setImageResource(ResourceUtil.getDrawableId(mContext, "guu_image_float_logo"));
				layoutParams.alpha = 1.0f;
				windowManager.updateViewLayout(this, layoutParams);
				break;

			// Snaps to the nearer side. With screenWidth 1080, x = 600 is at least 540, so x
			// becomes 1080 and atRightEdge is true; x = 300 snaps to 0.
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				//模拟图片吸边效果
				if (layoutParams.x >= screenWidth / 2) {
					layoutParams.x = screenWidth;
					atRightEdge = true;
				} else if (layoutParams.x < screenWidth / 2) {
					atRightEdge = false;
					layoutParams.x = 0;
				}
				// Restores the full logo, because the hide message may have swapped in an edge
				// image.
				iconView.setImageResource(ResourceUtil.getDrawableId(mContext, "guu_image_float_logo"));
				updateMenuLayout(atRightEdge);
				// Starts a new countdown after each release; onTouch cancels the old one on every
				// event.
				scheduleAutoHide();
				windowManager.updateViewLayout(this, layoutParams);
				// Resets the down point so a MOVE without an earlier DOWN compares against 0.
				touchStartY = 0;
				touchStartX = 0;
				break;
			case MotionEvent.ACTION_MOVE:

				// Movement is measured in view-local coordinates from the down point, with a
				// threshold of 3 pixels on either axis.
				float moveX = event.getX();
				float moveY = event.getY();
				// 如果移动量大于3才移动
				if (Math.abs(touchStartX - moveX) > 3.0f || Math.abs(touchStartY - moveY) > 3.0f) {
					// 更新浮动窗口位置参数
					layoutParams.x = (int) (rawX - touchStartX);
					// Subtracting the down offset keeps the finger at the same spot on the button:
					// with a down at local x 20, raw x 400 gives window x 380.
					layoutParams.y = (int) (rawY - touchStartY);
					windowManager.updateViewLayout(this, layoutParams); // 刷新
					// Any real drag closes the menu.
					menuView.setVisibility(GONE);
				}else{
					// A move of 3 pixels or less on both axes is flagged here; the click listener
					// reads this flag.
					isTap = true;
				}
				break;
			default:
				break;
		}
		// Returning false lets the view go on handling the event, which is what fires the click
		// listener.
		return false;
	}

	/**
	 * Cancels both the Timer and its task and sets them to null, so a later scheduleAutoHide
	 * starts from a clean state.
	 */
	private void cancelTimers(){
		if(hideTimer != null){
			hideTimer.cancel();
			hideTimer = null;
		}
		if(hideTimerTask != null){
			hideTimerTask.cancel();
			hideTimerTask = null;
		}
	}

	/**
	 * 从窗口移除浮动View
	 */
	private void removeFromWindow() {
		// Removes this view from the WindowManager; any exception, such as the view not being
		// attached, is ignored.
		try {
			if(this.rootView != null){
				windowManager.removeView(this);
			}
		} catch (Exception ignored) {
		}
	}

	/**
	 * 隐藏浮动View
	 */
	public final void hide() {
		// Makes only the content invisible; the window stays attached, and the timers are
		// cancelled so no hide message fades it in the meantime.
		if(this.rootView != null){
			rootView.setVisibility(GONE);
			cancelTimers();
		}
	}

	/**
	 * 显示浮动View
	 */
	public void show() {
		// Shows the button at full opacity, starts the auto-hide countdown, and starts spinning
		// the notify icon if it is visible.
		if(this.rootView != null){
			iconView.setImageResource(ResourceUtil.getDrawableId(mContext, "guu_image_float_logo"));
			layoutParams.alpha = 1.0f;
			windowManager.updateViewLayout(this, layoutParams);
			rootView.setVisibility(VISIBLE);
			//已经显示就执行隐藏操作
			scheduleAutoHide();
			if (this.notifyView.getVisibility() == VISIBLE) {
				Animation rotaAnimation = AnimationUtils
						.loadAnimation(mContext, ResourceUtil.getAnimId(mContext, "guu_loading_anim"));
				rotaAnimation.setInterpolator(new LinearInterpolator());
				this.notifyView.startAnimation(rotaAnimation);
			}
		}
	}

	/**
	 * Aligns the icon and frame to the docked side and sets the menu item margins so the menu sits
	 * next to the icon on that side.
	 */
	private void updateMenuLayout(boolean isRight) {
		if (isRight) {
			FrameLayout.LayoutParams paramsFloatImage = (FrameLayout.LayoutParams) this.iconView.getLayoutParams();
			paramsFloatImage.gravity = Gravity.RIGHT;
			this.iconView.setLayoutParams(paramsFloatImage);

			FrameLayout.LayoutParams paramsFlFloat = (FrameLayout.LayoutParams) this.floatFrame.getLayoutParams();
			paramsFlFloat.gravity = Gravity.RIGHT;
			this.floatFrame.setLayoutParams(paramsFlFloat);

			// Converts dp to pixels for the current density: at density 2.0, 8dp gives 16px and
			// 56dp gives 112px.
			int padding = (int) TypedValue
					.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, 8,
							this.mContext.getResources().getDisplayMetrics());
			int padding_Hidden = (int) TypedValue
					.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, 56,
							this.mContext.getResources().getDisplayMetrics());
			//调整菜单项边距
			LinearLayout.LayoutParams paramsMenuAccount = (LinearLayout.LayoutParams) this.accountView
					.getLayoutParams();
			// Docked right, the account item gets a 16dp left margin and the hidden item gets the
			// 56dp margin on its right.
			paramsMenuAccount.rightMargin = padding;
			paramsMenuAccount.leftMargin = 2 * padding;
			this.accountView.setLayoutParams(paramsMenuAccount);

			LinearLayout.LayoutParams paramsMenuFb = (LinearLayout.LayoutParams) this.feedbackView
					.getLayoutParams();
			paramsMenuFb.rightMargin = padding;
			paramsMenuFb.leftMargin = padding;
			this.feedbackView.setLayoutParams(paramsMenuFb);

			LinearLayout.LayoutParams paramsMenuHid = (LinearLayout.LayoutParams) this.hiddenView
					.getLayoutParams();
			paramsMenuHid.rightMargin = padding_Hidden;
			paramsMenuHid.leftMargin = padding;
			this.hiddenView.setLayoutParams(paramsMenuHid);
		} else {

			// Also clears the icon's margins; the right-docked branch leaves them unchanged.
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) iconView.getLayoutParams();
			params.setMargins(0, 0, 0, 0);
			params.gravity = Gravity.LEFT;
			this.iconView.setLayoutParams(params);

			FrameLayout.LayoutParams paramsFlFloat = (FrameLayout.LayoutParams) this.floatFrame.getLayoutParams();
			paramsFlFloat.gravity = Gravity.LEFT;
			this.floatFrame.setLayoutParams(paramsFlFloat);

			int padding = (int) TypedValue
					.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, 8,
							this.mContext.getResources().getDisplayMetrics());
			int padding_Hidden = (int) TypedValue
					.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, 56,
							this.mContext.getResources().getDisplayMetrics());

			LinearLayout.LayoutParams paramsMenuAccount = (LinearLayout.LayoutParams) this.accountView
					.getLayoutParams();
			paramsMenuAccount.rightMargin = padding;
			// Docked left, the 56dp margin goes on the account item's left and the hidden item's
			// right margin is 16dp.
			paramsMenuAccount.leftMargin = padding_Hidden;
			this.accountView.setLayoutParams(paramsMenuAccount);

			LinearLayout.LayoutParams paramsMenuFb = (LinearLayout.LayoutParams) this.feedbackView
					.getLayoutParams();
			paramsMenuFb.rightMargin = padding;
			paramsMenuFb.leftMargin = padding;
			this.feedbackView.setLayoutParams(paramsMenuFb);

			LinearLayout.LayoutParams paramsMenuHid = (LinearLayout.LayoutParams) this.hiddenView
					.getLayoutParams();
			paramsMenuHid.rightMargin = 2 * padding;
			paramsMenuHid.leftMargin = padding;
			this.hiddenView.setLayoutParams(paramsMenuHid);
		}
	}


	/**
	 * Arms auto-hide: the first tick comes after 6000 ms and then every 3000 ms; the Handler acts
	 * only on the first tick while the flag is set.
	 */
	private void scheduleAutoHide() {
		this.autoHideArmed = true;
		hideTimer = new Timer();
		if(hideTimerTask != null){
			try {
				hideTimerTask.cancel();
				hideTimerTask = null;
			} catch (Exception ignored) {
			}
		}
		// The task only posts a message, because views must not be changed from the Timer thread.
		hideTimerTask = new TimerTask() {
			@Override
			public void run() {
				Message message = handler.obtainMessage();
				message.what = hideMessageWhat;
				handler.sendMessage(message);
			}
		};
		if(autoHideArmed){
			//隐藏悬浮按钮
			hideTimer.schedule(hideTimerTask, 6000, 3000);
		}
	}

	//打开个人中心
	private void openUserCenter(){
		// Both menu actions call SessionManager.finishActivities() and then start rewardActivity,
		// telling it which page to open through the "flag" extra, here "usercenter".
		SessionManager sessionManager = SessionManager.getInstance();
		Intent intent = new Intent();
		sessionManager.finishActivities();
		// NEW_TASK is required when mContext is not an Activity, because startActivity from such a
		// context throws without it.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("flag", "usercenter");
		intent.setClass(mContext, rewardActivity.class);
		mContext.startActivity(intent);
	}

	//打开奖励页面
	private void openReward(){
		// Same as openUserCenter, but the extra is "reward".
		SessionManager sessionManager = SessionManager.getInstance();
		Intent intent = new Intent();
		sessionManager.finishActivities();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("flag", "reward");
		intent.setClass(mContext, rewardActivity.class);
		mContext.startActivity(intent);
	}
	//下次见
	private void showLaterToast(){
		// Shows the message and then hides the button; the window stays attached, so show() can
		// bring it back.
		Toast.makeText(mContext, "下次启动游戏见！", Toast.LENGTH_LONG).show();
		hide();
	}

	/**
	 * Order matters: hide and cancel the timers, remove the window, then clear any hide message
	 * already queued so the Handler does not change views that have left the window.
	 */
	public void destroy() {
		hide();
		try {
			// removeView throws if the view is not attached, for example on a second destroy call;
			// the catch absorbs that.
			if(this.rootView != null){
				windowManager.removeView(this);
			}
		} catch (Exception ignored) {
		}
		cancelTimers();
		try {
			handler.removeMessages(hideMessageWhat);
		} catch (Exception ignored) {
		}
	}
}

/*
 * Builds a loading dialog from a layout looked up by name, with an animated image and a message
 * line. Callers show the returned dialog and close it with dismissDialog.
 */
package com.drarovex.guusdk.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarovex.guusdk.util2.ResourceUtil;

public final class LoadingDialog {

	/**
	 * Starts the image animation and sets the text before the dialog exists. The style is looked
	 * up by name; if it is missing, getIdentifier returns 0 and Dialog falls back to the default
	 * theme.
	 */
	public static Dialog createLoadingDialog(Context context, String msg) {

		// 得到加载view
		LayoutInflater inflater = LayoutInflater.from(context);
		View  v = inflater.inflate( ResourceUtil.getLayoutId(context, "guu_loading_dialog"), null);
		// 加载布局
		LinearLayout layout =  (LinearLayout) v.findViewById( ResourceUtil.getId(context, "guu_dialog_view"));
		ImageView hyperspaceJumpSpaceshipImage =  (ImageView) v
				.findViewById(  ResourceUtil.getId(context, "guu_img_loading"));
		TextView tipTextView = (TextView) v.findViewById( ResourceUtil.getId(context, "guu_tipTextView"));

		// 加载动画
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context,  ResourceUtil.getAnimId(context, "guu_dialog_animation"));
		hyperspaceJumpSpaceshipImage.startAnimation(hyperspaceJumpAnimation);

		// 设置提示文字
		tipTextView.setText(msg);

		// 创建自定义样式dialog
		Dialog loadingDialog = new Dialog(context,
				context.getResources().getIdentifier("guu_loading_dialog","style", context.getPackageName()));
		// The user can dismiss the dialog with the back key.
		loadingDialog.setCancelable(true);
		// 设置布局
		loadingDialog.setContentView(layout,
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

		return loadingDialog;

	}

	/**
	 * Accepts null, so callers can pass a dialog that was never created.
	 */
	public static void dismissDialog(Dialog dialog) {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

}

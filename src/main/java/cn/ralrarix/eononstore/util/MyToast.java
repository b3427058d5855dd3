/*
 * Builds a Toast whose view is the view_tips layout, showing the given icon and message for the
 * given duration; the toast is returned without being shown, so the caller must call show.
 */
package cn.ralrarix.eononstore.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralrarix.eononstore.R;

public class MyToast {

	// 带图标的Toast
	public static Toast makeImgAndTextToast(Context context, Drawable img,
			String msg, int duration) {
		// Inflated without a parent because the Toast supplies its own window, so the layout's
		// root layout_ attributes have no effect.
		View view = LayoutInflater.from(context).inflate(R.layout.view_tips, null);
		((ImageView) view.findViewById(R.id.tips_icon)).setImageDrawable(img);
		((TextView) view.findViewById(R.id.tips_msg)).setText(msg);
		Toast toast = new Toast(context);
		toast.setView(view);
		toast.setDuration(duration);
		return toast;
	}
}

/*
 * Draws a small, rounded red label with white text over the corner of another view. The
 * constructor takes the target out of its parent, puts it in a new FrameLayout at the same index
 * with the same layout params, and adds the badge on top; applyLayout then pins the badge to the
 * top-left or top-right corner with the stored margins. The position and margin setters reapply
 * that layout, and toggle flips a shown flag to play the in or out animation.
 */
package cn.ralrarix.eononstore.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 显示在目标控件角上的数量标记(如购物车图标上的件数)
 */
public class BadgeView extends TextView {

	/**
	 * Any other position value places the badge at the top left.
	 */
	public static final int POSITION_TOP_RIGHT = 2;

	private int position = POSITION_TOP_RIGHT;
	private int marginH, marginV;
	private boolean shown;

	public BadgeView(Context context, View target) {
		super(context);
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		// The padding here and the corner radius below are raw pixels, not density-independent
		// units.
		setPadding(8, 0, 8, 0);
		// Builds a new rounded drawable each time, so calling this again replaces the whole
		// background.
		setBadgeBackgroundColor(Color.RED);
		// With a null target, or one not attached to a ViewGroup, the badge stays detached, and
		// applyLayout does nothing until the badge has a FrameLayout parent.
		if (target != null && target.getParent() instanceof ViewGroup) {
			// 用FrameLayout包住目标控件，标记叠在其上
			ViewGroup parent = (ViewGroup) target.getParent();
			int index = parent.indexOfChild(target);
			ViewGroup.LayoutParams params = target.getLayoutParams();
			// The target must leave its parent before it can join the container, because a view
			// can have only one parent.
			parent.removeView(target);
			FrameLayout container = new FrameLayout(context);
			container.addView(target, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			container.addView(this);
			// Reusing the old index and the target's params puts the container in the target's old
			// slot with the target's old size.
			parent.addView(container, index, params);
			applyLayout();
		}
	}

	public void setBadgePosition(int position) {
		this.position = position;
		applyLayout();
	}

	public void setBadgeMargin(int horizontal, int vertical) {
		marginH = horizontal;
		marginV = vertical;
		applyLayout();
	}

	public void setBadgeBackgroundColor(int color) {
		GradientDrawable shape = new GradientDrawable();
		shape.setCornerRadius(20);
		shape.setColor(color);
		setBackgroundDrawable(shape);
	}

	/**
	 * 第一次调用带动画显示，再次调用隐藏
	 */
	public void toggle(Animation animIn, Animation animOut) {
		// The flag starts false, so the first call plays animIn and the second hides the badge and
		// plays animOut.
		shown = !shown;
		if (!shown) {
			setVisibility(View.GONE);
		}
		Animation anim = shown ? animIn : animOut;
		if (anim != null) {
			startAnimation(anim);
		}
	}

	private void applyLayout() {
		if (!(getParent() instanceof FrameLayout)) {
			return;
		}
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.TOP
				| (position == POSITION_TOP_RIGHT ? Gravity.RIGHT : Gravity.LEFT);
		// The bottom margin is always zero because the badge sits at the top.
		lp.setMargins(marginH, marginV, marginH, 0);
		setLayoutParams(lp);
	}
}

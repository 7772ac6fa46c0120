package com.xj.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 左侧图标与文字作为一个整体水平居中显示的TextView
 */
public class DrawableCenterTextView extends TextView {

	public DrawableCenterTextView(Context context) {
		super(context);
	}

	public DrawableCenterTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable left = getCompoundDrawables()[0];
		if (left != null) {
			// 图标、间距与文字的总宽度，绘制时整体平移到中间
			float bodyWidth = getPaint().measureText(getText().toString())
					+ left.getBounds().width() + getCompoundDrawablePadding();
			// This is the width available for content, and the shift is half of what is left over,
			// never below 0. Example: 300 wide with a 100 body gives a shift of 100.
			float space = getWidth() - getPaddingLeft() - getPaddingRight();
			// save and restore keep the translation from affecting any later drawing.
			canvas.save();
			canvas.translate(Math.max(0, (space - bodyWidth) / 2), 0);
			super.onDraw(canvas);
			canvas.restore();
		} else {
			super.onDraw(canvas);
		}
	}
}

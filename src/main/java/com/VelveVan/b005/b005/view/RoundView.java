package com.VelveVan.b005.b005.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Base of the progress rings (GoalRoundView, HomeRoundView): a view drawn into the given
 * RelativeLayout, whose ring text lives in that layout. Subclasses find their views in initView
 * and draw the ring in onDraw with the shared stroke paint.
 */
public abstract class RoundView extends View {

	protected Context mContext;
	/** The layout that holds the ring and its text. */
	protected RelativeLayout mLayout;
	protected final Paint paint;
	protected TextView ringText;
	/** Which ring to draw (0 the daily goal). */
	protected int goaldStyle;
	/** Percent of the goal reached. */
	protected int compliance;
	/** Sweep drawn so far, in degrees. */
	protected float roundRate;
	protected int ringData;

	public RoundView(Context context, AttributeSet attrs, RelativeLayout view) {
		super(context, attrs);
		mContext = context;
		mLayout = view;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	protected abstract void initView();

	/** Density-independent pixels to pixels, rounded. */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}

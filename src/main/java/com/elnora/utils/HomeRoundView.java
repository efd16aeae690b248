package com.elnora.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.VelveVan.b005.b005.view.RoundView;
import com.VelveVan.b005.jump.CommonUtils;
import com.elnora.lycoslife.R;

/**
 * The daily goal ring of the fitness tab: a faint full track with the reached percent drawn over
 * it from the top, clockwise; the percent is written in the layout's ring text.
 */
public class HomeRoundView extends RoundView {

    public HomeRoundView(Context context, AttributeSet attrs, RelativeLayout view, int type, int percent) {
        super(context, attrs, view);
        goaldStyle = type;
        compliance = percent;
        initView();
    }

    @Override
    protected void initView() {
        ringText = (TextView) mLayout.findViewById(R.id.home_page_textView1);
        CommonUtils.setBoldFont(ringText, mContext);
        // 3.6 degrees per percent
        roundRate = 3.6f * compliance;
        ringData = compliance;
        ringText.setText(String.valueOf(compliance));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int cX = getWidth() / 2;
        int cY = getHeight() / 2;
        int r = dip2px(mContext, 48);
        RectF oval = new RectF(cX - r, cY - r, cX + r, cY + r);
        paint.setStrokeWidth(dip2px(mContext, 6));
        if (goaldStyle == 0) {
            paint.setColor(getResources().getColor(R.color.textFadeColor));
            paint.setAlpha(60);
            canvas.drawArc(oval, 0, 360, false, paint);
            paint.setColor(getResources().getColor(R.color.blueShade));
            canvas.drawArc(oval, 270, roundRate, false, paint);
        }
    }
}

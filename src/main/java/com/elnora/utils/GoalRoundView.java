/*
 * Draws a circular goal ring beside a text view. The ring is two thin full gradient circles, a
 * translucent track and, for style 0, a gradient ring overlaid by a black arc whose length grows
 * with the compliance value, which is also written into the text. The ring size is chosen from the
 * screen's physical diagonal, computed in screenInches, and passed through dip2px. The style and
 * compliance value are set once in the constructor.
 */
package com.elnora.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.VelveVan.b005.b005.view.RoundView;
import com.VelveVan.b005.jump.CommonUtils;
import com.elnora.lycoslife.R;

public class GoalRoundView extends RoundView{
    public GoalRoundView(Context context, AttributeSet attrs, RelativeLayout view, int type, int compliance) {
        super(context, attrs, view);

        goaldStyle = type;
        mContext = context;
        // initView runs after mContext is assigned because it passes mContext to setBoldFont.
        initView();
        this.compliance=compliance;
    }

    @Override
    protected void initView() {
        this.ringText = (TextView) mLayout.findViewById(R.id.home_page_textView1);
        CommonUtils.setBoldFont(ringText, mContext);

        roundRate = 0;
        ringData = 0;

    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        int cX = getWidth() / 2;
        int cY = getHeight() / 2;
        float loop = 360;
        RectF oval;
        RectF oval3;
        double inches=screenInches();

        // The size in dp depends on the diagonal: 48 below 5 inches, from 5 to 6 inches, and above
        // 10 inches, and 60 from just above 6 up to 10 inches.
        float ringLengthPixels=48;
        if (inches>=5 && inches<=6){
            ringLengthPixels=48;
        }
        else if (inches>6 && inches<=7){
            ringLengthPixels=60;
        }
        else if (inches>7 && inches<=10){
            ringLengthPixels=60;
        }

        // h and r are equal, so each oval's radius is 1.5 times the value plus an offset; if
        // dip2px returns 96, oval has radius 96+1+48=145, oval22 148 and oval3 142.
        int h = dip2px(mContext, ringLengthPixels);
        int r = dip2px(mContext, ringLengthPixels);
        int[] colors1 = {-1, -1};

        int[] colors = new int[]{getResources().getColor(R.color.blueShade), getResources().getColor(R.color.purpleshade), getResources().getColor(R.color.purpleshade)};

        oval = new RectF(cX - (h + 1 + r / 2), cY - (h + 1 + r / 2), h
                + 1 + r / 2 + cX, h + 1 + r / 2 + cY);

        RectF oval22 = new RectF(cX - (h + 4 + r / 2), cY - (h + 4 + r / 2), h
                + 4 + r / 2 + cX, h + 4 + r / 2 + cY);

        oval3 = new RectF(cX - (h -2 + r / 2), cY - (h -2 + r / 2), h
                -2 + r / 2 + cX, h -2 + r / 2 + cY);

        paint.setStrokeWidth(1);

        float[] backgroundPosition = new float[] {0f,1f};
        // Radial gradient centred at (270, 0) with radius h; MIRROR repeats the two colours back
        // and forth beyond that radius.
        RadialGradient sweepGradient = new RadialGradient(270,0,h,getResources().getColor(R.color.blueShade),
                getResources().getColor(R.color.purpleshade), Shader.TileMode.MIRROR);
        paint.setAlpha(255);
        paint.setShader(sweepGradient);
        // The sweep is 630 degrees, and Canvas draws any sweep of 360 or more as the full oval, so
        // this and the next arc are complete thin circles.
        canvas.drawArc(oval22, 270, loop*1.75f, false, paint);

        paint.setStrokeWidth(1);
        RadialGradient sweepGradient5 = new RadialGradient(0,270,h,getResources().getColor(R.color.blueShade),
                getResources().getColor(R.color.purpleshade), Shader.TileMode.MIRROR);
        paint.setAlpha(255);
        paint.setShader(sweepGradient5);
        canvas.drawArc(oval3, 270, loop*1.75f, false, paint);

        paint.setStrokeWidth(8);
        // setARGB changes only the colour and alpha, so the shader set above stays attached and
        // this wider track is drawn at alpha 30.
        paint.setARGB(30, 127, 255, 212);
        canvas.drawArc(oval, 180, loop * 1.5f, false, paint);

        switch (goaldStyle) {
            case 0:

                // Degrees per compliance unit; compliance 50 gives 182 degrees.
                float roundRate2 = (float) (3.64 * compliance);

                RadialGradient sweepGradient2 = new RadialGradient(0,270,h,getResources().getColor(R.color.blueShade),
                        getResources().getColor(R.color.purpleshade), Shader.TileMode.MIRROR);
                paint.setAlpha(255);
                paint.setShader(sweepGradient2);
                // Starts where the black arc ends; with compliance 50 that is 270+182 and the
                // sweep is 630-182=448, again at least 360, so the whole oval gets the gradient
                // before the black arc is drawn on top.
                canvas.drawArc(oval, 270+roundRate2, loop*1.75f-roundRate2, false, paint);

                float[] backgroundPosition3 = new float[] {0f,roundRate2/360,1f};
                // Both colours are black, so the arc is plain black whatever the rotation applied
                // below.
                RadialGradient sweepGradient3 = new RadialGradient(0,270,h,getResources().getColor(R.color.black),
                        getResources().getColor(R.color.black), Shader.TileMode.MIRROR);
                float rotate = (float)(270);
                Matrix gradientMatrix2 = new Matrix();
                gradientMatrix2.preRotate(rotate, cX, cY);
                sweepGradient3.setLocalMatrix(gradientMatrix2);
                paint.setAlpha(255);
                paint.setShader(sweepGradient3);
                // Black arc from the top clockwise, covering roundRate2 degrees of the ring.
                canvas.drawArc(oval, 270, roundRate2, false, paint);
                ringText.setText(String.valueOf(compliance).trim());

                if (compliance==0){
                    ringText.setText("0");
                }
                // The parent's drawing runs only for style 0; any other style gets just the three
                // base circles.
                super.onDraw(canvas);
                break;
        }
        // roundRate comes from the parent class and is set to 0 in initView; another frame is
        // requested only while it exceeds 3.44 times compliance.
        if (roundRate > (3.44 * compliance)) {
            postInvalidate();
        }
    }

    private double screenInches() {

        DisplayMetrics dm = getResources().getDisplayMetrics();
        float realWidth = 0, realHeight = 0;

        realWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        realHeight = mContext.getResources().getDisplayMetrics().heightPixels;
        // Width and height in inches from pixels and dpi; 1080 by 1920 pixels at 440 dpi gives
        // about 2.45 and 4.36 inches and a diagonal of about 5.0, which selects 48 dp.
        double x = Math.pow(realWidth / dm.xdpi, 2);
        double y = Math.pow(realHeight / dm.ydpi, 2);
        double inches = Math.sqrt(x + y);
        System.out.println("Screen inches:: "+inches);
        return inches;
    }
}

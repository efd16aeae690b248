package com.elnora.routemaps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.elnora.lycoslife.R;

/**
 * Draws a walked route (no map tiles: Play services maps are not available) as a line through
 * its points, scaled to fill the view, with dots at the start and the end. Points are kept as
 * the text the routes table stores: "lat,lng" pairs joined by ';'.
 */
public class RouteMapView extends View {

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private double[][] points = new double[0][];

    public RouteMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(6);
        linePaint.setColor(getResources().getColor(R.color.blueShade));
        dotPaint.setColor(getResources().getColor(R.color.purpleshade));
    }

    public void setGeoPoints(String geoPoints) {
        String[] pairs = geoPoints == null || geoPoints.isEmpty() ? new String[0] : geoPoints.split(";");
        points = new double[pairs.length][];
        for (int i = 0; i < pairs.length; i++) {
            String[] latLng = pairs[i].split(",");
            points[i] = new double[]{Double.parseDouble(latLng[0]), Double.parseDouble(latLng[1])};
        }
        invalidate();
    }

    public int getPointCount() {
        return points.length;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (points.length == 0) {
            return;
        }
        // Longitude degrees shrink with the cosine of the latitude.
        double cos = Math.cos(Math.toRadians(points[0][0]));
        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (double[] p : points) {
            minX = Math.min(minX, p[1] * cos);
            maxX = Math.max(maxX, p[1] * cos);
            minY = Math.min(minY, p[0]);
            maxY = Math.max(maxY, p[0]);
        }
        float margin = 20;
        double span = Math.max(Math.max(maxX - minX, maxY - minY), 1e-9);
        double scale = Math.min(getWidth(), getHeight()) - 2 * margin;
        Path path = new Path();
        float x = 0, y = 0;
        for (int i = 0; i < points.length; i++) {
            x = (float) (margin + (points[i][1] * cos - minX) / span * scale);
            y = (float) (margin + (maxY - points[i][0]) / span * scale);
            if (i == 0) {
                path.moveTo(x, y);
                canvas.drawCircle(x, y, 10, dotPaint);
            } else {
                path.lineTo(x, y);
            }
        }
        canvas.drawPath(path, linePaint);
        canvas.drawCircle(x, y, 10, dotPaint);
    }
}

// This project's replacement for the Google Maps SDK under Robolectric (the SDK is not served):
// a plain View that draws its GoogleMap's lines and markers (no map tiles) in Web Mercator
// pixels around the camera target.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

public class MapView extends View {
    static final double TILE_SIZE = 256.0;

    private final GoogleMap map = new GoogleMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        super(context);
    }

    public GoogleMap getMap() {
        return map;
    }

    /** Mercator y of a latitude as a fraction of the world height, growing northwards. */
    static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.0, Math.min(85.0, latitude))));
        return Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private float screenX(LatLng point) {
        double world = TILE_SIZE * Math.pow(2, map.getCameraPosition().zoom);
        return (float) ((point.longitude - map.getCameraPosition().target.longitude) / 360.0 * world + getWidth() / 2.0);
    }

    private float screenY(LatLng point) {
        double world = TILE_SIZE * Math.pow(2, map.getCameraPosition().zoom);
        return (float) ((mercatorY(map.getCameraPosition().target.latitude) - mercatorY(point.latitude)) * world
                + getHeight() / 2.0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.STROKE);
        for (Polyline polyline : map.getPolylines()) {
            Path path = new Path();
            for (LatLng point : polyline.getPoints()) {
                if (path.isEmpty()) {
                    path.moveTo(screenX(point), screenY(point));
                } else {
                    path.lineTo(screenX(point), screenY(point));
                }
            }
            paint.setColor(polyline.getColor());
            paint.setStrokeWidth(polyline.getWidth());
            canvas.drawPath(path, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        for (Marker marker : map.getMarkers()) {
            float x = screenX(marker.getPosition());
            float y = screenY(marker.getPosition());
            Drawable icon = marker.getIcon() == null ? null : getContext().getDrawable(marker.getIcon().getResourceId());
            if (icon != null) {
                // The icon's bottom centre stands on the point.
                int w = icon.getIntrinsicWidth();
                int h = icon.getIntrinsicHeight();
                icon.setBounds((int) x - w / 2, (int) y - h, (int) x + w / 2, (int) y);
                icon.draw(canvas);
            } else {
                paint.setColor(0xffe53935);
                canvas.drawCircle(x, y, 12f, paint);
            }
        }
    }
}

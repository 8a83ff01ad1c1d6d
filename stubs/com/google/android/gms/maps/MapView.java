// Stand-in for Google Maps' map view: a plain view that draws what its GoogleMap holds on a flat
// (equirectangular) world around the camera: circles, then markers as their icons.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

public class MapView extends View {
    private final GoogleMap map = new GoogleMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        super(context);
    }

    public GoogleMap getMap() {
        return map;
    }

    /**
     * Screen x, y of a point: the camera target at the centre, 2^zoom world widths across 256 dp.
     */
    float[] toScreen(LatLng p) {
        // Tilt and bearing are ignored here; the real map tilts and rotates the view.
        LatLng c = map.getCameraPosition().target;
        double scale = 256 * Math.pow(2, map.getCameraPosition().zoom) / 360.0;
        // Latitude is linear here, unlike the Mercator projection of Google Maps, so land far from
        // the equator looks squashed north-south.
        return new float[]{(float) (getWidth() / 2 + (p.longitude - c.longitude) * scale),
                (float) (getHeight() / 2 - (p.latitude - c.latitude) * scale)};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(map.getMapType() == GoogleMap.MAP_TYPE_NORMAL ? Color.rgb(0xe8, 0xf0, 0xe0) : Color.rgb(0x3b, 0x4a, 0x3a));
        double metresPerDegree = 111320;
        for (Circle circle : map.circles) {
            float[] xy = toScreen(circle.getCenter());
            float r = toScreen(new LatLng(circle.getCenter().latitude + circle.getRadius() / metresPerDegree, circle.getCenter().longitude))[1];
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(circle.getFillColor());
            canvas.drawCircle(xy[0], xy[1], Math.abs(xy[1] - r), paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(circle.getStrokeWidth());
            paint.setColor(circle.getStrokeColor());
            canvas.drawCircle(xy[0], xy[1], Math.abs(xy[1] - r), paint);
        }
        for (Marker marker : map.markers) {
            float[] xy = toScreen(marker.getPosition());
            Bitmap icon = marker.getIcon();
            if (icon != null) {
                canvas.drawBitmap(icon, xy[0] - icon.getWidth() / 2f, xy[1] - icon.getHeight(), null);
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.RED);
                canvas.drawCircle(xy[0], xy[1], 8, paint);
            }
        }
    }

    Bitmap snapshot() {
        int w = getWidth() > 0 ? getWidth() : 480;
        int h = getHeight() > 0 ? getHeight() : 480;
        if (getWidth() == 0) {
            layout(0, 0, w, h);
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }
}

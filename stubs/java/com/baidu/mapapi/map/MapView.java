// Stand-in for the Baidu map SDK's map view: a FrameLayout without map tiles that draws a plain
// grid, the map centre's coordinates and the "my location" point (placed by its offset from the
// centre at the current zoom), and lays added views out by MapViewLayoutParams.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	private final BaiduMap map = new BaiduMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		setBackgroundColor(Color.rgb(236, 232, 224));
	}

	public BaiduMap getMap() {
		return map;
	}

	/**
	 * The body is empty here. The SDK's MapView pauses its map rendering in onPause.
	 */
	public void onPause() {
	}

	public void onResume() {
		invalidate();
	}

	public void onDestroy() {
		removeAllViews();
	}

	@Override
	public void addView(View child, ViewGroup.LayoutParams params) {
		if (params instanceof MapViewLayoutParams) {
			MapViewLayoutParams p = (MapViewLayoutParams) params;
			LayoutParams lp = new LayoutParams(p.width, p.height, Gravity.LEFT | Gravity.TOP);
			int w = Math.max(p.width, 0), h = Math.max(p.height, 0);
			lp.leftMargin = p.point.x - (p.alignX == 2 ? w : p.alignX == 4 ? w / 2 : 0);
			lp.topMargin = p.point.y - (p.alignY == 16 ? h : p.alignY == 32 ? h / 2 : 0);
			params = lp;
		}
		super.addView(child, params);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth(), h = getHeight();
		paint.setColor(Color.rgb(210, 205, 195));
		for (int i = 0; i < w; i += 64) {
			canvas.drawLine(i, 0, i, h, paint);
		}
		for (int i = 0; i < h; i += 64) {
			canvas.drawLine(0, i, w, i, paint);
		}
		MapStatus status = map.getMapStatus();
		if (status == null || status.target == null) {
			return;
		}
		paint.setColor(Color.DKGRAY);
		paint.setTextSize(24);
		canvas.drawText(String.format("%.6f, %.6f", status.target.latitude, status.target.longitude), 8, h - 8, paint);
		MyLocationData loc = map.getLocationData();
		if (map.isMyLocationEnabled() && loc != null) {
			// 256 px per degree at zoom 0, doubled for each zoom level
			double scale = 256 * Math.pow(2, status.zoom) / 360;
			float x = (float) (w / 2 + (loc.longitude - status.target.longitude) * scale);
			float y = (float) (h / 2 - (loc.latitude - status.target.latitude) * scale);
			paint.setColor(Color.argb(60, 30, 120, 230));
			canvas.drawCircle(x, y, Math.max(12, (float) (loc.accuracy / 111000 * scale)), paint);
			paint.setColor(Color.rgb(30, 120, 230));
			canvas.drawCircle(x, y, 10, paint);
		}
	}
}

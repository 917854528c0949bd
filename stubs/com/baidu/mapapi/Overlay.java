// Stand-in for the map SDK's Overlay (com.baidu.mapapi.Overlay): something MapView draws over its
// background. See the README's list of stand-ins.
package com.baidu.mapapi;

import android.graphics.Canvas;

public class Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}
}

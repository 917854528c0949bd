// Stand-in for the map SDK's Projection (com.baidu.mapapi.Projection): turns a point into view
// pixels around the MapView's centre, at 256 * 2^zoom pixels per 360 degrees (no map projection).
// See the README's list of stand-ins.
package com.baidu.mapapi;

import android.graphics.Point;

public class Projection {

	private MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	public Point toPixels(GeoPoint point, Point out) {
		if (out == null) {
			out = new Point();
		}
		// Latitude scales like longitude, unlike the SDK's Mercator map: at zoom 12, one degree
		// spans 2912 pixels.
		double pixelsPerE6 = 256 * Math.pow(2, mapView.zoom) / 360e6;
		int centerLat = mapView.center == null ? 0 : mapView.center.getLatitudeE6();
		int centerLng = mapView.center == null ? 0 : mapView.center.getLongitudeE6();
		out.x = mapView.getWidth() / 2 + (int) ((point.getLongitudeE6() - centerLng) * pixelsPerE6);
		out.y = mapView.getHeight() / 2 - (int) ((point.getLatitudeE6() - centerLat) * pixelsPerE6);
		return out;
	}
}

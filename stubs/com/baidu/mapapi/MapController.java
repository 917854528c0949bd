// Stand-in for the map SDK's MapController (com.baidu.mapapi.MapController): sets the centre and
// zoom level of its MapView. See the README's list of stand-ins.
package com.baidu.mapapi;

public class MapController {

	private MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		mapView.center = point;
		mapView.invalidate();
	}

	/**
	 * Any level is stored and returned as given, with no clamp to the SDK's zoom range.
	 */
	public int setZoom(int zoom) {
		mapView.zoom = zoom;
		mapView.invalidate();
		return zoom;
	}
}

// Stand-in for the map SDK's MapView (com.baidu.mapapi.MapView): a view that draws its overlays
// over a plain background. It draws no map and loads no tiles. See the README's list of stand-ins.
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {

	GeoPoint center;
	int zoom = 12;
	private List<Overlay> overlays = new ArrayList<Overlay>();
	private MapController controller = new MapController(this);
	private Projection projection = new Projection(this);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.rgb(0xE8, 0xE4, 0xD8));
	}

	/** The stand-in shows no zoom controls. */
	public void setBuiltInZoomControls(boolean on) {
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public Projection getProjection() {
		return projection;
	}

	/**
	 * Overlays get only the non-shadow pass, and taps never reach their onTap, which the SDK's
	 * MapView calls.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Overlay overlay : overlays) {
			overlay.draw(canvas, this, false);
		}
	}
}

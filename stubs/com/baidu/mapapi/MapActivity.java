// Stand-in for the map SDK's MapActivity (com.baidu.mapapi.MapActivity): a plain Activity that
// takes the engine manager. See the README's list of stand-ins.
package com.baidu.mapapi;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	protected boolean initMapActivity(BMapManager manager) {
		return manager != null;
	}

	protected abstract boolean isRouteDisplayed();
}

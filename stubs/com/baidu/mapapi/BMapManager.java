// Stand-in for the map SDK's engine manager (com.baidu.mapapi.BMapManager): it takes the key and
// loads no map engine, so every call succeeds. See the README's list of stand-ins.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

	public BMapManager(Context context) {
	}

	public boolean init(String key, MKGeneralListener listener) {
		return true;
	}

	public boolean start() {
		return true;
	}

	public boolean stop() {
		return true;
	}

	public void destroy() {
	}
}

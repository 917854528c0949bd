// Stand-in for the map SDK's engine manager (com.baidu.mapapi.BMapManager): it keeps the key and a
// started flag and loads no map engine. See the README's list of stand-ins.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

	private Context context;
	private String key;
	private boolean started;

	public BMapManager(Context context) {
		this.context = context;
	}

	public boolean init(String key, MKGeneralListener listener) {
		this.key = key;
		return true;
	}

	public boolean start() {
		started = true;
		return true;
	}

	public boolean stop() {
		started = false;
		return true;
	}

	public void destroy() {
		started = false;
		context = null;
	}
}

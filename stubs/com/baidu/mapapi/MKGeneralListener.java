// Stand-in for the map SDK's engine event listener (com.baidu.mapapi.MKGeneralListener); the
// stand-in engine reports no events. See the README's list of stand-ins.
package com.baidu.mapapi;

/**
 * Declares no methods, unlike the SDK's listener, which has network-state and permission-state
 * callbacks.
 */
public interface MKGeneralListener {
}

/*
 * Receiver of DataCenter.notifyData events: an action code, a number and a payload.
 */
package com.dorridex.flashlight;

public interface DataObservable {
    void onDataChange(int action, long params, Object value);
}

/*
 * Keeps a static, process-wide registry of DataObservable listeners and passes events to them.
 * Observers register and unregister themselves. notifyData then calls each registered observer's
 * onDataChange on the caller's own thread. It holds the queue's lock throughout, so registration
 * cannot interleave with a broadcast. AD_LOADED is the only event code defined here.
 */
package com.dorridex.flashlight;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

public class DataCenter {
    public static final int AD_LOADED = 1;
    private static ConcurrentLinkedQueue<DataObservable> mObservableList;
    static {
        mObservableList = new ConcurrentLinkedQueue<>();
    }
    public static void registerObserver(DataObservable observer) {
        if (observer == null) {
            return;
        }
        synchronized (mObservableList) {
            // The contains check stops an observer from being added twice, so it gets one call per
            // event.
            if (!mObservableList.contains(observer)) {
                mObservableList.add(observer);
            }
        }
    }

    public static void unregisterObserver(DataObservable observer) {
        if (observer == null) {
            return;
        }
        synchronized (mObservableList) {
            if (mObservableList.contains(observer)) {
                mObservableList.remove(observer);
            }
        }
    }

    public static void notifyData(int action, long params, Object value) {
        if (mObservableList == null) {
            return;
        }

        synchronized (mObservableList) {
            if (mObservableList.isEmpty()) {
                return;
            }
            Iterator<DataObservable> iterator = mObservableList.iterator();
            while (iterator.hasNext()) {
                iterator.next().onDataChange(action, params, value);
            }
        }
    }
}

/*
 * Checks DataCenter's observer bus through its static methods. Registering an observer twice adds
 * it once, and registering null adds nothing. notifyData calls observers in registration order
 * with the action, params and value it was given, and unregistering stops the calls.
 */
package com.dorridex.flashlight;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class DataCenterTest {

    @Test
    public void observersAreKeptOnceAndCalledInRegistrationOrder() {
        List<String> calls = new ArrayList<>();
        DataObservable first = (action, params, value) -> calls.add("first " + action + " " + params + " " + value);
        DataObservable second = (action, params, value) -> calls.add("second " + action);
        DataCenter.registerObserver(first);
        DataCenter.registerObserver(second);
        // This repeat of first, and the null registration below it, must add no entries: the
        // expected list holds exactly one call per observer.
        DataCenter.registerObserver(first);
        DataCenter.registerObserver(null);
        DataCenter.notifyData(DataCenter.AD_LOADED, 7, "ad");
        // The first observer's text shows that the test expects AD_LOADED to be 1.
        assertEquals(List.of("first 1 7 ad", "second 1"), calls);

        calls.clear();
        DataCenter.unregisterObserver(first);
        DataCenter.notifyData(2, 0, null);
        assertEquals(List.of("second 2"), calls);
        // Observers live in DataCenter's static state across tests, so the test removes second as
        // well.
        DataCenter.unregisterObserver(second);
    }
}

/* Stand-in for the GISM SDK's event object: an event name and its values, built by GismEventBuilder. */
package com.gism.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class GismEvent {
    final String name;
    final Map<String, Object> values = new LinkedHashMap<>();

    GismEvent(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name + " " + values;
    }
}

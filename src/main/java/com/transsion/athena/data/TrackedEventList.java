package com.transsion.athena.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The events a list query found, oldest first.
 */
public class TrackedEventList {
    public final List<TrackedEvent> events = new ArrayList<>();
}

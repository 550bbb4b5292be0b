package com.transsion.gesture.detector.probe;

/**
 * The base of the probes that tell a detector's gestures apart by priority.
 */
public abstract class Probe {
}

package com.tencent.beacon.event.open;

/** Stand-in for the Beacon SDK's event types. */
public enum EventType {
    NORMAL, REALTIME
}

package com.tencent.beacon.event.open;

/** Stand-in for the Beacon SDK's start configuration; it carries no settings. */
public class BeaconConfig {
    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        public BeaconConfig build() {
            return new BeaconConfig();
        }
    }
}

package com.tencent.beacon.event.open;

import java.util.Map;

/** Stand-in for the Beacon SDK's event: it keeps what its builder is given. */
public class BeaconEvent {
    public String code;
    public Map<String, String> params;
    public EventType type;
    public boolean isSucceed;

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final BeaconEvent event = new BeaconEvent();

        public Builder withCode(String code) {
            event.code = code;
            return this;
        }

        public Builder withParams(Map<String, String> params) {
            event.params = params;
            return this;
        }

        public Builder withType(EventType type) {
            event.type = type;
            return this;
        }

        public Builder withIsSucceed(boolean isSucceed) {
            event.isSucceed = isSucceed;
            return this;
        }

        public BeaconEvent build() {
            return event;
        }
    }
}

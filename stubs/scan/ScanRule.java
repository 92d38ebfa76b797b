// Stand-in for FastBle's BleScanRuleConfig (com.clj.fastble, not served by Maven Central), under the
// name the code uses (scan.ScanRule): which devices a scan reports and for how long.
package scan;

import java.util.UUID;

/**
 * Holds a BLE scan's filters and timeout, set through the builder; unlike FastBle, names, fuzzy
 * matching and auto-connect have no getters.
 */
public class ScanRule {
    private UUID[] serviceUuids;
    private String[] deviceNames;
    private boolean fuzzyName;
    private String deviceMac;
    private boolean autoConnect;
    private long scanTimeout = 10000L;

    public UUID[] getServiceUuids() {
        return serviceUuids;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public long getScanTimeout() {
        return scanTimeout;
    }

    public static class ScanRuleBuilder {
        private final ScanRule rule = new ScanRule();

        public ScanRuleBuilder setServiceUuids(UUID[] uuids) {
            rule.serviceUuids = uuids;
            return this;
        }

        public ScanRuleBuilder setDeviceName(boolean fuzzy, String... names) {
            rule.fuzzyName = fuzzy;
            rule.deviceNames = names;
            return this;
        }

        public ScanRuleBuilder setDeviceMac(String mac) {
            rule.deviceMac = mac;
            return this;
        }

        public ScanRuleBuilder setAutoConnect(boolean autoConnect) {
            rule.autoConnect = autoConnect;
            return this;
        }

        public ScanRuleBuilder setScanTimeout(long timeout) {
            rule.scanTimeout = timeout;
            return this;
        }

        /**
         * Unlike FastBle, which builds a fresh rule, this returns the builder's one shared rule.
         */
        public ScanRule build() {
            return rule;
        }
    }
}

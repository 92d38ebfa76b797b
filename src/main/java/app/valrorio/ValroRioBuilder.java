/*
 * Builds connection log entries for automatic and user-started connections. Every entry carries a
 * log_type of connect_type_auto or connect_type_user and a bracketed connect_status label. Failure
 * and disconnect entries also add connect_failed_cause, which is the caller's cause followed by
 * the result of BluetoothStatus.describeStatus. Success and timeout entries carry no cause.
 */
package app.valrorio;

import log.LogEntry;

class ValroRioBuilder {
    /**
     * With Bluetooth off, a cause of "gatt error" is stored as that text followed directly by the
     * Bluetooth-off label, with no separator. When every check passes, the cause is stored
     * unchanged.
     */
    static LogEntry autoFailLog(String cause) { // 自动连接时连接失败
        LogEntry entry = new LogEntry();
        entry.put("log_type", "connect_type_auto");
        entry.put("connect_status", "[失败]");
		entry.put("connect_failed_cause", cause + BluetoothStatus.describeStatus());

        return entry;
    }

    static LogEntry userSuccessLog() { // 手动连接时连接成功
        LogEntry entry = new LogEntry();
        entry.put("log_type", "connect_type_user");
        entry.put("connect_status", "[成功]");

        return entry;
    }

    /**
     * Uses the same connect_status label as userDisconnectLog and differs from it only in
     * log_type.
     */
    static LogEntry autoDisconnectLog(String cause) { // 自动连接时连接之后断连
        LogEntry entry = new LogEntry();
        entry.put("log_type", "connect_type_auto");
        entry.put("connect_status", "[马上又断线]");
		entry.put("connect_failed_cause", cause + BluetoothStatus.describeStatus());

        return entry;
    }

    /**
     * Timeout entries record neither a cause nor the Bluetooth and location status.
     */
    static LogEntry userTimeoutLog() { // 手动连接时连接超时
        LogEntry entry = new LogEntry();
        entry.put("log_type", "connect_type_user");
        entry.put("connect_status", "[超时]");

        return entry;
    }

    /**
     * Has the same fields as autoFailLog except log_type, so that key is the only way to tell the
     * two apart.
     */
    static LogEntry userFailLog(String cause) { // 手动连接时连接失败
        LogEntry entry = new LogEntry();
        entry.put("log_type", "connect_type_user");
        entry.put("connect_status", "[失败]");
		entry.put("connect_failed_cause", cause + BluetoothStatus.describeStatus());

        return entry;
    }

    static LogEntry userDisconnectLog(String cause) { // 手动连接之后连接断连
        LogEntry entry = new LogEntry();
        entry.put("log_type", "connect_type_user");
        entry.put("connect_status", "[马上又断线]");
		entry.put("connect_failed_cause", cause + BluetoothStatus.describeStatus());

        return entry;
    }

    static LogEntry autoSuccessLog() { // 自动连接时连接成功
        LogEntry entry = new LogEntry();
        entry.put("log_type", "connect_type_auto");
        entry.put("connect_status", "[成功]");

        return entry;
    }
}

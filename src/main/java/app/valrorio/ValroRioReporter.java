/*
 * Public entry points that build one connection log entry per outcome through ValroRioBuilder and
 * pass it to LogSender.send. Each call builds a fresh entry, so the status appended to a failure
 * or disconnect cause reflects the device state at the moment of reporting.
 */
package app.valrorio;

import log.LogEntry;
import report.LogSender;

public class ValroRioReporter {
    public static void reportAutoSuccess() { // 自动连接成功
        LogSender.send(ValroRioBuilder.autoSuccessLog());
    }

    /**
     * The cause is stored with the current Bluetooth and location status appended by the builder.
     */
    public static void reportAutoFailure(String cause) { // 自动连接失败
		LogEntry logEntry = ValroRioBuilder.autoFailLog(cause);
        LogSender.send(logEntry);
    }

    /**
     * Builds and sends nothing.
     */
    public static void reportNothing() {
    }

    public static void reportAutoDisconnect(String cause) { // 自动连接成功又断连
		LogEntry logEntry = ValroRioBuilder.autoDisconnectLog(cause);
		LogSender.send(logEntry);
    }

    public static void reportUserSuccess() { // 手动连接成功
		LogEntry logEntry = ValroRioBuilder.userSuccessLog();
		LogSender.send(logEntry);
    }

    public static void reportUserFailure(String cause) { // 手动连接失败
		LogEntry logEntry = ValroRioBuilder.userFailLog(cause);
		LogSender.send(logEntry);
    }

    public static void reportUserTimeout() { // 手动连接超时
		LogEntry logEntry = ValroRioBuilder.userTimeoutLog();
		LogSender.send(logEntry);
    }

    public static void reportUserDisconnect(String cause) { // 手动连接成功又断连
		LogEntry logEntry = ValroRioBuilder.userDisconnectLog(cause);
		LogSender.send(logEntry);
    }
}

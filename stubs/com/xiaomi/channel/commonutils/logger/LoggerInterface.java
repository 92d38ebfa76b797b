// Stand-in for the Xiaomi push SDK's LoggerInterface (vendor jar, not served by any registry).
package com.xiaomi.channel.commonutils.logger;

public interface LoggerInterface {
    void setTag(String tag);

    void log(String content);

    void log(String content, Throwable t);
}

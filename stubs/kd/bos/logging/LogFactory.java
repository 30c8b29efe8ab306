/*
 * Stand-in for the platform's log factory, handed on to slf4j.
 */
package kd.bos.logging;

import org.slf4j.LoggerFactory;

public final class LogFactory {
    private LogFactory() {
    }

    public static Log getLog(Class<?> type) {
        return new Log(LoggerFactory.getLogger(type));
    }
}

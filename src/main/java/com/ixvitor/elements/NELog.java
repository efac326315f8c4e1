package com.ixvitor.elements;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Log do mod: repassa ao logger Log4j 2 de nome {@link Reference#NAME}, o que o Forge da a cada mod.
 */
public final class NELog {

    private static final Logger LOG = LogManager.getLogger(Reference.NAME);

    private NELog() {}

    public static void info(String msg) {
        LOG.info(msg);
    }

    public static void warn(String msg) {
        LOG.warn(msg);
    }

    public static void error(String msg) {
        LOG.error(msg);
    }

    public static void error(String msg, Throwable t) {
        LOG.error(msg, t);
    }

    public static void debug(String msg) {
        LOG.debug(msg);
    }
}

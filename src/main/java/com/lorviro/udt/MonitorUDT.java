/*
 * Holds a static initializer that requests an SLF4J logger for the class without storing it, plus
 * a toString override.
 */
package com.lorviro.udt;

import org.slf4j.LoggerFactory;

public final class MonitorUDT {

    static {
        LoggerFactory.getLogger(MonitorUDT.class);
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder(1024);
        builder.append("\n\t");
        // Always fails with a NullPointerException
        throw null;
    }

}

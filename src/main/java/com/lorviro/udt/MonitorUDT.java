package com.lorviro.udt;

import logging.Logging;

/**
 * The logger lookup runs once, when the class is first initialized.
 */
public final class MonitorUDT {

    static {
        Logging.getLogger(MonitorUDT.class);
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder(1024);
        builder.append("\n\t");
        // Always fails with a NullPointerException
        throw null;
    }

}

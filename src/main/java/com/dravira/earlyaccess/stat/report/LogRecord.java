/*
 * Turns a record into one newline-terminated line: getKey() uses the subclass's full form and
 * serialize() its field form, and both are final so every subclass keeps the trailing newline.
 */
package com.dravira.earlyaccess.stat.report;

import com.dravira.earlyaccess.core.stat.StatRecord;

public abstract class LogRecord implements StatRecord {

    private static final String NEWLINE = "\n";

    public abstract StringBuilder buildFull();

    protected abstract StringBuilder buildFields();

    public abstract String getEventType();

    @Override
    public final String getKey() {
        return buildFull().append(NEWLINE).toString();
    }

    @Override
    public final String serialize() {
        return buildFields().append(NEWLINE).toString();
    }
}

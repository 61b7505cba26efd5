package com.dravira.earlyaccess.chat.kit.conversation.span;

/**
 * A span of a draft kept as plain data (SpannedMessageContent): where it starts and ends, its
 * Spannable flags, and either its label (a mentioned user id) or the selected mark (mention of
 * everyone).
 */
public class SpanInfo {
    private int start;
    private int end;
    private int flags;
    private String label;
    private boolean selected;

    public SpanInfo() {
    }

    public SpanInfo(int start, int end, int flags) {
        this.start = start;
        this.end = end;
        this.flags = flags;
    }

    /**
     * Start offset of the span.
     */
    public int getStart() {
        return start;
    }

    /**
     * End offset of the span.
     */
    public int getEnd() {
        return end;
    }

    /**
     * Spannable flags of the span.
     */
    public int getFlags() {
        return flags;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

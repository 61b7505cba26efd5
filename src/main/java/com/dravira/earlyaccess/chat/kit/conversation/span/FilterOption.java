/*
 * Mutable holder for one filter choice: kind, count and limit are set at construction, and a
 * selection flag and label are set later.
 */
package com.dravira.earlyaccess.chat.kit.conversation.span;

public class FilterOption {
    private int kind;

    private int count;
    private int limit;
    /**
     * selected starts false and label starts null until their setters run.
     */
    private boolean selected;
    private String label;

    /**
     * No range checks: any int is stored as given for kind, count and limit.
     */
    public FilterOption(int kind, int count, int limit) {
        this.kind = kind;
        this.count = count;
        this.limit = limit;
    }

    public int getCount() {
        return count;
    }

    public int getLimit() {
        return limit;
    }

    public int getKind() {
        return kind;
    }

    public String getLabel() {
        return label;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}

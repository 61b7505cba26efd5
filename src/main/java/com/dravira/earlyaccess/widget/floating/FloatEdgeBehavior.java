/*
 * Lets callers hide a floating view toward its screen edge and show it again.
 */
package com.dravira.earlyaccess.widget.floating;

public interface FloatEdgeBehavior {
    void showFromEdge();
    void hideToEdge();
}

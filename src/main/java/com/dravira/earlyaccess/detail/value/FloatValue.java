/*
 * Boxes one float in a public, reassignable field that is shared by reference.
 */
package com.dravira.earlyaccess.detail.value;

public class FloatValue {
    public float value;

    public FloatValue(float value) {
        this.value = value;
    }
}

package com.dravira.earlyaccess;

/**
 * Attribute sets of the app's custom views, read by index with obtainStyledAttributes.
 */
public final class ResourceIds {
    private ResourceIds() {}

    public static final class Styleable {
        /** scaleMode, circle, radius, bottomLeftRadius, bottomRightRadius, topLeftRadius, topRightRadius, strokeColor, strokeWidth */
        public static final int[] RoundImageView = R.styleable.RoundImageView;
        /** fillColor, borderRadius, borderColor, clipEnabled, type */
        public static final int[] RoundView = R.styleable.RoundView;
        /** maxHeight */
        public static final int[] MaxHeightScrollerView = R.styleable.MaxHeightScrollerView;

        private Styleable() {}
    }
}

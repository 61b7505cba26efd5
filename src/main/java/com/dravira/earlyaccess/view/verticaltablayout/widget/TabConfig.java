package com.dravira.earlyaccess.view.verticaltablayout.widget;

/**
 * Looks of one tab, built by a TabAdapter.
 */
public class TabConfig {

    /** Title text of a tab, with its size (sp) and its colours when selected and not. */
    public static class Badge {
        final String title;
        final int textSize;
        final int selectedColor;
        final int normalColor;

        private Badge(Builder builder) {
            title = builder.title;
            textSize = builder.textSize;
            selectedColor = builder.selectedColor;
            normalColor = builder.normalColor;
        }

        public static class Builder {
            private String title = "";
            private int textSize = 14;
            private int selectedColor = 0xFF000000;
            private int normalColor = 0xFF666666;

            public Builder setTitle(String title) {
                this.title = title;
                return this;
            }

            public Builder setTextSize(int textSizeSp) {
                this.textSize = textSizeSp;
                return this;
            }

            public Builder setTextColor(int selectedColor, int normalColor) {
                this.selectedColor = selectedColor;
                this.normalColor = normalColor;
                return this;
            }

            public Badge build() {
                return new Badge(this);
            }
        }
    }
}

/*
 * Holds one collage cell's pixel position and size; CollageLayout fills these in and CollageMaker
 * draws into them.
 */
package com.dravira.earlyaccess.chat.kit.utils.collage;

class BitmapSlot {
    /**
     * Static, so one value is shared by every slot.
     */
    public static int divide = 1;

    public float left;
    public float top;

    public float width;
    public float height;

    public int index = -1;


    @Override
    public String toString() {
        return "MyBitmap [x=" + left + ", y=" + top + ", width=" + width
                + ", height=" + height + ", divide=" + divide + ", index="
                + index + "]";
    }
}

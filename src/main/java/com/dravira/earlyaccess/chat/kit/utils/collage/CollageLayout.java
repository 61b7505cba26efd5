/*
 * Computes where each of up to nine images sits in a collage of square cells. layout picks a row
 * and column grid from the count and fills it row by row with equal cells inside an outer padding.
 * For counts that leave the top row partly filled, it then drops the leading cells and shifts the
 * rest so they sit centred over the row below.
 */
package com.dravira.earlyaccess.chat.kit.utils.collage;

import com.dravira.earlyaccess.chat.kit.toast.AppUtils;

import java.util.LinkedList;
import java.util.List;

public class CollageLayout {

    /**
     * @param bitmapWidth  bitmap width
     * @param bitmapHeight bitmap height
     * @param count        bitmap count
     * @return cellInfos
     */
    public static List<BitmapSlot> layout(int bitmapWidth, int bitmapHeight, int count) {
        GridSize GridSize = sizeFor(count);

        int padding = AppUtils.dpToPx(3);
        int gap = AppUtils.dpToPx(2);

        // The division is done on ints, so the width is truncated to whole pixels before it
        // becomes a float; e.g. width 300 with padding 9 and gap 6 over 3 columns gives
        // (300-18-12)/3 = 90.
        float cellWidth = (bitmapWidth - padding * 2 - (GridSize.columns - 1) * gap) / GridSize.columns;
        List<BitmapSlot> cellLists = new LinkedList<>();

        for (int j = 0; j < GridSize.rows; j++) {
            for (int i = 0; i < GridSize.columns; i++) {
                BitmapSlot cell = new BitmapSlot();
                // Rows also step by cellWidth, so cells are square and their vertical placement
                // depends only on the width.
                cell.top = padding + j * gap + j * cellWidth;
                cell.left = padding + i * gap + i * cellWidth;
                cell.height = cellWidth;
                cell.width = cellWidth;
                cellLists.add(cell);
            }
        }

        // Removal comes before alignment because the align methods index into the shortened list;
        // e.g. for 3 the 2x2 list loses its top-left cell, leaving top-right, bottom-left and
        // bottom-right.
        switch (count) {
            case 3:
                cellLists.remove(0);
                alignThree(cellLists);
                break;
            case 5:
                cellLists.remove(0);
                alignFive(cellLists);
                break;
            case 7:
                cellLists.remove(0);
                cellLists.remove(0);
                alignSeven(cellLists);
                break;
            case 8:
                cellLists.remove(0);
                alignEight(cellLists);
                break;
            default:
                break;

        }

        return cellLists;
    }

    /**
     * After removal for five, the list starts with the two right-hand top cells; each moves left
     * to the midpoint of a pair of bottom cells, so the pair sits centred over the three below.
     */
    private static void alignFive(List<BitmapSlot> cellLists) {
        cellLists.get(0).left = (cellLists.get(3).left + cellLists.get(2).left) / 2;
        cellLists.get(1).left = (cellLists.get(1).left + cellLists.get(3).left) / 2;
    }

    /**
     * The single remaining top-row cell takes the mean left edge of the middle row, which is the
     * centre column's.
     */
    private static void alignSeven(List<BitmapSlot> cellLists) {
        cellLists.get(0).left = (cellLists.get(1).left + cellLists.get(2).left + cellLists.get(3).left) / 3;

    }

    private static void alignThree(List<BitmapSlot> cellLists) {
        cellLists.get(0).left = (cellLists.get(1).left + cellLists.get(2).left) / 2;
    }

    private static void alignEight(List<BitmapSlot> cellLists) {
        cellLists.get(0).left = (cellLists.get(2).left + cellLists.get(3).left) / 2;
        cellLists.get(1).left = (cellLists.get(3).left + cellLists.get(4).left) / 2;
    }

    /**
     * Counts outside 2 to 9, including 0 and 1, get a single 1x1 cell.
     */
    private static GridSize sizeFor(int count) {
        switch (count) {
            case 2:
                return new GridSize(1, 2, count);
            case 4:
            case 3:
                return new GridSize(2, 2, count);
            case 6:
            case 5:
                return new GridSize(2, 3, count);
            case 7:
            case 8:
            case 9:
                return new GridSize(3, 3, count);
            default:
                return new GridSize(1, 1, count);
        }
    }

    // 列数、行数、图片数量
    private static class GridSize {
        int rows;
        int columns;
        int count;

        public GridSize(int rows, int columns, int count) {
            this.rows = rows;
            this.columns = columns;
            this.count = count;
        }

        @Override
        public String toString() {
            return "ColumnRowCount [rows=" + rows + ", columns=" + columns
                    + ", count=" + count + "]";
        }

    }
}

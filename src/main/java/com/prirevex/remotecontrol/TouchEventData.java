/*
 * Holds one touch event in a flat int array: a header set by setTouchEventData, then up to ten
 * points of nine ints each. setTouchEventData must come first for each event, because setOnePoint
 * ignores any index at or beyond the current pointCount. InputSenderAdapter reuses one instance
 * for every motion event.
 */
package com.prirevex.remotecontrol;

public class TouchEventData {
    private final int MAX_TOUCH_POINTS = 10;
    private int action;
    private int pointCount;
    private int actionIndex;
    private int[] pointCoords;
    private int srcMaxX;
    private int srcMaxY;

    public TouchEventData(){
        // Ten points × nine ints = 90 slots.
        pointCoords = new int[MAX_TOUCH_POINTS * 9];
    }

    public void setOnePoint(int index,int x,int y,int id,int contactSize,int pressure,int isDianMoHuaMo,int isHuaJiaoLaYangYaBi,int biFangZhuangGao,int orientation){

        // With pointCount 2, index 2 or higher is ignored, so stale data from a longer earlier
        // event is not overwritten.
        if (index >= pointCount){
            return;
        }

        // Point i occupies slots i*9 to i*9+8, e.g. index 1 uses slots 9–17 in the order written
        // below.
        pointCoords[index * 9 + 0] = x;
        pointCoords[index * 9 + 1] = y;
        pointCoords[index * 9 + 2] = id;
        pointCoords[index * 9 + 3] = contactSize;
        pointCoords[index * 9 + 4] = pressure;
        pointCoords[index * 9 + 5] = isDianMoHuaMo;
        pointCoords[index * 9 + 6] = isHuaJiaoLaYangYaBi;
        pointCoords[index * 9 + 7] = biFangZhuangGao;
        pointCoords[index * 9 + 8] = orientation;

    }

    public void setTouchEventData(int action,int pointCount,int actionIndex,int srcMaxX,int srcMaxY){
        this.action = action;
        this.pointCount = pointCount;
        this.actionIndex = actionIndex;
        this.srcMaxX = srcMaxX;
        this.srcMaxY = srcMaxY;
    }
    
}

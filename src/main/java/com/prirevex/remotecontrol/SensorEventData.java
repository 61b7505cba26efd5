/*
 * Plain holder for one sensor reading; values always has three elements.
 */
package com.prirevex.remotecontrol;

public class SensorEventData {
    public int type;
    public int accuracy;
    public final float[] values = new float[3];
    public long timestamp;
}

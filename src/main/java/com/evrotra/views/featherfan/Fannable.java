/*
 * Contract for a fan background: takes touch polar coordinates, the centre, item boundary angles,
 * item levels, the highlight and the level.
 */
package com.evrotra.views.featherfan;

public interface Fannable {

    void setTouchCoords(double radius, double angle);

    void setCenter(int x, int y);

    void setAngles(float[] angles);

    void setAngleLevels(int[] levels);

    void bg_setHighlightIndex(int index);

    void setLevel(float level);
}

/*
 * Contract for views laid out around a fan centre, with a child gravity, distance and sweep-angle
 * spec for each level.
 */
package com.evrotra.views.featherfan;

public interface FanView {
    void setCenter(int x, int y);

    void setFanParams(int childGravity, int childDist, int sweepAngleSpec);
}

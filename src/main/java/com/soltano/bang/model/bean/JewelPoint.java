/*
 * Mutable point with its own text position and a percent, built empty or from x and y.
 */
package com.soltano.bang.model.bean;

public class JewelPoint {
    public int x;
    public int y;
    public int textX;
    public int textY;
    public float percent;

    public JewelPoint() {
    }

    public JewelPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }
}

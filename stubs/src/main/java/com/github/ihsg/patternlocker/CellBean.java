// Stand-in for PatternLocker's cell: its id (0-8, row by row), centre, radius and hit state.
package com.github.ihsg.patternlocker;

public class CellBean {

    public final int id;
    public final float x, y, radius;
    public boolean isHit;

    public CellBean(int id, float x, float y, float radius) {
        this.id = id;
        this.x = x;
        this.y = y;
        this.radius = radius;
    }
}

/*
 * Mutable pair of float x and y coordinates, both starting at 0.
 */
package model.result;

/**
 * Coordinate position.
 */
public class Position {
    private float x = 0F;
    private float y = 0F;

    public float getX() {
        return this.x;
    }

    public float getY() {
        return this.y;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }
}

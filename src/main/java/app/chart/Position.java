package app.chart;

/**
 * Position in the chart. We use two floats to store the abscissa and ordinate.
 */

public class Position {
    /**
     * Both coordinates are 0 until set.
     */
    private float x = 0;
    private float y = 0;

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setX(float x){
        this.x = x;
    }

    public void setY(float y){
        this.y = y;
    }
}

/*
 * Read-only minimum and maximum heart rate values; nothing here assigns them.
 */
package app.model3;

public class HeartRateRange {
    private int maxValue;
    private int minValue;

    public int getMinValue() {
        return this.minValue;
    }

    public int getMaxValue() {
        return this.maxValue;
    }
}

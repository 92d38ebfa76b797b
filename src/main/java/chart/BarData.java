package chart;

/**
 * One stacked bar of the hour/day trend charts (Day_Hours_Trends): the reading count of each level in one bucket.
 */
public class BarData {
    private final int[] values;

    public BarData(int[] values) {
        this.values = values;
    }

    public int[] getValues() {
        return values;
    }
}

package chart;

import java.util.ArrayList;
import java.util.List;

/**
 * One line of DynamicLineView: its colour, values (a negative value leaves a gap), the labels
 * drawn under the points, the stroke width and the point radius.
 */
public class LineSeries {
    private int color;
    private ArrayList<Integer> values;
    private ArrayList<String> labels = new ArrayList<String>();
    private float strokeWidth;
    private float radius;

    public LineSeries(int color, ArrayList<Integer> values, List<?> labels, float strokeWidth, float radius) {
        this.color = color;
        this.values = values;
        for (Object label : labels) {
            this.labels.add(String.valueOf(label));
        }
        this.strokeWidth = strokeWidth;
        this.radius = radius;
    }

    public int getColor() {
        return color;
    }

    public ArrayList<Integer> getValues() {
        return values;
    }

    public ArrayList<String> getLabels() {
        return labels;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public float getRadius() {
        return radius;
    }
}

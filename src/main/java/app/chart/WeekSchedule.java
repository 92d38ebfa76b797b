/*
 * Holds a week of alarms as a list of Alarm lists with matching labels, an enabled flag, and a day
 * list that stays empty until setDays supplies one.
 */
package app.chart;

import java.util.ArrayList;

/**
 * The model of the arraylist of alarm, like the dataset of the chart.
 */

public class WeekSchedule {
    private boolean enabled = false;
    private ArrayList<Integer> days = new ArrayList<Integer>();
    private ArrayList<ArrayList<Alarm>> items = new ArrayList<ArrayList<Alarm>>();
    private ArrayList<String> labels = new ArrayList<String>();

    public WeekSchedule(boolean enabled, ArrayList<ArrayList<Alarm>> items, ArrayList<String> labels) {
        this.enabled = enabled;
        // Lists are stored as given, not copied, and the getters return the same references, so
        // caller changes show up here.
        this.items = items;
        this.labels = labels;
    }

    public ArrayList<Integer> getDays() {
        return days;
    }

    public ArrayList<String> getLabels() {
        return labels;
    }

    public ArrayList<ArrayList<Alarm>> getItems() {
        return items;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setDays(ArrayList<Integer> days){
        this.days = days;
    }
}

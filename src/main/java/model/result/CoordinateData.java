/*
 * Serializable chart data holding nested lists of BpLevelItem, a list of date strings, integer
 * averages and a bpToKpa flag, built either empty or from supplied lists.
 */
package model.result;

import java.io.Serializable;
import java.util.ArrayList;

public class CoordinateData implements Serializable {

    /**
     * Initialised to true, but both constructors overwrite it: the no-arg one sets false and the
     * other uses its argument.
     */
    private boolean bpToKpa = true;
    private ArrayList<Integer> aveValues = new ArrayList();
    private ArrayList<ArrayList<BpLevelItem>> values = new ArrayList();
    private ArrayList<String> dates = new ArrayList();

    /**
     * The getters return the live lists, so callers can add to them in place.
     */
    public ArrayList<Integer> getAveValues() {
        return this.aveValues;
    }

    public ArrayList<String> getDates() {
        return this.dates;
    }

    public ArrayList<ArrayList<BpLevelItem>> getValues() {
        return this.values;
    }

    public boolean isBpToKpa() {
        return this.bpToKpa;
    }

    public void setAveValues(ArrayList<Integer> aveValues) {
        this.aveValues = aveValues;
    }

    @Override
    public String toString() {
        return "ResultsCoordinateData{" +
                "isBpToKpa=" + bpToKpa +
                ", aveValues=" + aveValues +
                ", values=" + values +
                ", dates=" + dates +
                '}';
    }

    public CoordinateData() {
        this.bpToKpa = false;
    }

    /**
     * Keeps references to the given lists rather than copies, so later changes by the caller show
     * up here; aveValues stays an empty list until setAveValues is called.
     */
    public CoordinateData(boolean bpToKpa, ArrayList<ArrayList<BpLevelItem>> values, ArrayList<String> dates) {

        this.bpToKpa = bpToKpa;
        this.values = values;
        this.dates = dates;
    }
}

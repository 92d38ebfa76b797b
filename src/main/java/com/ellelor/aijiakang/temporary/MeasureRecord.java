/*
 * Holds one measure entry: an id, three integer readings, a text label and two fixed placeholder
 * strings that the two placeholder getters return unchanged. The one-argument constructor leaves
 * the readings at 0 and the label empty. The full constructor sets every value, including a label
 * that may be null. Every field is read through a getter, and none has a setter.
 */
package com.ellelor.aijiakang.temporary;

public class MeasureRecord {
    private int    id;
    private int    firstValue  = 0;
    private int    secondValue = 0;
    private int    thirdValue  = 0;
    private String label       = "";
    private final String datePlaceholder = "  -- / --  ";
    private final String dateTimePlaceholder = " - -月 - -日 - - : - -";

    public MeasureRecord(int id) {
        this.id = id;
    }

    public MeasureRecord(int id, int firstValue, int secondValue, int thirdValue, String label) {
        this.id = id;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.thirdValue = thirdValue;
        this.label = label;
    }

    public int getFirstValue() { return firstValue; }
    public int getSecondValue() { return secondValue; }
    public int getThirdValue() { return thirdValue; }
    public String getLabel() { return label; }
    public int getId() { return id; }

    public String getDateTimePlaceholder() {
        return dateTimePlaceholder;
    }

    public String getDatePlaceholder() {
        return datePlaceholder;
    }
}

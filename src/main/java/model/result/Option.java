/*
 * Selectable choice pairing a display label with a string value; after construction only the
 * selected flag can change.
 */
package model.result;

public class Option {
    private String label = "";
    private String value = "";
    private boolean selected = false;

    public Option() {
    }

    /**
     * Unlike the no-arg constructor's empty-string defaults, this one stores whatever strings are
     * passed, null included.
     */
    public Option(String label, String value, boolean selected) {
        this.label = label;
        this.selected = selected;
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }

    public String getLabel() {
        return this.label;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

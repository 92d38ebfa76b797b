/*
 * Base for list records, holding a display text and a selected flag; MeasureRecord extends it and
 * reads selected through its own isSelected.
 */
package model.result;

/**
 * Base record data
 */
public class BaseRecord {
    protected String text = "";
    protected boolean selected = false;

    public BaseRecord() {
    }

    public String getText() {
        return this.text;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setText(String text) {
        this.text = text;
    }
}

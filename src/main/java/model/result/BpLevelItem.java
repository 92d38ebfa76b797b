/*
 * Serializable entry with a value, a level, a flag and a selection state, grouped in nested lists
 * by CoordinateData.
 */
package model.result;

import java.io.Serializable;

public class BpLevelItem implements Serializable {
    private int value = 0;
    private boolean flag = false;
    private boolean selected = false;
    private int level = 0;

    public int getLevel() {
        return this.level;
    }

    public int getValue() {
        return this.value;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public BpLevelItem() {
        this.flag = false;
        this.selected = false;
        this.level = 0;
        this.value = 0;
    }

    /**
     * Builds an item that starts unselected; selection changes only through setSelected, and value
     * and level stay as given.
     */
    public BpLevelItem(int value, boolean flag, int level) {
        this.selected = false;
        this.value = value;
        this.flag = flag;
        this.level = level;
    }
}

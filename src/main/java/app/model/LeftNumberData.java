package app.model;

/**
 * A page of data with the number of entries still to fetch.
 */
public class LeftNumberData {
    private String data;
    private int leftNumber;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getLeftNumber() {
        return leftNumber;
    }

    public void setLeftNumber(int leftNumber) {
        this.leftNumber = leftNumber;
    }
}

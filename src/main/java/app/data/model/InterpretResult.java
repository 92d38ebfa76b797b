package app.data.model;

/**
 * Personalised report text the interpretation service returns for a reading.
 */
public class InterpretResult {
    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}

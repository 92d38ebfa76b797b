package app.model2;

/**
 * Holds a name, a count and an int array, which start as an empty string, zero and a zero-length
 * array; getValues returns the stored array itself, not a copy.
 */
public class ValueHolder {
	private String name;
	private int count;
	private int[] values;

	public ValueHolder(){
		this.name = "";
		this.count = 0;
		this.values = new int[0];
	}
	
	public String getName(){
		return this.name;
	}
	
	public int[] getValues(){
		return this.values;
	}

	public int getCount() {
		return this.count;
	}
	
}

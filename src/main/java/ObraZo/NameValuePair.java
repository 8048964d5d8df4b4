/*
 * Holds a name and a single value, plus a list of extra values that is created on the first
 * addValue.
 */
package ObraZo;

import java.util.Vector;

public class NameValuePair {

	public NameValuePair() {
		this("", "");
	}
	
	public NameValuePair(String name, String value) {
		this.name = name;
        this.value = value;
	}
	
	public String getName() {
		return this.name;
	}

	public String getValue() {
		return this.value;
	}
	
	public void addValue(String value) {
		if (this.values == null) {
			this.values = new Vector<String>();
		}
		this.values.add(value);
	}
	
	/**
	 * Returns false when no value has been added or the argument is null. Null entries are
	 * skipped, and the comparison ignores case, so "Yes" matches "yes".
	 */
	public boolean containsValue(String value) {
		
		if (this.values == null || value == null) {
			return false;
		} else {
			for (int i = 0; i < this.values.size(); i++) {
				String testValue = (String)this.values.get(i);
				if (testValue != null && value.equalsIgnoreCase(testValue)) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	@Override
	public Object clone() {
    	// The copy holds only the name and value; values added with addValue are not carried over.
    	return new NameValuePair(this.name, this.value);
	}
	
    protected String name;
    protected String value;
    protected Vector values;
}

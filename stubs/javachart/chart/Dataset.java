// Stand-in for the javachart.chart library, which no registry serves: a named series of Datum.
package javachart.chart;

import java.util.Vector;

public class Dataset {
	private final String name;
	private final Vector data = new Vector();

	Dataset(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * The Datum elements themselves; callers append to and remove from it.
	 */
	public Vector getData() {
		return data;
	}

	public Datum getDataElementAt(int i) {
		return (Datum) data.elementAt(i);
	}
}

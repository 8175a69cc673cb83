// Stand-in for the javachart.chart library, which no registry serves: one data point.
package javachart.chart;

public class Datum {
	private double x;
	private double y;
	private String label;

	/**
	 * The flag and the Globals are taken as callers hand them; this stand-in needs neither.
	 */
	public Datum(double x, double y, String label, boolean flag, Globals globals) {
		this.x = x;
		this.y = y;
		this.label = label;
	}

	public double getX() {
		return x;
	}

	public void setX(double x) {
		this.x = x;
	}

	public double getY() {
		return y;
	}

	public void setY(double y) {
		this.y = y;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}

// Stand-in for the javachart.chart library, which no registry serves: the plot area's corners as
// fractions of the component's width and height, measured from its bottom-left corner.
package javachart.chart;

public class Plotarea {
	private double llX = 0.15;
	private double llY = 0.15;
	private double urX = 0.85;
	private double urY = 0.9;

	public double getLlX() {
		return llX;
	}

	public void setLlX(double d) {
		llX = d;
	}

	public double getLlY() {
		return llY;
	}

	public double getUrX() {
		return urX;
	}

	public void setUrX(double d) {
		urX = d;
	}

	public double getUrY() {
		return urY;
	}
}

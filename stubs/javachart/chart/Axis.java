// Stand-in for the javachart.chart library, which no registry serves: an axis whose ends are set
// or, where set to Double.NEGATIVE_INFINITY, taken from the chart's data; the y axis may be log10.
package javachart.chart;

public class Axis {
	private final Chart chart;
	private double start = Double.NEGATIVE_INFINITY;
	private double end = Double.NEGATIVE_INFINITY;
	private boolean logScaling = false;

	Axis(Chart chart) {
		this.chart = chart;
	}

	public void setAxisStart(double d) {
		start = d;
	}

	public void setAxisEnd(double d) {
		end = d;
	}

	/**
	 * The start in force, the automatic one included.
	 */
	public double getAxisStart() {
		return start == Double.NEGATIVE_INFINITY ? chart.dataRange(this)[0] : start;
	}

	public double getAxisEnd() {
		return end == Double.NEGATIVE_INFINITY ? chart.dataRange(this)[1] : end;
	}

	public void setLogScaling(boolean b, Chart c) {
		logScaling = b;
	}

	public boolean getLogScaling() {
		return logScaling;
	}

	double scaled(double v) {
		return logScaling ? Math.log10(v) : v;
	}

	double unscaled(double v) {
		return logScaling ? Math.pow(10, v) : v;
	}
}

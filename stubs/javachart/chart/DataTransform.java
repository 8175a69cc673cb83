// Stand-in for the javachart.chart library, which no registry serves: turns a pixel of the last
// paint into the data values under it.
package javachart.chart;

import java.awt.Point;

public class DataTransform {
	private final Chart chart;

	public DataTransform(Chart chart) {
		this.chart = chart;
	}

	public Datum pointToDatum(Point p) {
		return new Datum(chart.xValue(p.x), chart.yValue(p.y), null, false, chart.getGlobals());
	}
}

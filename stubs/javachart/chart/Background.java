// Stand-in for the javachart.chart library, which no registry serves: the chart's background.
package javachart.chart;

public class Background {
	private final Gc gc = new Gc(java.awt.Color.white);

	public Gc getGc() {
		return gc;
	}
}

// Stand-in for the javachart.chart library, which no registry serves: drawing attributes.
package javachart.chart;

import java.awt.Color;

public class Gc {
	private final Color fillColor;

	Gc(Color fillColor) {
		this.fillColor = fillColor;
	}

	public Color getFillColor() {
		return fillColor;
	}
}

// Stand-in for the javachart.chart library, which no registry serves: what callers read of a
// legend's layout. Positions and sizes are fractions of the component's width and height.
package javachart.chart;

public interface LegendInterface {
	double getLlX();

	double getLlY();

	double getIconHeight();

	double getIconGap();
}

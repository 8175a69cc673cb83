// Stand-in for the javachart.chart library, which no registry serves: the chart-wide settings
// that every Datum is handed. This stand-in keeps none.
package javachart.chart;

public class Globals {
}

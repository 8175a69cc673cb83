package custom;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Path2D;
import java.util.Arrays;

import javachart.chart.Chart;
import javachart.chart.Dataset;
import javachart.chart.Datum;

/**
 * The chart behind CiscoChartPanel: lines, bars, stacked bars, areas and stacked areas. Stacked
 * types add up the datasets in array order, point by point.
 */
public class CiscoChart extends Chart {
	int chartType = CiscoChartPanel.LINE;

	/**
	 * One entry per dataset slot. A dataset set false is neither drawn nor hit; stacked types keep
	 * its place.
	 */
	public boolean[] datasetVis = new boolean[MAX_DATASETS];

	// The y range in force, taken once a paint.
	private double yLow, yHigh;

	public CiscoChart() {
		Arrays.fill(datasetVis, true);
	}

	public int getChartType() {
		return chartType;
	}

	public void setChartType(int type) {
		chartType = type;
	}

	private boolean isStacked() {
		return chartType == CiscoChartPanel.STACK_BAR || chartType == CiscoChartPanel.STACK_AREA;
	}

	private double y(int i, int k) {
		Dataset d = getDatasets()[i];
		return k < d.getData().size() ? d.getDataElementAt(k).getY() : 0;
	}

	/**
	 * The top of point k of dataset i as drawn: its y, or for stacked types the sum of the y
	 * values of datasets 0 to i at that point.
	 */
	private double top(int i, int k) {
		double sum = 0;
		for (int j = isStacked() ? 0 : i; j <= i; j++) {
			sum += y(j, k);
		}
		return sum;
	}

	private double bottom(int i, int k) {
		return isStacked() && i > 0 ? top(i - 1, k) : 0;
	}

	/**
	 * Pixel y of a value, kept within the y range in force so that a baseline of 0 sits on the
	 * plot's edge where 0 is out of range, as on a log scale.
	 */
	private double py(double y) {
		return yPixel(Math.max(yLow, Math.min(yHigh, y)));
	}

	protected double rangeValue(int i, int k, boolean isX) {
		if (isX) {
			return super.rangeValue(i, k, isX);
		}
		return datasetVis[i] ? top(i, k) : Double.NaN;
	}

	protected void drawData(Graphics2D g) {
		Dataset[] data = getDatasets();
		int n = getNumDatasets();
		double s = getYAxis().getAxisStart(), e = getYAxis().getAxisEnd();
		yLow = Math.min(s, e);
		yHigh = Math.max(s, e);
		for (int i = 0; i < n; i++) {
			int m = data[i].getData().size();
			if (!datasetVis[i] || m == 0) {
				continue;
			}
			Color c = getDatasetColor(i);
			g.setColor(c);
			if (chartType == CiscoChartPanel.BAR || chartType == CiscoChartPanel.STACK_BAR) {
				// Bars take 0.8 of the spacing of the dataset's points; side by side, each dataset
				// a share of it.
				double step = m > 1 ? (xPixel(data[i].getDataElementAt(m - 1).getX())
						- xPixel(data[i].getDataElementAt(0).getX())) / (m - 1) : 10;
				double width = 0.8 * Math.abs(step);
				int shares = chartType == CiscoChartPanel.BAR ? n : 1;
				int share = chartType == CiscoChartPanel.BAR ? i : 0;
				for (int k = 0; k < m; k++) {
					Datum dt = data[i].getDataElementAt(k);
					double left = xPixel(dt.getX()) - width / 2 + share * width / shares;
					double y0 = py(bottom(i, k)), y1 = py(top(i, k));
					Rectangle r = new Rectangle((int) left, (int) Math.min(y0, y1),
							Math.max(1, (int) (width / shares)), Math.max(1, (int) Math.abs(y0 - y1)));
					g.fill(r);
					addToDisplayList(g, r, data[i]);
					addToDisplayList(g, r, dt);
				}
			} else {
				Path2D.Double path = new Path2D.Double();
				for (int k = 0; k < m; k++) {
					double px = xPixel(data[i].getDataElementAt(k).getX());
					if (k == 0) {
						path.moveTo(px, py(top(i, k)));
					} else {
						path.lineTo(px, py(top(i, k)));
					}
				}
				if (chartType == CiscoChartPanel.LINE) {
					g.draw(path);
					addToDisplayList(g, new BasicStroke(6).createStrokedShape(path), data[i]);
				} else {
					// Areas and stacked bands close along their bottom, drawn back from the last
					// point to the first, and are filled translucent so earlier areas show through.
					for (int k = m - 1; k >= 0; k--) {
						path.lineTo(xPixel(data[i].getDataElementAt(k).getX()), py(bottom(i, k)));
					}
					path.closePath();
					g.setColor(new Color(c.getRed(), c.getGreen(), c.getBlue(), 160));
					g.fill(path);
					addToDisplayList(g, path, data[i]);
				}
			}
			// Labels stand centred just above their point.
			g.setColor(Color.black);
			for (int k = 0; k < m; k++) {
				Datum dt = data[i].getDataElementAt(k);
				if (dt.getLabel() != null) {
					g.drawString(dt.getLabel(), (int) xPixel(dt.getX()) - g.getFontMetrics().stringWidth(dt.getLabel()) / 2,
							(int) py(top(i, k)) - 2);
				}
			}
		}
	}
}

// Stand-in for the javachart.chart library, which no registry serves: the base chart that
// custom.CiscoChart extends. It keeps the datasets, axes, plot area and legend, and renders the
// chart into an image; the subclass draws the data.
package javachart.chart;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.text.NumberFormat;

public abstract class Chart {
	public static final int MAX_DATASETS = 64;

	private Dataset[] datasets = new Dataset[MAX_DATASETS];
	private Plotarea plotarea = new Plotarea();
	private Axis xAxis = new Axis(this);
	private Axis yAxis = new Axis(this);
	private Legend legend = new Legend();
	private boolean legendVisible = false;
	private Globals globals = new Globals();
	private Background background = new Background();
	private DisplayList displayList = new DisplayList();
	private boolean useDisplayList = false;
	private BufferedImage image;
	int width, height;
	// The scaled x and y ranges of the paint in progress, taken once for all points.
	private double[] xRange, yRange;

	/**
	 * Draws the datasets, already clipped to the plot area.
	 */
	protected abstract void drawData(Graphics2D g);

	public void addDataset(String name, double[] x, double[] y) {
		addDataset(name, x, y, null);
	}

	public void addDataset(String name, double[] x, double[] y, String[] labels) {
		Dataset d = new Dataset(name);
		for (int i = 0; i < x.length; i++) {
			d.getData().addElement(new Datum(x[i], y[i], labels == null ? null : labels[i], false, globals));
		}
		datasets[getNumDatasets()] = d;
	}

	public Dataset[] getDatasets() {
		return datasets;
	}

	public Dataset getDataset(String name) {
		for (int i = 0; i < getNumDatasets(); i++) {
			if (datasets[i].getName().equals(name)) {
				return datasets[i];
			}
		}
		return null;
	}

	public int getNumDatasets() {
		int n = 0;
		while (n < datasets.length && datasets[n] != null) {
			n++;
		}
		return n;
	}

	public void clearAllDatasets() {
		datasets = new Dataset[MAX_DATASETS];
	}

	public Plotarea getPlotarea() {
		return plotarea;
	}

	public Axis getXAxis() {
		return xAxis;
	}

	public Axis getYAxis() {
		return yAxis;
	}

	public Legend getLegend() {
		return legend;
	}

	public void setLegendVisible(boolean b) {
		legendVisible = b;
	}

	public boolean isLegendVisible() {
		return legendVisible;
	}

	public Globals getGlobals() {
		return globals;
	}

	public Background getBackground() {
		return background;
	}

	public DisplayList getDisplayList() {
		return displayList;
	}

	public void setUseDisplayList(boolean b) {
		useDisplayList = b;
	}

	public BufferedImage getImage() {
		return image;
	}

	/**
	 * The colour of dataset slot i.
	 */
	protected Color getDatasetColor(int i) {
		return Color.getHSBColor(0.6f + i * 0.38f, 0.8f, 0.85f);
	}

	/**
	 * The value of point k of dataset i that the automatic range of the x or y axis covers, or NaN
	 * where the point is not drawn.
	 */
	protected double rangeValue(int i, int k, boolean isX) {
		Datum d = datasets[i].getDataElementAt(k);
		return isX ? d.getX() : d.getY();
	}

	/**
	 * Records a shape for the display list while it is in use; the clip in force limits it.
	 */
	protected void addToDisplayList(Graphics2D g, Shape s, Object o) {
		if (useDisplayList) {
			displayList.add(s, g.getClip(), o);
		}
	}

	protected double xPixel(double x) {
		return lerp(xAxis.scaled(x), xRange[0], xRange[1], plotarea.getLlX() * width, plotarea.getUrX() * width);
	}

	protected double yPixel(double y) {
		return lerp(yAxis.scaled(y), yRange[0], yRange[1], height - plotarea.getLlY() * height,
				height - plotarea.getUrY() * height);
	}

	/**
	 * The inverse of xPixel, from the range in force now.
	 */
	double xValue(double px) {
		double[] r = scaledRange(xAxis);
		return xAxis.unscaled(lerp(px, plotarea.getLlX() * width, plotarea.getUrX() * width, r[0], r[1]));
	}

	double yValue(double py) {
		double[] r = scaledRange(yAxis);
		return yAxis.unscaled(lerp(py, height - plotarea.getLlY() * height, height - plotarea.getUrY() * height, r[0], r[1]));
	}

	private static double[] scaledRange(Axis a) {
		return new double[] { a.scaled(a.getAxisStart()), a.scaled(a.getAxisEnd()) };
	}

	private static double lerp(double v, double a0, double a1, double b0, double b1) {
		return b0 + (v - a0) / (a1 - a0) * (b1 - b0);
	}

	/**
	 * The automatic range of an axis: the values that rangeValue gives, at least 1 wide.
	 */
	double[] dataRange(Axis axis) {
		double lo = Double.POSITIVE_INFINITY, hi = Double.NEGATIVE_INFINITY;
		for (int i = 0; i < getNumDatasets(); i++) {
			for (int k = 0; k < datasets[i].getData().size(); k++) {
				double v = rangeValue(i, k, axis == xAxis);
				if (!Double.isNaN(v) && !(axis.getLogScaling() && v <= 0)) {
					lo = Math.min(lo, v);
					hi = Math.max(hi, v);
				}
			}
		}
		if (lo > hi) {
			lo = hi = axis.getLogScaling() ? 1 : 0;
		}
		return new double[] { lo, hi > lo ? hi : lo + 1 };
	}

	public void paint(Component c, Graphics g) {
		width = c.getWidth();
		height = c.getHeight();
		if (width <= 0 || height <= 0) {
			return;
		}
		BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g2 = img.createGraphics();
		g2.setColor(background.getGc().getFillColor());
		g2.fillRect(0, 0, width, height);
		displayList.begin();
		xRange = scaledRange(xAxis);
		yRange = scaledRange(yAxis);

		Rectangle plot = new Rectangle((int) (plotarea.getLlX() * width), (int) (height - plotarea.getUrY() * height),
				(int) ((plotarea.getUrX() - plotarea.getLlX()) * width),
				(int) ((plotarea.getUrY() - plotarea.getLlY()) * height));
		g2.setClip(plot);
		drawData(g2);
		g2.setClip(null);
		g2.setColor(Color.black);
		g2.draw(plot);

		NumberFormat nf = NumberFormat.getInstance();
		int fh = g2.getFontMetrics().getAscent();
		String xs = nf.format(xAxis.getAxisStart()), xe = nf.format(xAxis.getAxisEnd());
		String ys = nf.format(yAxis.getAxisStart()), ye = nf.format(yAxis.getAxisEnd());
		g2.drawString(xs, plot.x, plot.y + plot.height + fh + 2);
		g2.drawString(xe, plot.x + plot.width - g2.getFontMetrics().stringWidth(xe), plot.y + plot.height + fh + 2);
		g2.drawString(ys, plot.x - g2.getFontMetrics().stringWidth(ys) - 3, plot.y + plot.height);
		g2.drawString(ye, plot.x - g2.getFontMetrics().stringWidth(ye) - 3, plot.y + fh);

		if (legendVisible) {
			legend.draw(this, g2);
		}
		displayList.end();
		g2.dispose();
		image = img;
		g.drawImage(img, 0, 0, null);
	}
}

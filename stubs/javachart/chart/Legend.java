// Stand-in for the javachart.chart library, which no registry serves: one row a dataset, a colour
// icon and then its name. Vertical rows go upward from llY, row i for dataset i.
package javachart.chart;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

public class Legend implements LegendInterface {
	private double llX = 0.8;
	private double llY = 0.2;
	private double iconWidth = 0.03;
	private double iconHeight = 0.04;
	private double iconGap = 0.01;
	private boolean verticalLayout = false;

	public double getLlX() {
		return llX;
	}

	public void setLlX(double d) {
		llX = d;
	}

	public double getLlY() {
		return llY;
	}

	public void setLlY(double d) {
		llY = d;
	}

	public void setIconWidth(double d) {
		iconWidth = d;
	}

	public double getIconHeight() {
		return iconHeight;
	}

	public double getIconGap() {
		return iconGap;
	}

	public void setVerticalLayout(boolean b) {
		verticalLayout = b;
	}

	/**
	 * Draws the rows, then records the legend's box and each row in the display list.
	 */
	void draw(Chart chart, Graphics2D g) {
		int w = chart.width, h = chart.height;
		int x = (int) (w * llX);
		int y = h - (int) (h * llY);
		int row = (int) (h * (iconHeight + 2 * iconGap));
		int gap = (int) (h * iconGap), icon = (int) (w * iconWidth);
		FontMetrics fm = g.getFontMetrics();
		Dataset[] data = chart.getDatasets();
		Rectangle[] rows = new Rectangle[chart.getNumDatasets()];
		Rectangle box = null;
		for (int i = 0; i < rows.length; i++) {
			String name = data[i].getName();
			rows[i] = new Rectangle(x, verticalLayout ? y - (i + 1) * row : y - row, icon + 4 + fm.stringWidth(name), row);
			g.setColor(chart.getDatasetColor(i));
			g.fillRect(x, rows[i].y + gap, icon, row - 2 * gap);
			g.setColor(Color.black);
			g.drawString(name, x + icon + 4, rows[i].y + (row + fm.getAscent()) / 2);
			box = box == null ? rows[i] : box.union(rows[i]);
			if (!verticalLayout) {
				x += rows[i].width + 2 * gap;
			}
		}
		if (box != null) {
			chart.addToDisplayList(g, box, this);
			for (int i = 0; i < rows.length; i++) {
				chart.addToDisplayList(g, rows[i], data[i]);
			}
		}
	}
}

package custom;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.text.DateFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

import javachart.chart.DataTransform;
import javachart.chart.Dataset;
import javachart.chart.Datum;
import javachart.chart.Legend;
import javachart.chart.LegendInterface;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.SwingUtilities;

public class CiscoChartPanel extends JPanel implements Runnable,
		MouseListener, MouseMotionListener, AdjustmentListener, ItemListener {
	public final static int LINE = 0;
	public final static int BAR = 1;
	public final static int STACK_BAR = 2;
	public final static int AREA = 3;
	public final static int STACK_AREA = 4;

	CiscoChart chart;

	JScrollBar scrollbar = new JScrollBar(JScrollBar.HORIZONTAL);
	DataTransform transformer;

	Datum datOne, datTwo;
	boolean altClick = false;
	int x1, y1, x2, y2;
	static final String BOGUS = "Bogus";
	int maxDataPoints = -1;
	int maxUnscrolledPoints = -1;
	double unZoomTimeSpan = -1;
	boolean drag = false;
	int x2old, y2old;
	boolean zoomable = true;
	boolean usepopups = false;
	Font popupFont = new Font("Arial", Font.PLAIN, 10);
	boolean mouseDown = false;

	protected boolean useDwellLabel = true;
	protected NumberFormat dwellLabelFormat = NumberFormat.getInstance();

	protected DateFormat dwellXFormatter = DateFormat.getInstance();
	protected boolean dwellUseXValue = true;
	protected boolean dwellUseYValue = true;
	protected boolean dwellUseString = false;
	protected String dwellXString = "#";
	protected String dwellYString = "#";
	protected Vector displayList = new Vector();
	protected boolean showDataPopup = false;
	protected boolean dwellLabelVisible = false;
	protected int popupX = 0;
	protected int popupY = 0;
	protected String dwellLabelXString;
	protected String dwellLabelYString;
	protected String dwellLabelLabelString = "#";
	int dwellMillis = 0;
	int dwellPause = 1000;
	volatile Thread dwellThread = null;
	boolean mouseInside = false;
	Date dwellDate = new Date();

	boolean showCheckboxes = false;
	JCheckBox[] legendCheckboxes;
	Dimension lastDimension;
	boolean isZoomed = false;
	boolean hasScrolled = false;

	public static void main(String[] args) {
		JFrame f = new JFrame("Cisco");
		f.setSize(600, 400);
		f.getContentPane().setLayout(new BorderLayout());
		CiscoChartPanel cisco = new CiscoChartPanel();
		f.getContentPane().add(cisco, BorderLayout.CENTER);
		f.getContentPane().add(cisco.scrollbar, BorderLayout.SOUTH);
		f.setVisible(true);
	}

	public CiscoChartPanel() {
		// The null layout lets the legend checkboxes be placed with setBounds. The second argument
		// turns on double buffering.
		super(null, true);
		installMouseAdapter();

		double[] x = new double[150];
		double[] d = new double[x.length];
		double[] e = new double[x.length];

		double now = new Date().getTime();
		for (int i = 0; i < x.length; i++) {
			// Placeholder x values are epoch milliseconds one hour apart. The largest product,
			// 3600*1000*149 = 536,400,000, stays within int range.
			x[i] = now + 3600 * 1000 * i;
			d[i] = Math.random() * i + 1;
			e[i] = d[i] + 100;
		}

		chart = new CiscoChart();
		chart.setUseDisplayList(true);
		// Placeholders are named BOGUS. newDataset removes them when the first real data arrives.
		chart.addDataset(BOGUS, x, d);
		chart.addDataset(BOGUS, x, e);
		setChartType(AREA);

		// Stretch the plotarea
		chart.getPlotarea().setUrX(0.75);
		chart.getPlotarea().setLlX(0.12);

		// Modify the legend
		chart.setLegendVisible(true);
		chart.getLegend().setLlX(0.79);
		chart.getLegend().setLlY(0.2);
		chart.getLegend().setIconWidth(0.02);
		chart.getLegend().setVerticalLayout(true);

		setShowCheckboxes(true);

		transformer = new DataTransform(chart);
		scrollbar.setMinimum(0);
		// Stays disabled until newObservation passes maxUnscrolledPoints.
		scrollbar.setMaximum(x.length);
		scrollbar.setEnabled(false);
		start();
	}

	public CiscoChartPanel(long startTime, long endTime) {
		this();
		chart.getXAxis().setAxisStart(startTime);
		chart.getXAxis().setAxisEnd(endTime);
		// unZoom uses this span to size the x axis.
		this.setUnZoomTimeSpan(endTime - startTime);
	}

	/**
	 * Scroll positions are indices into dataset 0. The event may be null.
	 */
	public void adjustmentValueChanged(AdjustmentEvent e) {
		int first = scrollbar.getValue();
		hasScrolled = true;
		scrollTo(first, first + scrollbar.getVisibleAmount());
	}

	/**
	 * Remove all datasets from chart.
	 */
	public void clearAllDatasets() {
		chart.clearAllDatasets();
		if (legendCheckboxes != null) {
			for (int i = 0; i < legendCheckboxes.length; i++) {
				if (legendCheckboxes[i] != null) {
					legendCheckboxes[i].removeItemListener(this);
					remove(legendCheckboxes[i]);
				}
			}
			legendCheckboxes = null;
			// The rebuilt checkboxes are placed and added on the next paint.
			lastDimension = null;
		}
	}

	protected void displayInfo(Vector v) {
		int type = getChartType();
		Datum dt = null;

		for (int i = 0; i < v.size(); i++) {
			if (v.get(i) instanceof Datum) {
				dt = (Datum) v.get(i);
				break;
			}
		}

		boolean multipleDatasets = false;
		for (int i = 0; i < v.size(); i++) {
			if (v.get(i) instanceof Dataset) {
				multipleDatasets = true;
				break;
			}
		}

		// Bar charts show a popup only when a dataset was hit.
		if (type == CiscoChartPanel.BAR || type == CiscoChartPanel.STACK_BAR) {
			if (!multipleDatasets) {
				return;
			}
		}

		for (int i = 0; i < v.size(); i++) {
			Object obj = v.elementAt(i);

			if ((type == CiscoChartPanel.BAR || type == CiscoChartPanel.STACK_BAR)) {
				// The legend is drawn after the bars, so one hit before any Datum means the
				// pointer is over the legend, where no popup shows.
				if (obj instanceof Legend)
					return;
				if (obj instanceof Datum) {
					dt = (Datum) obj;
					dwellLabelXString = getDwellLabelXString(dt);
					dwellLabelYString = getDwellLabelYString(dt);
					dwellLabelLabelString = getDwellLabelLabelString(dt);
					showDataPopup = true;
					repaint();
					return;
				}
			} else {
				if (obj instanceof Dataset) {
					boolean legendPresent = false; // does this dataset have a
													// legend?
					for (int j = i; j >= 0; j--) // find out if a legend
													// precedes
						if (v.elementAt(j) instanceof Legend)
							legendPresent = true;

					// figure out the dataset index
					Dataset[] data = chart.getDatasets();
					int datasetIndex;
					// The loop has no bound, so obj must be one of the chart's datasets.
					for (datasetIndex = 0; data[datasetIndex] != obj; datasetIndex++)
						;

					dwellLabelXString = getDwellLabelXString(datasetIndex);
					
					// If plotting line or bar charts then choose dwellYString
					if (type == CiscoChartPanel.LINE
							|| type == CiscoChartPanel.BAR) {
						dwellLabelYString = getDwellLabelYString(datasetIndex);
						
					// If area charts then select the max y value of all datasets
					} else if (type == CiscoChartPanel.AREA) {
						// dt is the first Datum in the list. doDwellLabel appends one when the hit
						// list had none.
						dwellLabelYString = getAreaDwellLabelYString(dt, data);
						
					// If stacked area then select the y value of the dataset whose
					// stacked sum reaches the pointer's y value
					} else if (type == CiscoChartPanel.STACK_AREA) {
						dwellLabelYString = getStackAreaDwellLabelYString(dt, data);
					}

					dwellLabelLabelString = ((Dataset) obj).getName();

					// Over the legend, the label strings are still updated but no popup is shown.
					if (!legendPresent) {
						showDataPopup = true;
						repaint();
					}
					return;
				}
			}
		}
	}

	/**
	 * Returns the largest y value of all datasets at the datum's x value.
	 */
	private String getAreaDwellLabelYString(Datum dt, Dataset[] data) {
		String dwellLabelYString = "";
		// With values 3, 7 and 5 it reads 7.0, with -3 and -7 it reads -3.0. The double is
		// appended directly, not through dwellLabelFormat.
		double max = Double.NEGATIVE_INFINITY;

		for(int i = 0; i < data.length; i++){
			if(data[i] != null){
				double tempY = getYValFromDataset(i, dt.getX());
				
				// Update max y value
				if(tempY > max) max = tempY;
				
			}
		}
		dwellLabelYString += max;
		return dwellLabelYString;
	}

	/**
	 * Returns the y value of the first dataset whose stacked sum at the
	 * datum's x value reaches the datum's y value.
	 */
	private String getStackAreaDwellLabelYString(Datum dt, Dataset[] data) {
		String dwellLabelYString = "";
		double min = Double.MAX_VALUE;
		double sum = 0; 
		double yVal = dt.getY();
		
		for(int i = 0; i < data.length; i++){
			if(data[i] != null){
				double tempY = getYValFromDataset(i, dt.getX());
				
				// Update sum
				sum += tempY;
				
				// Datasets stack in array order. With values 2, 5 and 4 at the datum's x and a
				// pointer y of 6, the sums run 2 then 7, so the result is 5.0. If the total never
				// reaches the pointer y, Double.MAX_VALUE is returned.
				if(sum >= yVal) {min = tempY; break;}
				
			}
		}
		dwellLabelYString += min;
		return dwellLabelYString;
	}

	protected void doDwellLabel() {
		// No lookup is done while dwell labels are off.
		if (dwellLabelVisible || !useDwellLabel)
			return;

		Point p = new Point(popupX, popupY);

		displayList.removeAllElements();
		if (chart.getDisplayList().contains(p, displayList)) {
			boolean datumPresent = false;

			for (int i = 0; i < displayList.size(); i++) {
				if (displayList.get(i) instanceof Datum) {
					datumPresent = true;
					break;
				}
			}

			// Adds a datum built from the pointer, so displayInfo always has an x value.
			if (!datumPresent) {
				DataTransform tr = new DataTransform(chart);
				Datum dt = tr.pointToDatum(new Point(popupX, popupY));
				displayList.add(dt);
			}

			displayInfo(displayList);
		}
	}

	protected void drawDataPopup(Graphics g) {
		FontMetrics f = g.getFontMetrics();
		int cellwidth = 0;
		StringTokenizer st = null;
		int numberOfLines = 0;

		if (dwellLabelLabelString != null && dwellUseString) {
			if (dwellLabelLabelString.indexOf("|") != -1) {
				int leftwidth = 0;
				int rightwidth = 0;
				st = new StringTokenizer(dwellLabelLabelString, "|");
				while (st.hasMoreTokens()) {
					int tempWidth = f.stringWidth(st.nextToken());
					if (tempWidth > leftwidth) {
						leftwidth = tempWidth;
					}
					numberOfLines++;
				}
				// rightwidth stays 0, so the width is the widest '|'-separated line plus 3 px
				// padding on each side.
				cellwidth = leftwidth + rightwidth + 6;
			} else {
				cellwidth = f.stringWidth(dwellLabelLabelString) + 6;
				numberOfLines = 1;
			}
		}
		int xwidth = (dwellUseXValue) ? (f.stringWidth(dwellLabelXString) + 6)
				: (0);
		int ywidth = (dwellUseYValue) ? (f.stringWidth(dwellLabelYString) + 6)
				: (0);

		int w = ((cellwidth > xwidth) ? (cellwidth) : (xwidth));
		w = (ywidth > w) ? (ywidth) : (w);

		int lineheight = f.getHeight() + 4;

		int h = 4;// y offset
		h += (dwellUseXValue) ? (lineheight) : (0);
		h += (dwellUseYValue) ? (lineheight) : (0);
		h += (dwellUseString) ? (numberOfLines * lineheight) : (0);

		// Keeps the popup's right edge 10 px inside the panel.
		if (popupX + w > this.getSize().width)
			popupX = this.getSize().width - w - 10;
		// The popup sits above the pointer. popupY is shifted up by the popup height here and
		// shifted back after drawing.
		popupY -= h;
		if (popupY < 0)
			popupY = 0;

		g.setColor(Color.white);
		g.fillRect(popupX, popupY, w, h);
		g.setColor(Color.black);

		// draw border and drop-shadows
		g.drawRect(popupX, popupY, w, h);
		g.drawLine(popupX + 1, popupY + h + 1, popupX + 1 + w, popupY + 1 + h);
		g.drawLine(popupX + w + 1, popupY + 1, popupX + 1 + w, popupY + 1 + h);

		int yoffset = lineheight;

		if (dwellUseString && (dwellLabelLabelString != null)) {
			if (st != null) {
				// A fresh tokenizer is needed because the measuring pass used up the first one. A
				// non-null st only marks that the label had '|'.
				st = new StringTokenizer(dwellLabelLabelString, "|");
				while (st.hasMoreTokens()) {
					g.drawString(st.nextToken(), popupX + 3, popupY + yoffset);
					yoffset += lineheight;
				}
			} else {
				g.drawString(dwellLabelLabelString, popupX + 3, popupY
						+ yoffset);
				yoffset += lineheight;
			}
		}
		if (dwellUseXValue) {
			g.drawString(dwellLabelXString, popupX + 3, popupY + yoffset);
			yoffset += lineheight;
		}
		if (dwellUseYValue) {
			g.drawString(dwellLabelYString, popupX + 3, popupY + yoffset);
		}

		// The restore gives the original popupY only when the popup fit above the pointer. If it
		// was clamped to 0, popupY ends at h. The popupX clamp stays until the mouse moves.
		popupY += h;
	}

	public void finalize() {
		stop();
	}

	public CiscoChart getChart() {
		return chart;
	}

	public int getChartType() {
		return chart.getChartType();
	}

	protected String getDwellLabelLabelString(Datum dt) {
		return dt.getLabel();
	}
	
	/**
	 * The index is not used. The x value comes from the current pointer position.
	 */
	protected String getDwellLabelXString(int datasetIndex) {
		DataTransform tr = new DataTransform(chart);
		Datum dt = tr.pointToDatum(new Point(popupX, popupY));
		dwellDate.setTime((long) dt.getX());
		// A DateFormat is always a Format, so this test fails only for a null formatter, which
		// falls back to Date.toString().
		if (dwellXFormatter instanceof Format) {
			return dwellXFormatter.format(dwellDate);
		} else {
			return dwellDate.toString();
		}
	}

	protected String getDwellLabelXString(Datum dt) {
		dwellDate.setTime((long) dt.getX());
		return dwellXFormatter.format(dwellDate);
	}

	protected String getDwellLabelYString(int datasetIndex) {
		DataTransform tr = new DataTransform(chart);
		Datum dt = tr.pointToDatum(new Point(popupX, popupY));
		return dwellLabelFormat.format(getYValFromDataset(datasetIndex, dt.getX()));
	}

	/**
	 * Retrieve the formatted ySting. It uses the
	 * dwellLabelFormat in conjunction with dwellYString.
	 *
	 * @param dt
	 *            the current Datum (that is being represented in the popup).
	 * @return the formatted ySring.
	 */

	protected String getDwellLabelYString(Datum dt) {
		String s;
		if (dwellLabelFormat instanceof NumberFormat) {
			s = dwellLabelFormat.format(dt.getY());
			// dwellYString must contain '#'. Its first '#' is replaced by the formatted y, so "#
			// ms" with 12.5 gives "12.5 ms".
			int index = dwellYString.indexOf("#");
			s = dwellYString.substring(0, index) + s
					+ dwellYString.substring(index + 1);
		} else {
			s = dwellLabelFormat.format(dt.getY());
		}
		return s;
	}

	public NumberFormat getDwellNumberFormat() {
		return dwellLabelFormat;
	}

	public DateFormat getDwellTimeFormat() {
		return dwellXFormatter;
	}

	public String getDwellXString() {
		return dwellXString;
	}

	public String getDwellYString() {
		return dwellYString;
	}

	/**
	 * Returns whether the y-axis is logarithmically scaled or not.
	 *
	 * @return t/f whether the y-axis is logarithmically scaled or not.
	 */
	public boolean getLogScaling() {
		return chart.getYAxis().getLogScaling();
	}

	/**
	 * Returns the JScrollBar used to scroll the x range of the chart. It is
	 * public so that the scrollbar can be placed in a different layout or
	 * container.
	 *
	 * @return the JScrollBar of this panel.
	 */
	public JScrollBar getScrollBar() {
		return scrollbar;
	}

	public boolean getShowCheckboxes() {
		return showCheckboxes;
	}

	/**
	 * Assumes x values in the dataset ascend. Returns the first point's y when x lies before it,
	 * interpolates between the two points around x otherwise, and returns 0.0 when x is past the
	 * last point or the dataset is empty.
	 */
	private double getYValFromDataset(int datasetIndex, double x) {
		double y = 0.0;
		Dataset ds = chart.getDatasets()[datasetIndex];
		int index = 0;
		for (; index < ds.getData().size(); index++) {
			if (ds.getDataElementAt(index).getX() < x) {
				continue;
			}
			// Interpolate y value

			double x2, y2, x1, y1;
			x2 = ds.getDataElementAt(index).getX();
			y2 = ds.getDataElementAt(index).getY();

			if (index == 0) {
				return y2;
			}
			// else interpolate y value
			
			x1 = ds.getDataElementAt(index - 1).getX();
			y1 = ds.getDataElementAt(index - 1).getY();

			// Here x1 < x <= x2, so the divisor is never zero. For points (10,2) and (20,6) at
			// x=15, m is 0.4, b is -2 and y is 4.
			double m = (y2 - y1) / (x2 - x1);
			double b = y1 - (m * x1);

			y = (m * x) + b;

			break;

		}
		return y;
	}

	protected void installMouseAdapter() {
		addMouseListener(this);
		addMouseMotionListener(this);
	}

	/**
	 * Without the motion listener there is no drag band and no dwell popup, since mouseMoved never
	 * runs.
	 */
	protected void installMouseAdapter(boolean zoomable) {
		addMouseListener(this);
		this.zoomable = zoomable;
		if (this.zoomable) {
			addMouseMotionListener(this);
		}
	}

	public boolean isZoomable() {
		return zoomable;
	}

	public void itemStateChanged(ItemEvent e) {
		repaint();
	}

	private void manageDatasetsFromLegend() {
		if (!showCheckboxes)
			return;
		// Checkboxes are built once, for the number of datasets at that time. clearAllDatasets
		// drops them so they are rebuilt.
		if (legendCheckboxes == null) {
			Dataset[] dat = chart.getDatasets();
			legendCheckboxes = new JCheckBox[chart.getNumDatasets()];
			for (int i = 0; i < legendCheckboxes.length; i++) {
				JCheckBox jcb = new JCheckBox();
				jcb.setSelected(true);
				legendCheckboxes[i] = jcb;
				jcb.setBackground(chart.getBackground().getGc().getFillColor());
				jcb.addItemListener(this);
			}
		}

		// manage the legendcheckboxes;
		Dimension d = this.getSize();
		// Positions are recomputed when the panel size changes or the checkboxes were rebuilt.
		if (!d.equals(lastDimension)) {
			if (chart.isLegendVisible()) {
				setLayout(null); // for manually-set (non-layout) layout
				LegendInterface li = chart.getLegend();
				int llX = ((int) (d.width * li.getLlX()));
				// Legend fractions are measured from the bottom. For example, a height of 400 and
				// llY of 0.2 put the base at y 320. Boxes stack upward one icon row each and are
				// 10 px wide, left of the legend.
				int y = d.height - ((int) (d.height * li.getLlY()));

				int iconheight = ((int) (d.height * (li.getIconHeight() + 2 * li
						.getIconGap())));

				for (int i = 0; i < legendCheckboxes.length; i++) {
					legendCheckboxes[i].setBounds(llX - 10, y
							- ((i + 1) * iconheight), 10, iconheight);
					this.add(legendCheckboxes[i]);
				}
			}
			lastDimension = d;
		}
		for (int i = 0; i < legendCheckboxes.length; i++) {
			// Checkbox i must match dataset i in datasetVis.
			chart.datasetVis[i] = legendCheckboxes[i].isSelected();
		}
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mouseDragged(MouseEvent e) {
		if (!zoomable)
			return;
		if (altClick)
			return;
		drag = true;
		x2 = e.getX();
		Dimension d = this.getSize();
		// Keeps the band's moving edge inside the plot area horizontally.
		if (x2 > (chart.getPlotarea().getUrX() * d.width)) {
			x2 = (int) (chart.getPlotarea().getUrX() * d.width);
		}
		if (x2 < (chart.getPlotarea().getLlX() * d.width)) {
			x2 = (int) (chart.getPlotarea().getLlX() * d.width);
		}
		repaint();
	}

	public void mouseEntered(MouseEvent e) {
		mouseInside = true;
	}

	public void mouseExited(MouseEvent e) {
		mouseInside = false;
	}

	public void mouseMoved(MouseEvent e) {
		dwellMillis = 0;
		popupX = e.getX();
		popupY = e.getY();
		mouseInside = true;

		if (showDataPopup) {
			showDataPopup = false;
			repaint();
		}
	}

	public void mousePressed(MouseEvent e) {
		mouseDown = true;
		Dimension d = this.getSize();
		// A press left or right of the plot area sets altClick, so drag and release ignore the
		// gesture.
		if (e.getX() < (d.width * chart.getPlotarea().getLlX())
				|| e.getX() > (d.width * chart.getPlotarea().getUrX())) {
			altClick = true;
			return;
		}
		if (!zoomable)
			return;

		// A right click resets the zoom. AWT no longer reports meta-down for the right button, so
		// it is asked for directly.
		if (e.isMetaDown() || SwingUtilities.isRightMouseButton(e)) {
			unZoom();
			return;
		}
		x1 = e.getX();
		x2old = e.getX();
		x2 = e.getX();
		// y1 and y2 are the plot area's top and bottom in pixels. AWT y grows downward, while the
		// plot area fractions are measured from the bottom.
		y1 = (int) (d.height - (d.height * chart.getPlotarea().getUrY()));
		y2 = (int) (d.height - (d.height * chart.getPlotarea().getLlY()) + 1);
		datOne = transformer.pointToDatum(new Point(e.getX(), e.getY()));
	}

	public synchronized void mouseReleased(MouseEvent e) {
		mouseDown = false;
		if (datOne == null) {
			repaint();
			return;
		}
		if (e.isControlDown()) {
			if (!usepopups) {
				repaint();
				return;
			}
			repaint();
			return;
		}

		if (!zoomable) {
			repaint();
			return;
		}
		drag = false;
		if (altClick) {
			altClick = false;
			repaint();
			return;
		}

		// A band narrower than 5 px counts as a click, not a zoom.
		if (Math.abs(x2 - x1) < 5) {
			x2 = x1;
			repaint();
			return;
		}
		datTwo = transformer.pointToDatum(new Point(e.getX(), e.getY()));
		// The second point is clamped to the current axis range, so a zoom never widens the view.
		if (datTwo.getX() > chart.getXAxis().getAxisEnd()) {
			datTwo.setX(chart.getXAxis().getAxisEnd());
		}
		if (datTwo.getX() < chart.getXAxis().getAxisStart()) {
			datTwo.setX(chart.getXAxis().getAxisStart());
		}
		// zoomTo expects start below end.
		if (datOne.getX() > datTwo.getX()) {
			zoomTo(datTwo.getX(), datOne.getX());
		} else
			zoomTo(datOne.getX(), datTwo.getX());
	}

	public void newDataset(String name, long[] x, double[] y) {
		// A null first entry means no dataset exists yet.
		if (chart.getDatasets()[0] != null)
			if (chart.getDatasets()[0].getName() == BOGUS)
				clearAllDatasets();

		// The chart takes double x values. Millisecond times convert exactly below 2^53.
		double[] a = new double[x.length];
		for (int i = 0; i < a.length; i++) {
			a[i] = x[i];
		}
		chart.addDataset(name, a, y);
	}

	public void newDataset(String name, long[] x, double[] y, String[] labels) {
		if (chart.getDatasets()[0] != null)
			if (chart.getDatasets()[0].getName() == BOGUS)
				clearAllDatasets();

		double[] a = new double[x.length];
		for (int i = 0; i < a.length; i++)
			a[i] = x[i];
		chart.addDataset(name, a, y, labels);
	}

	public synchronized void newObservation(String tag, long x, double y,
			String label) {
		Dataset dat = chart.getDataset(tag);

		if (dat == null) { // first data we have seen, ever?
			// The dataset is created from this first observation.
			newDataset(tag, new long[] { x }, new double[] { y }, new String[] { label });
			repaint();
			return;
		}

		Datum dt = null;

		// -1 means no limit.
		if (maxDataPoints == -1) {
			dt = new Datum(x, y, label, false, chart.getGlobals());
		} else {
			// With a limit set, the dataset is a sliding window. Once it is full, the oldest Datum
			// is moved to the end with the new values instead of a new one being allocated.
			if (dat.getData().size() >= maxDataPoints) // reuse Datum
			{
				dt = dat.getDataElementAt(0);
				dat.getData().removeElement(dt);
				dt.setX(x);
				dt.setY(y);
				dt.setLabel(label);
			} else
				// make a new one
				dt = new Datum(x, y, label, false, chart.getGlobals());

		}
		dat.getData().addElement(dt);

		int datalength = dat.getData().size();
		// The listener is detached so the scrollbar changes below do not call scrollTo through
		// adjustmentValueChanged. It is re-added after the scroll step.
		scrollbar.removeAdjustmentListener(this);
		scrollbar.setMaximum(datalength - 1);
		int currScrollbarSubpos = scrollbar.getValue();

		// The visible amount becomes the window only when the count first equals the bound, and
		// not if a zoom already set it.
		if (datalength == maxUnscrolledPoints) { // first time past bound
			if (!isZoomed) // don't zoom if we're already zoomed.
				scrollbar.setVisibleAmount(maxUnscrolledPoints);
		}

		int visibility = scrollbar.getVisibleAmount();

		if (datalength > maxUnscrolledPoints) { // enable scrollbar
			scrollbar.setEnabled(true);
		}

		if (datalength < maxUnscrolledPoints && !isZoomed) { // not full yet
			scrollbar.setVisibleAmount(datalength);
			repaint();
			return;
		}

		// are we at the bounds?

		if (currScrollbarSubpos == 0 && hasScrolled) {
			// A user who scrolled back to the start stays there instead of following new points.
			scrollTo(0, visibility);
		} else {
			// When the view is within two points of the end, it slides to show the newest points.
			// With visibility 50 and 120 points, the call is scrollTo(69, 119).
			if (currScrollbarSubpos + visibility >= (datalength - 2)) {

				scrollTo(datalength - visibility - 1, datalength - 1);
			}
		}
		scrollbar.addAdjustmentListener(this);
		// Once the window is full, every new point shifts the indices, so the current scroll
		// position is applied again. The event argument is not used.
		if (datalength == maxDataPoints) {
			adjustmentValueChanged(null);
		}
		mouseDown = false;
	}

	public void newObservation(String name, long x, double y) {
		newObservation(name, x, y, null);
	}

	public void newDiscontinuity(String name, long time) {
		newObservation(name, time, 0, "D"); // display as 'D' on the chart
	}

	public int getMaxDataPoints() {
		return this.maxDataPoints;
	}

	public void setMaxDataPoints(int max) {
		this.maxDataPoints = max;
	}

	public int getMaxUnscrolledPoints() {
		return this.maxUnscrolledPoints;
	}

	public void setMaxUnscrolledPoints(int max) {
		maxUnscrolledPoints = max;
		if (scrollbar != null)
			scrollbar.setVisibleAmount(max);
	}

	public void paint(Graphics g) {
		// While the button is held, only the XOR rubber band is drawn, over what is already on
		// screen.
		if (mouseDown) {
			zoomUpdate(g);
			return;
		}
		// Check if we have to show a popup of info for the dataset(s) under the
		// cursor.
		if (showDataPopup) {
			// Draw the last rendered image of the chart.
			g.drawImage(chart.getImage(), 0, 0, null);

			// Make sure that the child components (the JCheckBoxes) are painted.
			paintChildren(g);

			// Draw the popup on top of the chart.
			drawDataPopup(g);
			// Cleared so the dwell thread does not repeat the lookup while the popup is up.
			// mouseMoved sets it again.
			mouseInside = false;
		} else {
			manageDatasetsFromLegend();
			chart.paint(this, g);
			this.paintChildren(g);
		}
	}

	/**
	 * Dwell loop. It runs off the event thread and exits within one 100 ms tick once stop() clears
	 * dwellThread or start() replaces it. The lookup itself runs on the event thread, beside paint.
	 */
	public void run() {
		while (dwellThread == Thread.currentThread()) {
			try {
				Thread.sleep(100);
				// The check runs before the increment, so dwellMillis must reach 1100. The popup
				// therefore appears after about 1.2 s without mouse movement. mouseMoved resets
				// the count.
				if (dwellMillis > dwellPause) {
					if (mouseInside) {
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								doDwellLabel();
							}
						});
					}
					dwellMillis = 0;
				} else {
					dwellMillis += 100;
				}
			} catch (InterruptedException e) {
			}
		}
	}

	public void setChartType(int type) {
		chart.setChartType(type);
		repaint();
	}

	public void setDwellNumberFormat(NumberFormat nf) {
		dwellLabelFormat = nf;
	}

	public void setDwellTimeFormat(DateFormat df) {
		dwellXFormatter = df;
	}

	public void setDwellXString(String str) {
		dwellXString = str;
	}

	public void setDwellYString(String str) {
		dwellYString = str;
	}

	/**
	 * @param b
	 *            y-axis's logarithmic scaling switch
	 */
	public void setLogScaling(boolean b) {
		chart.getYAxis().setLogScaling(b, chart);
		repaint();
	}

	public void setShowCheckboxes(boolean b) {
		showCheckboxes = b;
		repaint();
	}

	public void setZoomable(boolean zoomable) {
		this.zoomable = zoomable;
	}

	public void start() {
		if (dwellThread == null) {
			dwellThread = new Thread(this);
			dwellThread.start();
		}
	}

	/**
	 * The dwell thread sees this on its next tick and exits. start() can then launch a new one.
	 */
	public void stop() {
		dwellThread = null;
	}

	/**
	 * The dwell thread holds the panel, so finalize never runs while it loops. It is stopped when
	 * the panel leaves its window and started again when the panel is shown once more.
	 */
	public void addNotify() {
		super.addNotify();
		start();
	}

	public void removeNotify() {
		stop();
		super.removeNotify();
	}

	public void zoomUpdate(Graphics g) {
		Color oldColor = g.getColor();
		if (drag) {
			// In XOR mode the same fill erases the previous rectangle and then draws the new one.
			// The first pass after a press has zero width because x2old equals x1.
			g.setXORMode(Color.white);

			if (x1 > x2old) {
				g.fillRect(x2old, y1, (x1 - x2old), (y2old - y1));
			} else {
				g.fillRect(x1, y1, (x2old - x1), (y2old - y1));
			}
			if (x1 > x2) {
				g.fillRect(x2, y1, (x1 - x2), (y2 - y1));
			} else {
				g.fillRect(x1, y1, (x2 - x1), (y2 - y1));
			}
			g.setColor(oldColor);
			x2old = x2;
			y2old = y2;
			return;
		}
	}

	/**
	 * altClick is set so the release after a meta-press is not taken as a zoom.
	 */
	public void unZoom() {
		mouseDown = false;
		altClick = true;
		isZoomed = false;

		if (chart.getDatasets()[0] == null)
			return;

		// With a window size, fewer points than the window are all shown from the first. Otherwise
		// the last points are shown, limited to unZoomTimeSpan when it is set.
		if (maxUnscrolledPoints != -1) { // using maxUnscrolledPoints
			int v = chart.getDatasets()[0].getData().size();
			if (v < maxUnscrolledPoints) {
				chart.getXAxis().setAxisStart(
						chart.getDatasets()[0].getDataElementAt(0).getX());

				if (unZoomTimeSpan != -1) {
					chart.getXAxis().setAxisEnd(
							chart.getXAxis().getAxisStart() + unZoomTimeSpan);
				} else {
					chart
							.getXAxis()
							.setAxisEnd(
									chart.getDatasets()[0].getDataElementAt(
											v - 1).getX());
				}
				scrollbar.removeAdjustmentListener(this);
				scrollbar.setMaximum(v);
				scrollbar.setMinimum(0);
				scrollbar.setValue(0);
				scrollbar.setEnabled(false);
				scrollbar.addAdjustmentListener(this);
			} else if (v >= maxUnscrolledPoints) {
				int start = 0;
				int end = v - 1;

				if (unZoomTimeSpan != -1) {
					// Starts the view unZoomTimeSpan before the newest point of dataset 0.
					start = indexOfXValue(chart.getDatasets()[0]
							.getDataElementAt(v - 1).getX()
							- unZoomTimeSpan);
				}
				scrollTo(start, end);
			}
		} else // using unZoomTimeSpan
		{
			chart.getXAxis().setAxisStart(Double.NEGATIVE_INFINITY);
			if (unZoomTimeSpan == -1) {
				chart.getXAxis().setAxisEnd(Double.NEGATIVE_INFINITY);
			} else {
				chart.getXAxis().setAxisEnd(
						chart.getDatasets()[0].getDataElementAt(0).getX()
								+ unZoomTimeSpan);
			}
			if (scrollbar != null) {
				scrollbar.removeAdjustmentListener(this);
				if (unZoomTimeSpan == -1) {
					scrollbar.setMaximum(chart.getDatasets()[0].getData()
							.size() - 1);
				} else {
					scrollbar.setMaximum(indexOfXValue(chart.getXAxis()
							.getAxisEnd()));
				}
				scrollbar.setMinimum(0);
				scrollbar.setValue(0);
				scrollbar.setEnabled(false);
				scrollbar.addAdjustmentListener(this);
			}
		}
		repaint();
	}

	public void zoomTo(double start, double end) {
		chart.getXAxis().setAxisStart(start);
		chart.getXAxis().setAxisEnd(end);
		isZoomed = true;

		if (scrollbar != null && chart.getDatasets()[0] != null) {
			scrollbar.removeAdjustmentListener(this);
			scrollbar.setEnabled(true);
			Dataset dat = chart.getDatasets()[0];
			int start_index = indexOfXValue(start);
			int end_index = indexOfXValue(end);
			int visible = end_index - start_index;

			int length = dat.getData().size() - 1;

			// An end past the last point counts as a full view. The scrollbar is disabled and the
			// zoom flag is cleared.
			if (end_index == dat.getData().size()) {
				visible = length;
				length = maxUnscrolledPoints;
				isZoomed = false;
				scrollbar.setEnabled(false);
			}

			scrollbar.setMinimum(0);
			scrollbar.setMaximum(length);

			scrollbar.setVisibleAmount(visible);

			scrollbar.setValue(start_index);
			scrollbar.addAdjustmentListener(this);
		}
		repaint();
	}

	/**
	 * first and last are indices into dataset 0. If fetching either point throws, nothing is
	 * changed and the exception is dropped.
	 */
	public void scrollTo(int first, int last) {
		try {
			Dataset dat = chart.getDatasets()[0];
			double start = dat.getDataElementAt(first).getX();
			double end = dat.getDataElementAt(last).getX();

			scrollbar.setMinimum(0);
			scrollbar.setMaximum(chart.getDatasets()[0].getData().size() - 1);

			scrollbar.setValue(first);
			scrollbar.setVisibleAmount(last - first);

			chart.getXAxis().setAxisStart(start);
			chart.getXAxis().setAxisEnd(end);

			repaint();
		} catch (Exception e) {
		}

	}

	/**
	 *
	 * Return the index of a Datum in a Dataset given the X value of the datum.
	 * Iterate through the Dataset looking for a Datum whose X value is GTEQ the
	 * x parameter. If you can't find one, rueturn the size of the Dataset (one
	 * past the end).
	 *
	 * @param x
	 *            the X value to look for
	 * @return the index of the Datum
	 *
	 */

	private int indexOfXValue(double x) {
		Dataset dat = chart.getDatasets()[0];
		for (int i = 0; i < dat.getData().size(); i++) {
			Datum dt = dat.getDataElementAt(i);
			if (dt.getX() >= x) {
				return i;
			}
		}
		return dat.getData().size();
	}

	/**
	 * Specifies the time span for the CiscoChartPanel when using a time axis.
	 * The value is used to set the span of the x axis when the chart is
	 * un-zoomed.
	 * @param timeSpan
	 */
	public void setUnZoomTimeSpan(long timeSpan){
		// -1 means unset.
		this.unZoomTimeSpan = timeSpan;
	}

	public long getUnZoomTimeSpan(){
		return (long)unZoomTimeSpan;
	}

}

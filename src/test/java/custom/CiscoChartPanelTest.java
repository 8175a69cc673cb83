/*
 * Drives a CiscoChartPanel as a calling program would, painting it into a 600 x 400 image and then
 * probing either that image's pixels or the chart's display list. The helpers map data to pixels
 * from the axis ends and plot-area fractions, so the probes follow the layout. The display list
 * only changes when the chart is painted, so each test paints after every change and before it
 * looks for hits. Mouse gestures go straight to the panel's listener methods, and the dwell lookup
 * is run by hand, so no test waits on a thread.
 */
package custom;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Vector;

import javachart.chart.Axis;
import javachart.chart.DataTransform;
import javachart.chart.Dataset;
import javachart.chart.Plotarea;

import javax.swing.JCheckBox;

import org.junit.jupiter.api.Test;

class CiscoChartPanelTest {
	static final long T0 = 1_700_000_000_000L;
	static final long[] X = new long[10];
	/**
	 * UP runs 1 to 10 and TWO stays at 2, so at index 5 dataset A is 6 and, when stacked, B's band
	 * runs from 6 to 8.
	 */
	static final double[] UP = new double[10], TWO = new double[10];
	static {
		for (int i = 0; i < 10; i++) {
			X[i] = T0 + i * 1000;
			UP[i] = i + 1;
			TWO[i] = 2;
		}
	}

	/** A panel as a calling program holds it, 600 x 400, its dwell thread stopped. */
	static CiscoChartPanel panel() {
		CiscoChartPanel p = new CiscoChartPanel();
		p.stop();
		// The size has to match the 600 x 400 that paint and at assume.
		p.setSize(600, 400);
		return p;
	}

	static CiscoChartPanel panelAB(int type) {
		CiscoChartPanel p = panel();
		p.newDataset("A", X, UP);
		p.newDataset("B", X, TWO);
		show(p, type);
		return p;
	}

	/** Moves the pointer off the data, which hides any popup, and paints the chart as type. */
	static void show(CiscoChartPanel p, int type) {
		p.mouseMoved(new MouseEvent(p, MouseEvent.MOUSE_MOVED, 0, 0, 1, 1, 0, false));
		p.setChartType(type);
		paint(p);
	}

	/** Checkbox i stands beside legend row i. */
	static void assertCheckboxesBesideRows(CiscoChartPanel p) {
		// The panel holds one checkbox for each dataset and no other child components.
		assertEquals(p.getChart().getNumDatasets(), p.getComponentCount());
		for (int i = 0; i < p.getComponentCount(); i++) {
			JCheckBox cb = (JCheckBox) p.getComponent(i);
			// The probe's whole hit list must be the legend box followed by row i, in the order
			// Legend.draw records them, so the point must lie outside every plot shape.
			Vector row = hits(p, new Point(cb.getX() + 15, cb.getY() + cb.getHeight() / 2));
			assertEquals(List.of(p.getChart().getLegend(), ds(p, i)), row);
		}
	}

	static BufferedImage paint(CiscoChartPanel p) {
		BufferedImage img = new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB);
		// Each call replaces what hits sees.
		p.paint(img.getGraphics());
		return img;
	}

	/** The pixel where data x, y lies on a linear scale. */
	static Point at(CiscoChartPanel p, double x, double y) {
		Plotarea pa = p.getChart().getPlotarea();
		Axis ax = p.getChart().getXAxis(), ay = p.getChart().getYAxis();
		// For example, with X[5] on an axis from X[0] to X[9], fx is 5/9 and the pixel x is 600 *
		// (0.15 + 5/9 * 0.7), which rounds to 323.
		double fx = (x - ax.getAxisStart()) / (ax.getAxisEnd() - ax.getAxisStart());
		double fy = (y - ay.getAxisStart()) / (ay.getAxisEnd() - ay.getAxisStart());
		// Pixel y grows downward, so the fraction is taken from the top. For y = 6 on an axis from
		// 1 to 10, that gives 400 * (1 - 0.15 - 5/9 * 0.75), which is about 173.
		return new Point((int) Math.round(600 * (pa.getLlX() + fx * (pa.getUrX() - pa.getLlX()))),
				(int) Math.round(400 * (1 - pa.getLlY() - fy * (pa.getUrY() - pa.getLlY()))));
	}

	static Vector hits(CiscoChartPanel p, Point pt) {
		Vector v = new Vector();
		// Objects come back in drawing order, and the tests compare whole lists, so that order
		// matters.
		p.getChart().getDisplayList().contains(pt, v);
		return v;
	}

	static Dataset ds(CiscoChartPanel p, int i) {
		return p.getChart().getDatasets()[i];
	}

	static void mouse(CiscoChartPanel p, int id, int x, int button, int modifiers) {
		// Only x varies, because zooming and unzooming act on x alone; y 200 is mid-height.
		MouseEvent e = new MouseEvent(p, id, 0, modifiers, x, 200, 1, false, button);
		if (id == MouseEvent.MOUSE_PRESSED) {
			p.mousePressed(e);
		} else if (id == MouseEvent.MOUSE_DRAGGED) {
			p.mouseDragged(e);
		} else {
			p.mouseReleased(e);
		}
	}

	static void drag(CiscoChartPanel p, int from, int to) {
		// The drag keeps the button-down mask but reports no button, and the release clears the
		// mask, matching what AWT reports for these events.
		mouse(p, MouseEvent.MOUSE_PRESSED, from, MouseEvent.BUTTON1, InputEvent.BUTTON1_DOWN_MASK);
		mouse(p, MouseEvent.MOUSE_DRAGGED, to, MouseEvent.NOBUTTON, InputEvent.BUTTON1_DOWN_MASK);
		mouse(p, MouseEvent.MOUSE_RELEASED, to, MouseEvent.BUTTON1, 0);
	}

	@Test
	void demoPanelShowsPlaceholderAreasLegendAndScrollbar() {
		CiscoChartPanel p = panel();
		BufferedImage img = paint(p);
		assertEquals(2, p.getChart().getNumDatasets());
		assertSame(CiscoChartPanel.BOGUS, ds(p, 1).getName());
		assertEquals(150, ds(p, 0).getData().size());
		assertEquals(CiscoChartPanel.AREA, p.getChartType());
		Point low = at(p, ds(p, 0).getDataElementAt(75).getX(), 1);
		// A pixel 3 above y = 1, midway along dataset 0, must not be the white background, which
		// shows the area is filled down from its line.
		assertNotEquals(0xffffff, img.getRGB(low.x, low.y - 3) & 0xffffff);
		assertCheckboxesBesideRows(p);
		assertFalse(p.getScrollBar().isEnabled());
	}

	@Test
	void newDatasetReplacesPlaceholdersAndClearEmpties() {
		CiscoChartPanel p = panel();
		p.newDataset("A", X, UP);
		// The labels array has the same length as the x values; null entries leave those points
		// unlabelled.
		p.newDataset("B", X, TWO, new String[] { "x", null, null, null, null, null, null, null, null, null });
		assertEquals(2, p.getChart().getNumDatasets());
		assertEquals("A", ds(p, 0).getName());
		assertEquals("x", ds(p, 1).getDataElementAt(0).getLabel());
		show(p, CiscoChartPanel.LINE);
		// Line hits use a 6-pixel stroke, so a point on B's line hits B, while A is 5 at this x
		// and lies far from it.
		assertEquals(ds(p, 1), hits(p, at(p, X[4], 2)).get(0));
		p.clearAllDatasets();
		assertEquals(0, p.getChart().getNumDatasets());
		// Clearing swaps in a new empty array, so slot 0 is null.
		assertNull(ds(p, 0));
	}

	@Test
	void streamedObservationsSlideFollowTheNewestAndShowDiscontinuities() {
		CiscoChartPanel p = panel();
		p.setMaxDataPoints(5);
		p.setMaxUnscrolledPoints(3);
		// With a cap of 5, the eight observations leave indices 3 to 7, and the count of 5 is
		// above the unscrolled limit of 3, so the scrollbar turns on.
		for (int i = 0; i < 8; i++) {
			p.newObservation("s", X[i], 5 + i);
		}
		Dataset s = p.getChart().getDataset("s");
		assertEquals(1, p.getChart().getNumDatasets());
		assertEquals(5, s.getData().size());
		assertEquals(X[3], s.getDataElementAt(0).getX());
		assertTrue(p.getScrollBar().isEnabled());
		assertEquals(X[7], p.getChart().getXAxis().getAxisEnd());

		// The D label is expected on element 4, the newest point in the five-point window.
		p.newDiscontinuity("s", X[8]);
		assertEquals("D", s.getDataElementAt(4).getLabel());
		p.setChartType(CiscoChartPanel.LINE);
		// Extending the axis to X[9] keeps X[8] inside the plot clip, so its label isn't cut off
		// at the edge.
		p.getChart().getXAxis().setAxisEnd(X[9]);
		BufferedImage img = paint(p);
		Point d = at(p, X[8], 0);
		int dark = 0;
		// drawData puts the label 2 pixels above its point, so the test counts low-blue pixels in
		// a 13-wide box just above it; black text has a low blue channel and the white background
		// does not.
		for (int x = d.x - 6; x <= d.x + 6; x++) {
			for (int y = d.y - 14; y < d.y - 2; y++) {
				dark += (img.getRGB(x, y) & 0xff) < 100 ? 1 : 0;
			}
		}
		assertTrue(dark > 10, "D drawn above its point");
	}

	@Test
	void chartTypesDrawAndHitAsTheyStackAndLogScalesY() {
		CiscoChartPanel p = panelAB(CiscoChartPanel.LINE);
		assertEquals(ds(p, 0), hits(p, at(p, X[5], 6)).get(0));

		show(p, CiscoChartPanel.AREA);
		// A's area covers 0 to 6 and B's covers 0 to 2, so y = 4 hits only A.
		assertEquals(List.of(ds(p, 0)), hits(p, at(p, X[5], 4)));

		show(p, CiscoChartPanel.STACK_AREA);
		// Stacked tops reach 10 + 2 = 12 at the last point, which becomes the automatic y end.
		assertEquals(12, p.getChart().getYAxis().getAxisEnd());
		assertEquals(List.of(ds(p, 1)), hits(p, at(p, X[5], 7)));
		assertEquals(List.of(ds(p, 0)), hits(p, at(p, X[5], 5)));

		show(p, CiscoChartPanel.BAR);
		// The 9 gaps span 420 pixels, so bars are 0.8 * 46.7, about 37 pixels wide, split into two
		// shares of about 18.7. Offsets of 8 to the left and right therefore land in A's bar and
		// B's bar.
		Point bar = at(p, X[5], 3);
		assertEquals(List.of(ds(p, 0), ds(p, 0).getDataElementAt(5)), hits(p, new Point(bar.x - 8, bar.y)));
		assertEquals(List.of(ds(p, 1), ds(p, 1).getDataElementAt(5)), hits(p, new Point(bar.x + 8, at(p, X[5], 1.5).y)));

		show(p, CiscoChartPanel.STACK_BAR);
		// In a stacked bar, B's segment spans 6 to 8 at X[5], so y = 7 hits B.
		assertEquals(List.of(ds(p, 1), ds(p, 1).getDataElementAt(5)), hits(p, at(p, X[5], 7)));

		CiscoChartPanel log = panel();
		log.newDataset("L", new long[] { X[0], X[1], X[2], X[3] }, new double[] { 1, 10, 100, 1000 });
		log.setLogScaling(true);
		paint(log);
		assertTrue(log.getLogScaling());
		// 2/3 of the way up the plot area on a log scale of 1 to 1000.
		int y = (int) (400 * (1 - 0.15 - 2 * 0.75 / 3));
		assertEquals(100, new DataTransform(log.getChart()).pointToDatum(new Point(200, y)).getY(), 1e-9);
	}

	@Test
	void dragZoomsRightClickUnzoomsAndShortOrOutsideGesturesDoNot() {
		CiscoChartPanel p = panelAB(CiscoChartPanel.LINE);
		DataTransform tr = new DataTransform(p.getChart());
		// The expected ends are read before the drag, because zooming changes the transform.
		double from = tr.pointToDatum(new Point(100, 200)).getX(), to = tr.pointToDatum(new Point(300, 200)).getX();
		// Dragging from right to left still zooms to the span between the two points.
		drag(p, 300, 100);
		assertEquals(from, p.getChart().getXAxis().getAxisStart(), 1e-3);
		assertEquals(to, p.getChart().getXAxis().getAxisEnd(), 1e-3);
		assertTrue(p.getScrollBar().isEnabled());

		// As AWT delivers a right press: button 3, no meta-down.
		mouse(p, MouseEvent.MOUSE_PRESSED, 200, MouseEvent.BUTTON3, InputEvent.BUTTON3_DOWN_MASK);
		mouse(p, MouseEvent.MOUSE_RELEASED, 200, MouseEvent.BUTTON3, 0);
		assertEquals(X[0], p.getChart().getXAxis().getAxisStart());
		assertEquals(X[9], p.getChart().getXAxis().getAxisEnd());
		assertFalse(p.getScrollBar().isEnabled());

		// The test expects neither gesture to zoom: a 3-pixel drag is too short, and x = 20 is
		// left of the plot, which starts at 90.
		drag(p, 100, 103);
		drag(p, 20, 300);
		assertEquals(X[0], p.getChart().getXAxis().getAxisStart());
		assertEquals(X[9], p.getChart().getXAxis().getAxisEnd());

		CiscoChartPanel span = new CiscoChartPanel(X[2], X[6]);
		span.stop();
		assertEquals(X[2], span.getChart().getXAxis().getAxisStart());
		assertEquals(X[6], span.getChart().getXAxis().getAxisEnd());
	}

	@Test
	void scrollbarMovesTheZoomedWindowThroughDataset0() {
		CiscoChartPanel p = panelAB(CiscoChartPanel.LINE);
		// The scrollbar value is the index in dataset 0 of the first point shown, so X[2] gives 2,
		// and moving it to 5 keeps the two-step width.
		p.zoomTo(X[2], X[4]);
		assertTrue(p.getScrollBar().isEnabled());
		assertEquals(2, p.getScrollBar().getValue());
		p.getScrollBar().setValue(5);
		assertEquals(X[5], p.getChart().getXAxis().getAxisStart());
		assertEquals(X[7], p.getChart().getXAxis().getAxisEnd());
		// The arguments are the first and last point indexes of the window.
		p.scrollTo(0, 3);
		assertEquals(X[0], p.getChart().getXAxis().getAxisStart());
		assertEquals(X[3], p.getChart().getXAxis().getAxisEnd());
	}

	/** Rests the pointer at pt and runs the dwell lookup as the dwell thread does. */
	static void dwell(CiscoChartPanel p, Point pt) {
		p.mouseMoved(new MouseEvent(p, MouseEvent.MOUSE_MOVED, 0, 0, pt.x, pt.y, 0, false));
		// Calling the lookup directly keeps the test free of timing.
		p.doDwellLabel();
	}

	@Test
	void dwellPopupShowsTheValueForEachChartTypeButNotOverTheLegend() throws InterruptedException {
		CiscoChartPanel p = panelAB(CiscoChartPanel.LINE);
		SimpleDateFormat time = new SimpleDateFormat("HH:mm:ss.SSS");
		p.setDwellTimeFormat(time);
		p.setDwellNumberFormat(NumberFormat.getIntegerInstance());
		p.setDwellYString("# ms");
		Point pt = at(p, X[5], 6);
		dwell(p, pt);
		assertTrue(p.showDataPopup);
		assertEquals("6", p.dwellLabelYString);
		// For a line, the popup's x text is the data x under the pointer, not the point's own x.
		assertEquals(time.format(new DataTransform(p.getChart()).pointToDatum(pt).getX()), p.dwellLabelXString);
		p.mouseMoved(new MouseEvent(p, MouseEvent.MOUSE_MOVED, 0, 0, 1, 1, 0, false));
		assertFalse(p.showDataPopup);

		show(p, CiscoChartPanel.STACK_AREA);
		dwell(p, at(p, X[5], 7));
		// The popup reads B's own value of 2, not its stacked top of 8.
		assertEquals("2.0", p.dwellLabelYString);

		show(p, CiscoChartPanel.BAR);
		Point bar = at(p, X[5], 3);
		dwell(p, new Point(bar.x - 8, bar.y));
		assertEquals("6 ms", p.dwellLabelYString);
		// For a bar, the popup's x text is the bar's own point, X[5].
		assertEquals(time.format(X[5]), p.dwellLabelXString);

		show(p, CiscoChartPanel.STACK_BAR);
		dwell(p, at(p, X[5], 7));
		assertEquals("2 ms", p.dwellLabelYString);

		// All values negative: the area popup reads the largest of them.
		p.clearAllDatasets();
		double[] neg = new double[10];
		java.util.Arrays.fill(neg, -20);
		p.newDataset("N", X, neg);
		p.newDataset("M", X, new double[] { -9, -8, -7, -6, -5, -4, -3, -2, -1, -1 });
		show(p, CiscoChartPanel.AREA);
		// At X[5], N is -20 and M is -4.
		dwell(p, at(p, X[5], -10));
		assertTrue(p.showDataPopup);
		assertEquals("-4.0", p.dwellLabelYString);

		JCheckBox cb = (JCheckBox) p.getComponent(0);
		Point row = new Point(cb.getX() + 15, cb.getY() + cb.getHeight() / 2);
		// A pointer resting on a legend row shows no popup for an area chart or for a bar chart.
		dwell(p, row);
		assertFalse(p.showDataPopup);
		show(p, CiscoChartPanel.BAR);
		dwell(p, row);
		assertFalse(p.showDataPopup);

		// The dwell thread ends when the panel leaves its window, and a new one runs when it is
		// shown again, even within one tick.
		p.addNotify();
		Thread first = p.dwellThread;
		p.removeNotify();
		p.addNotify();
		Thread second = p.dwellThread;
		// Bounded joins make a thread that keeps running fail the test rather than hang it.
		first.join(1000);
		assertFalse(first.isAlive());
		assertTrue(second.isAlive());
		p.removeNotify();
		second.join(1000);
		assertFalse(second.isAlive());
	}

	@Test
	void legendCheckboxesHideAndShowDatasetsAfterRealDataReplacesPlaceholders() {
		CiscoChartPanel p = panel();
		// Painting the demo data first means the checkboxes must then follow the datasets that
		// replace it.
		paint(p);
		p.newDataset("A", X, UP);
		p.newDataset("B", X, TWO);
		show(p, CiscoChartPanel.LINE);
		assertCheckboxesBesideRows(p);
		JCheckBox b = (JCheckBox) p.getComponent(1);
		Point onB = at(p, X[4], 2);
		// Clearing B's checkbox removes B from the next paint's hits, and checking it again brings
		// B back.
		b.setSelected(false);
		paint(p);
		assertFalse(hits(p, onB).contains(ds(p, 1)));
		b.setSelected(true);
		paint(p);
		assertTrue(hits(p, onB).contains(ds(p, 1)));

		CiscoChartPanel none = panel();
		// With checkboxes turned off, the panel adds no child components.
		none.setShowCheckboxes(false);
		paint(none);
		assertEquals(0, none.getComponentCount());
	}
}

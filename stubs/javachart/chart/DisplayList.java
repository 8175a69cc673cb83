// Stand-in for the javachart.chart library, which no registry serves: the shapes of the last
// render, each with the object it stands for. A render builds a new list and publishes it when
// done, so a reader on another thread always sees one whole render.
package javachart.chart;

import java.awt.Point;
import java.awt.Shape;
import java.util.Vector;

public class DisplayList {
	private volatile Vector entries = new Vector();
	private Vector next;

	void begin() {
		next = new Vector();
	}

	void add(Shape shape, Shape clip, Object o) {
		next.addElement(new Object[] { shape, clip, o });
	}

	void end() {
		entries = next;
	}

	/**
	 * Appends the object of each shape that holds the point, in drawing order.
	 */
	public boolean contains(Point p, Vector v) {
		boolean hit = false;
		for (Object e : entries) {
			Object[] entry = (Object[]) e;
			Shape clip = (Shape) entry[1];
			if (((Shape) entry[0]).contains(p) && (clip == null || clip.contains(p))) {
				v.addElement(entry[2]);
				hit = true;
			}
		}
		return hit;
	}
}

/*
 * Checks Future.position on scans at (100, 100). With no turn or acceleration only y changes, a
 * nonzero deltaHeading moves x as well, and acceleration stops at a top speed and at zero.
 */
package justin;

import static org.junit.Assert.assertEquals;

import java.awt.geom.Point2D;

import org.junit.Test;

public class FutureTest
{
    /**
     * Sets only the fields these cases vary; the rest keep Java defaults.
     */
    static Scan scan(double speed, double deltaHeading, int accel)
    {
	Scan s = new Scan();
	s.location = new Point2D.Double(100, 100);
	s.speed = speed;
	s.deltaHeading = deltaHeading;
	s.accel = accel;
	return s;
    }

    @Test
    public void goesOnAtItsSpeedAndHeading()
    {
	Point2D.Double p = Future.position(scan(8, 0, 0), 3);
	assertEquals(100, p.x, 1e-9);
	assertEquals(116, p.y, 1e-9);
	assertEquals(108, Future.position(scan(-8, 0, 0), 1).y, 1e-9);
    }

    @Test
    public void turnsAndSpeedsUpNoFasterThanARobotCan()
    {
	Point2D.Double p = Future.position(scan(8, 1, 0), 2);
	assertEquals(100 + 8 * Math.sin(Math.toRadians(4)), p.x, 1e-9);
	assertEquals(108, Future.position(scan(7.5, 0, 1), 2).y, 1e-9);
	assertEquals(101, Future.position(scan(3, 0, -1), 4).y, 1e-9); // 3 -> 1 -> 0
    }
}

/*
 * Degree-based trig, bearing, angle-normalizing and distance helpers built on Math, Point2D and
 * Robocode's angle utilities; all methods are static with no shared state.
 */
package justin;

import java.awt.geom.Point2D;

import robocode.AdvancedRobot;

// Angle and distance helpers of the gun, in degrees (0 = up the screen, clockwise).
public class Utils
{
    public static double sinD(double deg)
    {
	return Math.sin(Math.toRadians(deg));
    }

    public static double cosD(double deg)
    {
	return Math.cos(Math.toRadians(deg));
    }

    public static double angleTo(double x1, double y1, double x2, double y2)
    {
	// Passing dx before dy makes 0 point up the screen and angles grow clockwise, so a target
	// directly right gives 90.
	return Math.toDegrees(Math.atan2(x2 - x1, y2 - y1));
    }

    public static double normalizeBearing(double deg)
    {
	// Wraps into Robocode's relative range, so 270 becomes -90.
	return robocode.util.Utils.normalRelativeAngleDegrees(deg);
    }

    public static double distanceTo(AdvancedRobot bot, double x, double y)
    {
	return distanceTo(bot.getX(), bot.getY(), x, y);
    }

    public static double distanceTo(double x1, double y1, double x2, double y2)
    {
	return Point2D.distance(x1, y1, x2, y2);
    }
}

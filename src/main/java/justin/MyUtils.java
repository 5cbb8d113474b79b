package justin;

public class MyUtils
{
    // Bearing in radians from (x1, y1) to (x2, y2), 0 = up the screen, clockwise.
    public static double absbearing(double x1, double y1, double x2, double y2)
    {
	return Math.atan2(x2 - x1, y2 - y1);
    }
}

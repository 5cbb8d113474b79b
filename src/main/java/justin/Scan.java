/*
 * Plain mutable record with no methods or logic, so whatever code holds an instance sets and reads
 * each field directly.
 */
package justin;

import java.awt.geom.Point2D;

public class Scan
{
    /**
     * Unlike most fields here, name and location have no access modifier, so only classes in
     * package justin can reach them.
     */
    String name;
    public long scanTime;
    public double energy;
    Point2D.Double location;
    public double heading;
    public double deltaHeading;
    public double speed;
    public double bearing;
    public double runTime; // ticks spent at the current speed
    public double absBearing;
    public double deltaBearing;
    public double distance;

    public int direction;
    public int accel;

    public boolean forward;

    public String closestBotName;
    public double smallestDistance;
    public double closestBotAngle;
    public double deltaSmallestDistance;
    public double botCloseDanger;

    public Point2D.Double fireLocation;
    public double waveSpeed;
    public double distanceTraveled;
    public boolean bulletFired;

}

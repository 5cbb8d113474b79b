/*
 * Keeps a shared list of Tank records, one per robot name including this robot, each holding at
 * most MEMSIZE Scan snapshots. update turns a scan event into a Scan with an absolute position, a
 * travel heading, motion deltas and the enemy's nearest-robot data, creating or reviving the
 * record on first sight; updateSelf builds the same kind of entry for this robot. newRound marks
 * every record dead and empties its history but keeps the records and their Gun objects. Lookups
 * search the list by name and read each record's latest scan.
 */
package justin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;

import robocode.AdvancedRobot;
import robocode.ScannedRobotEvent;
import robocode.util.Utils;

public class Tank extends Mallais
{
    String name;
    boolean alive;

    // data
    int turnsTillGunHeatZero;
    ArrayList<Scan> scanList;
    public double[][][][] stats;

    //variables
    public Gun gun;

    static public int MEMSIZE = 50;

    public static void update(ScannedRobotEvent e, AdvancedRobot bot) 
    {
	Scan newData = new Scan();

	newData.name = e.getName();

	// scanTime is set one turn before the current time, matching updateSelf, so ages of own and
	// enemy entries compare directly.
	newData.scanTime = bot.getTime() - 1;
	newData.energy = e.getEnergy();
	newData.speed = e.getVelocity();
	newData.distance = e.getDistance();
	newData.bearing = e.getBearingRadians();
	newData.absBearing = Utils.normalAbsoluteAngle(e.getBearingRadians() + bot.getHeadingRadians());
	// The enemy position is our position plus the scanned distance along the absolute bearing,
	// with sin for x and cos for y.
	double x = bot.getX() + newData.distance * Math.sin(newData.absBearing);
	double y = bot.getY() + newData.distance * Math.cos(newData.absBearing);
	newData.location = new Point2D.Double(x, y);

	//This is the (true) heading
	newData.heading = newData.speed < 0 ?  (e.getHeadingRadians() + Math.PI) % (2 * Math.PI) : e.getHeadingRadians();

	//Calculate what the closest bot is to some bot, and our danger from bots
	Scan cb = getClosestBotTo(newData.name);
	// cb is the nearest alive robot other than the scanned one, possibly this robot, or myData
	// when the scanned name has no entry yet.
	newData.closestBotName = cb.name;
	newData.smallestDistance = newData.location.distance(cb.location);
	
    	// Shifting the relative angle by pi puts 0 directly behind the scanned robot and pi
    	// straight ahead; a robot dead ahead gives pi, stored as 0.5.
    	double ang = (Utils.normalRelativeAngle(absoluteBearing(newData.location, cb.location) - newData.heading ) + (Math.PI * 3)) % (2 * Math.PI); //Ranges from 0 to 2pi, starting out the back and going clockwise.
	newData.closestBotAngle = ang / (2 * Math.PI);

	// On first sight, foundNewBot returns newData itself, so the deltas below are taken against
	// the same scan.
	Scan oldData = getScan(newData.name, 0);
	
	if (oldData == null) //We are meeting some other dude for the first time.
	    oldData = foundNewBot(newData, bot);

	newData.deltaSmallestDistance = newData.smallestDistance - oldData.smallestDistance;
	
	// The danger value starts at a quarter of the nearest-robot gap and doubles when that robot is
	// within 45 degrees of straight behind, then doubles again when the gap is shrinking; 200
	// gives 50, then 100, then 200.
	newData.botCloseDanger = newData.smallestDistance / 4;
	if (ang > Math.PI * 7 / 4 || ang < Math.PI / 4) //Closest bot is behind, we should be more wary
	    newData.botCloseDanger *= 2;
	if (newData.deltaSmallestDistance < 0) //closing the distance. We don't want that.
	    newData.botCloseDanger *= 2;

	newData.deltaBearing = Utils.normalRelativeAngle(newData.bearing - oldData.bearing);
	
	long sinceScanned = bot.getTime() - 1 - oldData.scanTime;

	// accounts for reverses
	if (newData.speed == 0)
	    newData.forward = oldData.forward;
	else 
	    newData.forward = newData.speed > 0;

	// Heading is flipped by pi while moving backwards, or while stopped after backing up, so it
	// follows the direction of travel.
	newData.heading = newData.forward ? e.getHeadingRadians() : (e.getHeadingRadians() + Math.PI) % (2.0 * Math.PI);
	newData.deltaHeading = Utils.normalRelativeAngle(newData.heading - oldData.heading); 

	// track total time it has spent same consistant speed
	if (oldData.speed == newData.speed)
	    {
		// runTime grows by the turns between scans while speed is unchanged; a change resets it,
		// and accel compares absolute speeds, so 8 to -8 gives 0.
		newData.runTime = oldData.runTime + sinceScanned;
		newData.accel = 0;
	    }
	else // has accelerated or decelerated so reset timer
	    {
		newData.runTime = 0;
		newData.accel = (int)Math.signum(Math.abs(newData.speed) - Math.abs(oldData.speed));
	    } 
		
	//Deposit our data into the tank datastructure
	Tank tank =  get(newData.name);
	tank.alive = true;
 	// The estimated gun-heat countdown drops by one per scan and stops at 0.
 	tank.turnsTillGunHeatZero = Math.max(0, tank.turnsTillGunHeatZero-1);
	tank.scanList.add(newData);

	//Store only the most recent MEMSIZE scans
	while (tank.scanList.size() > MEMSIZE) tank.scanList.remove(0);
	
	// The first enemy scanned with no target set becomes both the gun and the radar target.
	if (target == null)
	    {
		ScannerV2.radarTarget = tank;
		target = tank;
		ScannerV2.radarTargetScan = newData;
		targetScan = newData;
	    }
    }

    /**
     * Reuses a record with the same name, such as one from an earlier round, or creates one with
     * its own Gun; either way it is marked alive and gets this scan with fixed starting deltas.
     */
    static Scan foundNewBot(Scan newData, AdvancedRobot bot)
    {
	Tank newTank = get(newData.name);
	if (newTank == null) //new bot
	    {
		newTank = new Tank();
		newTank.gun = new Gun(bot);
		newTank.gun.initRound();
		newTank.scanList = new ArrayList<Scan>();
		tank.add(newTank);
	    }
	newTank.turnsTillGunHeatZero = 27;
	newTank.name = newData.name;
	newTank.alive = true;

	newData.botCloseDanger = 0;
	newData.deltaSmallestDistance = 1;
	newData.forward = true;
	newData.runTime = 0;
	newData.accel = 0;
	newData.deltaHeading = 0;
	newData.deltaBearing = .08;
	newData.accel = 0;
	newTank.scanList.add(newData);
	return newData;
    }

    /**
     * Returns null when no record matches; aName is compared with equals, so it must not be null.
     */
    public static Tank get(String aName) 
    {
	Tank t;
	for (int i = 0; i < tank.size(); i++)
	    {
		t = tank.get(i);
		if (aName.equals(t.name)) return t;
	    }
	return null;
    }

    public static void newRound()
    {
	Tank t;
	for (int i = 0; i < tank.size(); i++ )
	    {
		t = tank.get(i);
		t.alive = false;
		t.scanList.clear();
	    }
    }
    
    //indexAge is an offset relative to the latest scan (0 = latest, negative = older)
    public static Scan getScan(String aName, int indexAge)
    {
	Tank t = get(aName);
	if (t == null)
	    return null;
	if ((t.scanList.size()-1)+indexAge < 0) 
	    return null;
	Scan s = t.scanList.get((t.scanList.size()-1)+indexAge);

	return s;
    }

    public static void updateSelf(AdvancedRobot bot)
    {
	myTank = get(bot.getName());
	if (myTank == null)
	    {
		myTank = new Tank();
		myTank.scanList = new ArrayList<Scan>();
		tank.add(myTank);
	    }
	myTank.name = bot.getName();
	myTank.alive = true;
	// Turns until our gun can fire, truncated; a heat of 1.2 at a cooling rate of 0.1 gives 12.
	myTank.turnsTillGunHeatZero = (int) (bot.getGunHeat() / bot.getGunCoolingRate());

	myData = new Scan();
	myData.name = myTank.name;
	myData.scanTime = bot.getTime() - 1;
	myData.energy = bot.getEnergy();
	myData.speed = bot.getVelocity();
	myData.heading = myData.speed < 0 ?  (bot.getHeadingRadians() + Math.PI) % (2 * Math.PI) : bot.getHeadingRadians() ;
	myData.location = new Point2D.Double(bot.getX(), bot.getY());
	
	// Measured from our previous entry, since myData is appended only at the end of this method.
	myData.smallestDistance = nearestEnemyDistance(bot);

	Scan oldData = getScan(myData.name, 0);

	// With no previous entry, forward, runTime, accel and deltaHeading are not set here.
	if (oldData != null)
	    {
		if (myData.speed == 0)
		    myData.forward = oldData.forward;
		else
		    myData.forward = myData.speed > 0;
		
		myData.heading = myData.forward ? bot.getHeadingRadians() : (bot.getHeadingRadians() + Math.PI) % (2.0 * Math.PI);

		myData.deltaHeading = Utils.normalRelativeAngle(myData.heading - oldData.heading); 
		// track total time it has spent same consistant speed
		if (oldData.speed == myData.speed)
		    {
			myData.runTime = oldData.runTime + 1;
			myData.accel = 0;
		    }
		else // has accelerated or decelerated
		    {
			myData.runTime = 0;
			myData.accel = (int)Math.signum(Math.abs(myData.speed) - Math.abs(oldData.speed));
		    }
	    }

	myTank.scanList.add(myData);

	//Store only the most recent MEMSIZE entries in our Scan database.
	while (myTank.scanList.size() > MEMSIZE) myTank.scanList.remove(0);
    }

    public static boolean allBotsAlive()
    {
	Tank t;
	// Index 0 is skipped; the method returns false at the first record that is null or dead.
	for (int i = 1; i < tank.size(); i++)
	    {
		t = tank.get(i);
		if ((t == null ) | (!(t.alive)))
		    return false;
	    }
	return true;
    }

    public static void drawTanks(Graphics2D g, AdvancedRobot bot)
    {
	Tank t;
	Scan s;
	// Debug drawing for each record after index 0 with two or more scans: a 60-wide circle at its
	// last position, a line from us to it, and a 100-unit line along its heading.
	for (int i = 1; i < tank.size(); i++)
	    {
		t = tank.get(i);
		if ((t != null ) & (t.scanList.size() > 1))
		    {
			s = t.scanList.get(t.scanList.size() - 1);
			if (s!=null)
 			    {
 				g.setColor(Color.red);
 				Point2D.Double myLoc = new Point2D.Double(bot.getX(), bot.getY());
 				Point2D.Double Loc = project(myLoc, s.absBearing, s.distance);
 				Point2D.Double ahead = project(Loc, s.heading, 100);

 				g.drawOval((int)(s.location.x - 30), (int)(s.location.y - 30), 60, 60);
 				g.drawLine((int)bot.getX(), (int)bot.getY(), (int)Loc.getX(), (int)Loc.getY());
 				g.drawLine((int)Loc.getX(), (int)Loc.getY(), (int)ahead.getX(), (int)ahead.getY());
			    }
		    }
	    }
    }

    public static double nearestEnemyDistance(AdvancedRobot bot)
    {
	return(smallestDistance(bot.getName()));
    }

    /**
     * Returns infinity when no other robot is alive; the reference point is the named robot's
     * latest scan.
     */
    public static double smallestDistance(String name)
    {
	double dist;
	double smallestDist = Double.POSITIVE_INFINITY;
	Tank t;
	Scan s;
	for (int q = 0; q < Tank.tank.size(); q++)
	    {
		t = tank.get(q);
		if (t.alive == true && !name.equals(t.name))
		    {
			s = t.scanList.get(t.scanList.size() - 1);
			dist = s.location.distance(Tank.getScan(name, 0).location);
			if (dist < smallestDist)
			    {
				smallestDist = dist;
			    }
		    }
	    }
	return smallestDist;
    }

    public static Scan nearestEnemy(AdvancedRobot bot)
    {
	return(getClosestBotTo(bot.getName()));
    }

    /**
     * Falls back to myData when the name has no scan or no other alive robot exists.
     */
    public static Scan getClosestBotTo(String name)
    {
	Scan reference = Tank.getScan(name, 0);
	if (reference == null) 
	    return myData;
	double dist;
	Scan closestScan = myData;
	double smallestDist = Double.POSITIVE_INFINITY;
	Tank t;
	Scan s;
	for (int q = 0; q < Tank.tank.size(); q++)
	    {
		t = tank.get(q);
		if (t.alive == true && !name.equals(t.name))
		    {
			s = t.scanList.get(t.scanList.size() - 1);
			dist = s.location.distance(reference.location);
			if (dist < smallestDist)
			    {
				closestScan = s;
				smallestDist = dist;
			    }
		    }
	    }
	return closestScan;
    }

    public static double limit(double min, double value, double max) 
    {
	// Clamps value into [min, max]; limit(0, 12, 8) gives 8.
	return Math.max(min, Math.min(value, max));
    }
    
    public static Point2D.Double project(Point2D.Double sourceLocation, double angle, double length)
    {
        return new Point2D.Double(sourceLocation.x + Math.sin(angle) * length, sourceLocation.y + Math.cos(angle) * length);
    }
}

/*
 * Chooses where the robot drives each turn by sampling random points around its position, scoring
 * each with evaluatePosition and steering toward the lowest-risk point through driveTo. init must
 * run first, because it sets the static field rectangle, the centre ellipse and the starting
 * locations that move and evaluatePosition read. Risk adds three parts: a term that falls with
 * distance from the previous stop, a base value that is smaller near the centre in one-on-one, and
 * per-enemy terms built from the latest scan of each alive record in the inherited tank list.
 */
package justin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import robocode.AdvancedRobot;

public class Movement3 extends Mallais
{
    AdvancedRobot robot;
    /**
     * Sampled points must lie at least 30 units from every wall, because init shrinks the field
     * rectangle by this margin on each side.
     */
    static final double WALL_MARGIN = 30;
    static Rectangle2D battleField;
    static Ellipse2D.Double centerSpace;

    static Point2D.Double bfCenter;
    static double bw, bh;

    public Movement3(AdvancedRobot robot)
    {
	this.robot = robot;
    }
    
    Point2D.Double nextLocation, lastLocation, bestLocation;

    int push = 0;

    public void init()
    {
	// All three locations start at the robot's own position, so the distance term and the first
	// comparison in move have a reference before any destination is chosen.
	bestLocation = lastLocation = nextLocation = myData.location;
	battleField = makeField(robot.getBattleFieldWidth(), robot.getBattleFieldHeight(), WALL_MARGIN);

	bw = robot.getBattleFieldWidth();
	bh = robot.getBattleFieldHeight();

	bfCenter = new Point2D.Double(bw / 2, bh / 2);
	// The ellipse spans 90% of the field and is centred on it; on an 800-wide field, for example,
	// it runs from x = 40 to x = 760.
	centerSpace = new Ellipse2D.Double(bfCenter.x - bfCenter.x*0.9, bfCenter.y - bfCenter.y*0.9, bw*0.9, bh*0.9); 
    }

    public void move()
    {
	//Handle zero energy
	if (robot.getEnergy() < 0.1)
	    {
		// With almost no energy left, the robot drives straight at the targeted enemy's last known
		// location and skips risk sampling.
		driveTo(targetScan.location);
		return;
	    }

	//Bad Hack?
	if (Math.random() < 0.25 && robot.getOthers() == 2)
	    push = 1;
 	else
	    push = 0;
	
	double leastRisk = Double.POSITIVE_INFINITY;

 	// It takes 150 samples when the current move is nearly done (under 10 units left) and 50
 	// otherwise, so the search is widest when a new destination is about to be used.
 	for(int i = 0; i < (Math.abs(robot.getDistanceRemaining()) < 10 ? 150 : 50); i++)
 	    {
 		double heading = Math.random() * Math.PI * 2;
 		// Each candidate is 100 to 300 units away in a random direction, capped at 80% of the
 		// distance to the nearest enemy; an enemy 200 away limits the step to 160.
 		double distance = Math.min(Math.random() * 200 + 100, Tank.nearestEnemy(robot).distance * 0.8);
 		Point2D.Double testLocation = projectMotion(myData.location, heading, distance);

 		double risk = evaluatePosition(testLocation, heading);

		if (risk < leastRisk)
 		    {
 			leastRisk = risk;
 			bestLocation = testLocation;
 		    }
 	    } 

	//Handle the output
	if (Math.abs(robot.getDistanceRemaining()) < 10 || //distance remaining is low or 
	    (robot.getOthers() != 2 && //we've got more than one enemy and
	     leastRisk < 0.75 * evaluatePosition(nextLocation, absoluteBearing(myData.location, nextLocation)))) //new location has clearly less risk than the old
	    {
		// The destination changes when the current one is nearly reached, or, unless exactly two
		// opponents remain, when the best sample scores below 75% of the current destination's
		// risk.
		driveTo(bestLocation);
 		
		//Save the locations
 		lastLocation = myData.location;
 		// nextLocation is kept as the baseline for that 75% test on later turns, and lastLocation
 		// feeds the distance term in evaluatePosition.
 		nextLocation = bestLocation;
 	    }
	
	  // Speed stays at 8 while under 15 degrees of turn remain and otherwise drops one unit per 8
	  // degrees; 40 degrees left gives 8 - 5 = 3, and 64 or more gives 0.
	  robot.setMaxVelocity(Math.abs(robot.getTurnRemaining()) < 15 ? 8 : 8 - Math.min(Math.abs(robot.getTurnRemaining()) / 8, 8));
    }
  
    double evaluatePosition(Point2D.Double location, double heading)
    {
	// Points inside the wall margin score infinite risk, so they never win the comparison in move.
	if (!battleField.contains(location))
	    return Double.POSITIVE_INFINITY;

  	// This term shrinks with the squared distance from the last stop, which favours moving away
  	// from it; push lowers the divisor from 25 to 15, and a point equal to lastLocation scores
  	// infinity.
  	double risk = Math.sqrt(robot.getOthers()) / ((push == 1 ? 15 : 25) * location.distanceSq(lastLocation));
	
	double saferSpace = 30;

	// In one-on-one, points inside the centre ellipse get a base risk of 1 instead of 30, which
	// pulls the robot toward the middle.
	if (robot.getOthers() == 1 && centerSpace.contains(location) == true)
 	    saferSpace = 1;

	risk += saferSpace;

	int dist;

	// Tank Zoning
	for (int i = 1; i < tank.size(); i++)
	    {
		Tank t = tank.get(i);
		if (t.alive == true)
		    {
			Scan s = t.scanList.get(t.scanList.size() - 1);

			Graphics2D g = robot.getGraphics();
			g.setColor(Color.red);
			// Draws, for debugging, a circle around each enemy whose radius is that enemy's
			// distance to its own nearest robot.
			dist = (int)s.smallestDistance;
			g.drawOval((int)(s.location.x - dist), (int)(s.location.y - dist), dist*2, dist*2);

			// The enemy's energy relative to ours, capped at 2, scales both of its risk terms.
			double health = Math.min(s.energy  / myData.energy, 2);

			// A point within that enemy's nearest-robot distance plus 50 is weighted by
			// bot_factor: 6 with three opponents and 3 otherwise, scaled down in one-on-one by
			// energy ratios below 1.
			double bot_factor = (robot.getOthers() == 3 ? 6 : 3);
 			if(robot.getOthers() == 1) 			//1v1
 			    bot_factor *= Math.min(health, 1);

 			double dist_factor = location.distance(s.location) < s.smallestDistance + 50 ? bot_factor : 1;
 			int near_factor = location.distance(s.location)	< 50 ? 5 : 1;
 			double tar = targetScan.name.equals(s.name) ? 0.9 : 2;
			// When the robot already stands inside that zone, the enemy's second term is weighted
			// 0.9 if it is the current target and 2 otherwise.
			double current_area_factor = myData.location.distance(s.location) < Tank.smallestDistance(t.name) + 50 ? tar : 1;			
			
			// This factor is 1 when the candidate heading runs along the line of the enemy's
			// bearing and 0 when it is perpendicular, so sideways moves score lower.
			double angle_factor = Math.abs(Math.cos(robocode.util.Utils.normalRelativeAngle(s.absBearing - heading)));
			// The exponent 1.8 makes nearer enemies dominate: 100 units gives a divisor of about
			// 3981, while 200 gives about 13860.
			double d_sqr_factor = Math.pow(location.distance(s.location), 1.8);
			risk += health * dist_factor * near_factor / d_sqr_factor;
			risk += health * current_area_factor * angle_factor / d_sqr_factor; //divide by distance to prioritize closest bot			
 		    }
	    }
	
	return risk;
    }

    public void driveTo(Point2D.Double location)
    {
 	// When the bearing is more than 90 degrees off the heading, the code turns by the
 	// supplementary angle and drives backwards, so no turn exceeds 90 degrees; a turn of -2.5 rad
 	// becomes about 0.64 rad in reverse.
 	double turn = robocode.util.Utils.normalRelativeAngle(absoluteBearing(myData.location, location) - robot.getHeadingRadians());
 	double distance = myData.location.distance(location);
 	int myDirection = 1;
 	if(turn < -Math.PI/2)
 	    {
 		turn += Math.PI;
 		myDirection = -1;
 	    }
 	if(turn > Math.PI/2)
 	    {
 		turn -= Math.PI;
 		myDirection = -1;
 	    }
 	robot.setTurnRightRadians(turn); 
 	robot.setAhead(myDirection * distance);
    } 
    
    public static Rectangle2D makeField(double width, double height, double margin)
    {
	return new Rectangle2D.Double
	    (margin, margin, width - (margin*2), height - (margin*2));
    }
      
    public static Point2D.Double projectMotion(Point2D.Double source, double angle , double distance)
    {
        // Robocode angles start at positive y and grow clockwise, which is why x uses sin and y
        // uses cos.
        return new Point2D.Double(source.getX() + Math.sin(angle) * distance, source.getY() + Math.cos(angle) * distance);
    }
}

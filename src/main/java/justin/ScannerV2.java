/*
 * Turns the radar toward one chosen enemy at a time. scan picks a new target whenever the last one
 * was found or has died, and update sets found when that enemy shows up in a scan event. Until the
 * target was scanned last turn and lies within one radar step, the radar spins without limit
 * toward the target's predicted bearing; after that it turns just past the target by a small
 * offset.
 */
package justin;

import java.awt.geom.Point2D;

import robocode.AdvancedRobot;
import robocode.ScannedRobotEvent;

public class ScannerV2 extends Mallais
{
    AdvancedRobot robot;
    public ScannerV2(AdvancedRobot robot)
    {
	this.robot = robot;
    }

    static Tank radarTarget;
    static Scan radarTargetScan;
    boolean found = true;
    public void scan()
    {
	//Pick a new radar target once the current one was found or died
	if(found  || !Tank.get(radarTarget.name).alive)
	    {
		found = false;
		Tank t;
		Scan s;

		double bestScore = Double.POSITIVE_INFINITY;
		// Among alive enemies with a scan, the lowest score wins, so the oldest latest scan is
		// picked; subtracting the sweep fraction (0 to 1) only reorders scans less than a turn
		// apart.
		for (int i = 1; i < tank.size(); i++)
		    {
			t = tank.get(i);
			if (t.alive == true )
			    {
				s = Tank.getScan(t.name, 0);
				if (s != null)
				    {
					double time = s.scanTime;
					// distance becomes 0, 1 or 2 from the range capped at 1000; anything at 750 or
					// more rounds to 2, so with more than five opponents such far enemies get +15
					// and are picked last.
					int distance = (int)Math.round(Math.min(1000, s.distance) / 1000 * 2);
					double sweepSize = Math.abs(robocode.util.Utils.normalRelativeAngle(s.absBearing - robot.getRadarHeadingRadians())) / Math.PI;
			
					double score = time - sweepSize;

					//HACK
					if (robot.getOthers() > 5 && distance == 2) 
					    score += 15;
				
					if (score < bestScore)
					    {
						bestScore = score;
						radarTarget = t;
						radarTargetScan = s;

					    }
				    }
			    }
		    }
	    }
	
	//ACTUAL SCANNING CODE
	    
	double sinceScanned = robot.getTime() - radarTargetScan.scanTime;

	// Every turn beyond one since the target's last scan is added to the missed-scan count.
	missedScansCounter += sinceScanned - 1;

	Point2D.Double myFpos = Future.position(Tank.getScan(robot.getName(), 0), 1);
 	// The aim point uses the target moved forward by its scan age and this robot one turn ahead.
 	Point2D.Double radarTargetFpos = Future.position(radarTargetScan, (int)sinceScanned);

	double myBEnd = absoluteBearing(myFpos, radarTargetFpos);
	
	radarDirection = Math.signum(robocode.util.Utils.normalRelativeAngle(myBEnd - robot.getRadarHeadingRadians()));
       	
	//Actual scanning code
	double turnsTillScanBot = robocode.util.Utils.normalRelativeAngle(Math.abs(robot.getRadarHeadingRadians() - myBEnd)) / 0.785;

	//Lots of magic numbers.
  	double radarTurn = Double.POSITIVE_INFINITY  * radarDirection;
	  if (sinceScanned == 1 && turnsTillScanBot < 1)
	 {
	    found = true;
	    // The overshoot is 0.01 + twice the last bearing change + 35/distance rad in the sweep
	    // direction; at 350 units, the last part is 0.1 rad.
	    double offset = 0.01 * sinceScanned;
	    offset += Math.abs(radarTargetScan.deltaBearing * 2);
	    offset += 35 * sinceScanned / radarTargetScan.distance;
  	    offset *= radarDirection;
	  radarTurn = robocode.util.Utils.normalRelativeAngle(myBEnd - robot.getRadarHeadingRadians() + offset);
 	 }

	// An infinite turn keeps the radar spinning in radarDirection until the lock branch replaces
	// it.
	robot.setTurnRadarRightRadians(radarTurn);
    }
    
    //Mark the current radar target as found when it gets scanned
   public void update(ScannedRobotEvent e)
    {
 	if (e.getName().equals(radarTargetScan.name))
	    found = true;
    }

}

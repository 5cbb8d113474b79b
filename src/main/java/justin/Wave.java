/*
 * Detects enemy shots from energy drops between scans and tracks each one as a circle spreading
 * from the enemy's earlier position. onScanBot builds a Wave from the enemy's second-newest scan
 * and appends it to the shared bulletList. updateBullets grows every radius by its speed per call
 * and removes waves that have passed this robot, and drawWave paints what remains.
 */
package justin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;

import robocode.AdvancedRobot;
import robocode.ScannedRobotEvent;
import robocode.util.Utils;

public class Wave extends Mallais
{
    String name;
    Point2D.Double fireLocation;
    long fireTime;

    double velocity;
    double directAngle;
    double distanceTraveled;
    double mass;

    Point2D.Double targetLocation;

    public static void onScanBot(ScannedRobotEvent e, AdvancedRobot b)
    {
	Tank enemyData = Tank.get(e.getName());
	Scan oldData = Tank.getScan(e.getName(), -1);

	if (oldData == null)
	 return;

	long sinceScanned = b.getTime() - 1 - oldData.scanTime;

	// Skips scans more than 8 turns apart and the first 10 turns of the round.
	if (sinceScanned > 8 || b.getTime() < 10)
	    return;
	
	// 1 or 3 speed detection to filter out
	//Note: This can be fooled by bullet shielding. Hope it doesn't happen much?
	double bulletPwr =  oldData.energy - e.getEnergy(); //Energy change since last scan
	double changeOfSpeed = Math.abs(oldData.speed - e.getVelocity());
	// An energy drop between 0.1 and 3 counts as a shot only if speed changed by no more than 2
	// per elapsed turn, the most a robot can brake, so drops from sudden stops are left out.
	if (bulletPwr < 3.01 & bulletPwr > 0.09 & changeOfSpeed <= sinceScanned * 2)
	    {
		Wave bd = new Wave();

		bd.name = e.getName();
		bd.fireTime = oldData.scanTime;
		bd.velocity = Mallais.velocity(bulletPwr);
		// Gun heat after firing is 1 + power/5; at power 2 and a cooling rate of 0.1, that gives
		// 14 turns.
		enemyData.turnsTillGunHeatZero = (int) Math.round((1 + bulletPwr / 5) / b.getGunCoolingRate());

		//estimate how far the wave has travelled since it was fired
		double d = -0.5 + sinceScanned / 2;
		// sinceScanned/2 is whole-number division: 1 turn apart gives round(-0.5) = 0 turns of
		// travel, and 2 or 3 apart give 1.
		int dt = (int)Math.round(d);
		bd.distanceTraveled = bd.velocity * dt;

		bd.fireLocation = oldData.location;
		// The angle points from the enemy back toward where this robot was at that scan, the
		// head-on direction.
		bd.directAngle = Utils.normalAbsoluteAngle(oldData.absBearing - Math.PI);
		bd.targetLocation = Tank.getScan(b.getName(), -1).location;
		
		bulletList.add(bd);		
	    }
    }

    public static void updateBullets()
    {
	for (int x = 0; x < bulletList.size(); x++)
	    {
		Wave d = bulletList.get(x);
		d.distanceTraveled += d.velocity;
		// A wave is removed once its radius passes our current distance from its origin plus 50,
		// and x-- keeps the index on the element that shifted down.
		if(d.distanceTraveled > myData.location.distance(d.fireLocation) + 50)
				{
						bulletList.remove(x);
						x--;
				}
	    }
    }
    public static void drawWave(Graphics2D g, AdvancedRobot bot)
    {
	for (int x = 0; x < bulletList.size(); x++)
	    {
		Wave bulletData = bulletList.get(x);

		// The translucent red dot marks a head-on bullet at the current radius, and the green dot
		// marks the position that was aimed at.
		Point2D.Double loc = project(bulletData.fireLocation, bulletData.directAngle, bulletData.distanceTraveled);
		g.setColor (new Color(255, 0, 0, 60));
		g.fillOval((int)(loc.x - 20), (int)(loc.y - 20), 40, 40); //Head-on bullet position

		g.setColor (Color.red);
		g.drawOval((int)(bulletData.fireLocation.x - bulletData.distanceTraveled), (int)(bulletData.fireLocation.y - bulletData.distanceTraveled), (int)bulletData.distanceTraveled*2, (int)bulletData.distanceTraveled*2);

		g.setColor (new Color(0, 255, 0, 60));
		g.fillOval((int)(bulletData.targetLocation.x - 20), (int)(bulletData.targetLocation.y - 20), 40, 40); //Targeted location
	    }
    }
}

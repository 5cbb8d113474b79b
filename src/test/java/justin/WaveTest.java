/*
 * Builds the static Mallais.tank and bulletList state by hand, then passes ScannedRobotEvents for
 * sample.Walls to Wave.onScanBot as TestBot would see them. An energy drop that fits a bullet adds
 * one wave, fired from where Walls stands toward us. A drop too large or too small, or a speed
 * change sharper than a robot can make, adds none.
 */
package justin;

import static org.junit.Assert.assertEquals;

import java.awt.geom.Point2D;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;

import robocode.ScannedRobotEvent;

public class WaveTest
{
    TestBot bot = new TestBot();

    static Scan scan(long time, double energy, double speed, double x, double y)
    {
	Scan s = new Scan();
	s.scanTime = time;
	s.energy = energy;
	s.speed = speed;
	s.location = new Point2D.Double(x, y);
	// Under absbearing's convention pi/2 is due east, which matches Walls east of us.
	s.absBearing = Math.PI / 2;
	return s;
    }

    static Tank tank(String name, Scan old, Scan latest)
    {
	Tank t = new Tank();
	t.name = name;
	t.scanList = new ArrayList<Scan>();
	t.scanList.add(old);
	t.scanList.add(latest);
	Mallais.tank.add(t);
	return t;
    }

    // Us at (100, 300); sample.Walls 300 east of us, seen now and four ticks before.
    static Tank wallsSeenFourTicksAgo()
    {
	// Both lists are static, so each call replaces them to keep one test's tanks and waves out of
	// the next.
	Mallais.tank = new ArrayList<Tank>();
	Mallais.bulletList = new ArrayList<Wave>();
	tank("justin.Mallais", scan(18, 100, 0, 100, 300), scan(19, 100, 0, 100, 300));
	Tank walls = tank("sample.Walls", scan(15, 100, 8, 400, 300), scan(19, 98, 8, 400, 300));
	walls.scanList.get(1).distance = 300;
	return walls;
    }

    @Before
    public void enemySeenFourTicksAgo()
    {
	wallsSeenFourTicksAgo();
    }

    void scanned(double energy, double velocity)
    {
	// The arguments are name, energy, bearing 0, distance 300, heading 0 and the given velocity,
	// with no sentry.
	Wave.onScanBot(new ScannedRobotEvent("sample.Walls", energy, 0, 300, 0, velocity, false), bot);
    }

    @Test
    public void energyDropOfABulletMakesAWave()
    {
	scanned(98, 8);
	assertEquals(1, Mallais.bulletList.size());
	Wave w = Mallais.bulletList.get(0);
	// 14 is the bullet speed 20 - 3 * power for a power 2 bullet.
	assertEquals(14, w.velocity, 1e-9);
	assertEquals(new Point2D.Double(400, 300), w.fireLocation);
	// 3 pi/2 points west, from Walls at (400, 300) back toward us at (100, 300).
	assertEquals(3 * Math.PI / 2, w.directAngle, 1e-9);
	assertEquals(new Point2D.Double(100, 300), w.targetLocation);
    }

    @Test
    public void otherEnergyLossMakesNoWave()
    {
	scanned(95, 8);   // more than a bullet: hit by ours
	scanned(99.95, 8); // less than a bullet
	scanned(98, -8);  // faster change of speed than a robot can make: a collision
	assertEquals(0, Mallais.bulletList.size());
    }
}

/*
 * Checks Gun.calcBulletPower for a TestBot whose energy and count of others each case sets,
 * against an enemy at (400, 300) with a given energy and distance. Power falls with distance,
 * falls further when our energy is lower, runs from 3 close up to 0.1 far away, and is capped by
 * both energies.
 */
package justin;

import static org.junit.Assert.assertEquals;

import java.awt.geom.Point2D;

import org.junit.Test;

public class GunTest
{
    TestBot bot = new TestBot();
    Gun gun = new Gun(bot);

    /**
     * Overwrites the robot and gun state calcBulletPower reads, so each call stands as its own
     * case on the same gun.
     */
    double power(double myEnergy, int others, double enemyEnergy, double enemyDist)
    {
	bot.energy = myEnergy;
	bot.others = others;
	gun.enemyLoc = new Point2D.Double(400, 300);
	gun.enemyEnergy = enemyEnergy;
	gun.enemyDist = enemyDist;
	return gun.calcBulletPower();
    }

    @Test
    public void bulletPowerFallsWithDistanceMoreWhenWeak()
    {
	assertEquals(0., gun.calcBulletPower(), 0); // no enemy seen yet
	assertEquals(3., power(100, 2, 100, 200), 1e-9);
	assertEquals(2., power(100, 2, 100, 600), 1e-9);
	assertEquals(1.5, power(50, 2, 100, 600), 1e-9);
	assertEquals(2., power(50, 1, 20, 600), 1e-9); // last enemy, and we have twice its energy
	assertEquals(0.1, power(100, 2, 100, 20000), 1e-9);
    }

    @Test
    public void bulletPowerIsCappedByBothEnergies()
    {
	assertEquals(0.525, power(100, 2, 2, 200), 1e-9);
	assertEquals(0.5, power(3, 2, 100, 200), 1e-9);
	// At 0.05 energy the power is exactly zero, not the 0.1 seen at long range.
	assertEquals(0., power(0.05, 2, 100, 200), 0);
    }
}

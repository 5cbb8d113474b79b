/*
 * Builds the shared tanks with sample.Walls east of a TestBot and gives Walls its own Gun. It then
 * checks two handlers: a BulletHitEvent naming Walls is credited to that gun with the bullet's
 * power, and onPaint draws a wave and the enemy onto an image.
 */
package justin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

import org.junit.Before;
import org.junit.Test;

import robocode.Bullet;
import robocode.BulletHitEvent;

public class MallaisTest
{
    TestBot bot = new TestBot();
    Tank walls;

    @Before
    public void wallsSeenTwiceEastOfUs()
    {
	walls = WaveTest.wallsSeenFourTicksAgo();
	walls.gun = new Gun(bot);
    }

    @Test
    public void hitIsCountedByTheGunOfTheEnemyHit()
    {
	bot.onBulletHit(new BulletHitEvent("sample.Walls", 90, new Bullet(0, 100, 300, 2, "justin.Mallais", "sample.Walls", false, 1)));
	assertEquals(1, walls.gun.bulletsHit);
	assertEquals(2, walls.gun.powerHit, 1e-9);
    }

    @Test
    public void paintDrawsTheWavesAndTheEnemies()
    {
	Wave w = new Wave();
	w.fireLocation = new Point2D.Double(400, 300);
	w.distanceTraveled = 100;
	w.targetLocation = new Point2D.Double(100, 100);
	Mallais.bulletList.add(w);
	BufferedImage picture = new BufferedImage(800, 600, BufferedImage.TYPE_INT_ARGB);
	bot.onPaint(picture.createGraphics());
	// A new TYPE_INT_ARGB image starts with every pixel 0, so any drawing at a spot makes it
	// nonzero.
	assertNotEquals(0, picture.getRGB(100, 100)); // the spot the wave was aimed at
	assertNotEquals(0, picture.getRGB(250, 300)); // the line from us to the enemy
    }
}

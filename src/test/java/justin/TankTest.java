package justin;

import static org.junit.Assert.assertSame;

import org.junit.Test;

public class TankTest
{
    @Test
    public void namesMatchByTheirLettersNotByTheirObject()
    {
	Tank walls = WaveTest.wallsSeenFourTicksAgo();
	Tank me = Mallais.tank.get(0);
	me.alive = walls.alive = true;
	// The closest-bot search measures from myData, our own latest scan.
	Mallais.myData = me.scanList.get(1);
	// new String gives an object distinct from the stored name, so a match must compare letters.
	assertSame(walls, Tank.get(new String("sample.Walls")));
	// we are no enemy of ours, though we stand closest to ourselves
	assertSame(walls.scanList.get(1), Tank.getClosestBotTo(new String("justin.Mallais")));
    }
}

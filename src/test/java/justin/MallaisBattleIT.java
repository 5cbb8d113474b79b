/*
 * Runs one three-round battle on an 800 by 600 field, gathering Mallais's console output each turn
 * and the sorted results at the end. It then asserts that Mallais ranks first, dealt bullet
 * damage, printed its startup and scanner lines, and printed no exception.
 */
package justin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import robocode.BattleResults;
import robocode.control.BattleSpecification;
import robocode.control.BattlefieldSpecification;
import robocode.control.RobocodeEngine;
import robocode.control.events.BattleAdaptor;
import robocode.control.events.BattleCompletedEvent;
import robocode.control.events.TurnEndedEvent;
import robocode.control.snapshot.IRobotSnapshot;

// Mallais fights sample robots in the real Robocode engine, from the robots folder that mvn package fills.
public class MallaisBattleIT
{
    @Test
    public void winsAgainstSampleRobots()
    {
	final StringBuilder output = new StringBuilder();
	// A one-element array lets the anonymous listener hand back results, since it can only capture
	// effectively final locals.
	final BattleResults[][] results = new BattleResults[1][];
	RobocodeEngine engine = new RobocodeEngine(new File(System.getProperty("robocode.home")));
	engine.addBattleListener(new BattleAdaptor() {
		public void onTurnEnded(TurnEndedEvent e) {
		    for (IRobotSnapshot r : e.getTurnSnapshot().getRobots())
			if (r.getName().equals("justin.Mallais")) output.append(r.getOutputStreamSnapshot());
		}
		public void onBattleCompleted(BattleCompletedEvent e) {
		    results[0] = e.getSortedResults();
		}
	    });
	// The true flag makes runBattle block until the battle ends, so results[0] is set before the
	// asserts read it.
	engine.runBattle(new BattleSpecification(3, new BattlefieldSpecification(800, 600),
		engine.getLocalRepository("justin.Mallais,sample.SittingDuck,sample.Walls")), true);
	engine.close();

	assertEquals("justin.Mallais", results[0][0].getTeamLeaderName());
	assertTrue(results[0][0].getBulletDamage() > 0);
	// Passing the output as the message shows the whole log when a check fails.
	assertTrue(output.toString(), output.indexOf(" initialized..") >= 0);
	assertTrue(output.toString(), output.indexOf("scanner Performance") >= 0);
	assertFalse(output.toString(), output.indexOf("Exception") >= 0);
    }
}

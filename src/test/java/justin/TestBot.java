package justin;

// Mallais off the battlefield, at (100, 300) on 800 x 600: what the rules under test read of the robot.
public class TestBot extends Mallais
{
    /**
     * These fields are not final so a test can set our energy, enemy count and time.
     */
    double energy = 100;
    int others = 2;
    long time = 20;

    public String getName() { return "justin.Mallais"; }
    public double getX() { return 100; }
    public double getY() { return 300; }
    public double getEnergy() { return energy; }
    public int getOthers() { return others; }
    public long getTime() { return time; }
    /**
     * Only the methods below are overridden; the rules under test read nothing else from the
     * robot.
     */
    public double getGunCoolingRate() { return 0.1; }
    public double getBattleFieldWidth() { return 800; }
    public double getBattleFieldHeight() { return 600; }
}

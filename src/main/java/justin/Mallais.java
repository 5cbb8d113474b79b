/*
 * Drives the robot across rounds and routes events to shared Tank records and to per-round radar,
 * movement and waves. Tank data, the target and the scan counters are static and so outlast a
 * single round, while the scanner, movement and bullet waves are rebuilt in each run. The main
 * loop waits until every opponent is known, then each tick updates waves, picks a target, lets
 * that tank's Gun aim and fire, scans and moves, and commits all the actions with execute.
 */
package justin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;

import robocode.AdvancedRobot;
import robocode.BulletHitEvent;
import robocode.DeathEvent;
import robocode.RobotDeathEvent;
import robocode.ScannedRobotEvent;
import robocode.WinEvent;

public class Mallais extends AdvancedRobot {
	
    /**
     * Static, so they survive into later rounds of a battle.
     */
    static ArrayList<Tank> tank;
    static ArrayList<Wave> bulletList;
	
    static Tank myTank;
    static Scan myData;
    
    static Tank target;
    static Scan targetScan;
    
    ScannerV2 scan;
    static double radarDirection;
    Movement3 movement;
    
    boolean startup;
    
    static final double PI = Math.PI;
    
    static long scanCounter=0;
    static long missedScansCounter = 0;
    static long totalTime = 0;
    
    static final boolean DRAW = true;


    @Override
    public void run() {
      setColors(new Color(152,90,90), new Color(131,106,89), new Color(84,140,83));
      setScanColor(Color.white);

      // update references in all the subsidary classes:
      if (tank == null) {
          tank = new ArrayList<Tank>();
          Tank.updateSelf(this);
      }
      else {
          Tank.newRound();
      }
      target=null;
      targetScan=null;
      
      bulletList = new ArrayList<Wave>();
      scan=new ScannerV2(this);
      movement=new Movement3(this);

      movement.init();

      // decide in which direction to rotate at the beginning of the game:
      radarDirection = Math.signum(robocode.util.Utils.normalRelativeAngle(MyUtils.absbearing(getX(),getY(),getBattleFieldWidth()/2,
		                getBattleFieldHeight()/2)-getRadarHeadingRadians()));
      if (radarDirection==0) radarDirection=1; // Math.signum(0) == 0 !
      setTurnGunRightRadians(radarDirection*PI/2);
      setTurnRadarRightRadians(radarDirection*Double.POSITIVE_INFINITY);

      startup=true;
      setAdjustGunForRobotTurn(true);
      setAdjustRadarForGunTurn(true);
      
      while (true) {
          Tank.updateSelf(this);
          if (!startup){
              Wave.updateBullets();
              if(target != null) {
            	  getTarget();
            	  target.gun.execute();
              }
              scan.scan();
              movement.move();
          }
          else {
        	  // Startup ends once the list has more entries than there are opponents; until then
        	  // only self-updates run.
        	  if(Tank.allBotsAlive() & (Mallais.tank.size() > this.getOthers())) {
        		  startup=false;
        		  out.println(" initialized..");
              }
          }
          execute();
      }
  }


    public void onScannedRobot(ScannedRobotEvent e) {
    	
    	scanCounter++;
   
        // Tank must record the scan before the gun reads it through Tank.getScan.
        Tank.update(e,this);
        scan.update(e);
        Tank.get(e.getName()).gun.update(e);
        if (!startup) Wave.onScanBot(e,this);
 }

	public void onWin (WinEvent e){
		totalTime += getTime();
         // Scans per tick as a percentage: 900 scans over 1000 ticks gives 90.
         double sp = Math.round((double)(scanCounter*1000)/(totalTime*10)); 
         double sp2 = Math.round((double)(missedScansCounter*1000)/(totalTime*10)); 
         out.println(" scanner Performance: " + sp + "% and missed scans :"+sp2 + "%");  
	}
	@Override
	public void onDeath(DeathEvent e) {
	
		totalTime += getTime();
        double sp = Math.round((double)(scanCounter*1000)/(totalTime*10)); 
        double sp2 = Math.round((double)(missedScansCounter*1000)/(totalTime*10)); 
        out.println(" scanner Performance: " + sp + "% and missed scans :"+sp2 + "%");  
	}

	 public void onRobotDeath (RobotDeathEvent e) {
			Tank.get(e.getName()).alive = false;
			// Trims that gun's scan history to its size limit.
			Tank.get(e.getName()).gun.cleanUpRound();
			
		}

	 public void onBulletHit (BulletHitEvent e) {
			Tank.get(e.getName()).gun.update(e);
		}

	 public void onPaint (Graphics2D g) {
			if (DRAW) {
				Wave.drawWave(g, this);
				Tank.drawTanks(g, this);
			}
		}
	 
	 public static double limit(double min, double value, double max)
     {
       return Math.max(min, Math.min(value, max));
     }

  /**
   * Angles are radians clockwise from north, with sin on x and cos on y.
   */
  public static Point2D.Double project( Point2D.Double sourceLocation, double angle, double length )
  {
	  return new Point2D.Double(sourceLocation.x +(Math.sin(angle)*length),
                sourceLocation.y +(Math.cos(angle)*length));
  }
  
  public static double absoluteBearing(Point2D.Double source, Point2D.Double target)
  {
     return Math.atan2(target.x - source.x, target.y - source.y);
  }
  
  /**
   * Bullet speed: power 3 gives 11, power 0.1 gives 19.7.
   */
  public static double velocity(double _firePower) {
	    return 20f - 3f * _firePower;
	  }
	
	
	/**
	 * Scores each live tank, index 0 skipped, and keeps the lowest score. It switches only while
	 * the gun has more than six ticks to cool, or when the current target is dead.
	 */
	public Tank getTarget() {
		// This function will select a target. It will have greater tendencies to continue shooting the same target.
		target = Tank.get(target.name);
		targetScan = Tank.getScan(target.name, 0);
		double score;
		double bestScore = Double.POSITIVE_INFINITY;
		Tank t;
		for(int q = 1; q<tank.size();q++) {
		  t = tank.get(q);
		  if (t.alive ) {
			Scan s = t.scanList.get(t.scanList.size() - 1);
			// Distance weighted by energy: 400 away with 100 energy scores 533; the current target
			// gets 0.8x and a tank whose closest bot is us gets 0.7x.
			score = s.distance * (s.energy/300. + 1.0);
				if (s.name.equals(target.name)) score *= 0.80; 
				if (this.getName().equals(s.closestBotName)) score *= 0.70;
				if ((score<bestScore & getGunHeat()/getGunCoolingRate()>6) | !target.alive) {          
					target = t;
					targetScan = s;
					bestScore = score;
				}
			}
			
		}
		
        // Draws a translucent circle of radius 60 around the chosen target.
        Graphics2D d=this.getGraphics();
        d.setColor(new Color(255,0,0,60));
        d.fillOval((int)(targetScan.location.x-60), (int)(targetScan.location.y-60), 120, 120);
        
		return(target);
	}
		
}

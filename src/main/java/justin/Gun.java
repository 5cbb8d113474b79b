/*
 * Keeps a per-opponent history of scans as a doubly linked list and aims by matching patterns
 * against it. Each scan event appends a Scan with the enemy's position, direction of travel and a
 * set of features, most of them scaled to [0,1]. When the gun is about to be cool, execute asks
 * findBestAngle for the 100 past scans whose features lie closest to the newest one. getGunAngle
 * replays what the enemy did after each of those scans, and the gun turns toward the angle most
 * replays agree on, firing on a later tick. execute must run first because it sets nextX, nextY
 * and headOnAngle, which both search methods read.
 */
package justin;

import java.awt.geom.Point2D;

import robocode.AdvancedRobot;
import robocode.Bullet;
import robocode.BulletHitEvent;
import robocode.Rules;
import robocode.ScannedRobotEvent;

public class Gun extends Mallais {
	
	/**
	 * Oldest and newest scan. Scan times restart at 0 each round, so the list holds whole rounds
	 * back to back, and a drop in t going forward marks a round boundary.
	 */
	public Scan first, last;
	public int size = 0;
	
	private AdvancedRobot bot;
	
	Point2D enemyLoc;
	double enemyEnergy;
	double enemyDist;
	
	boolean aiming;
	
	public int logLevel;
	public double minBulletPower, maxBulletPower;
	
	boolean referenceMode = false;
	
	protected long lastAimTime = 0;
	
	private double lastDir = 1;
	private double lastRunDir = 1;
	private long lastRunStart = 0;
	private double lastRunTime = 0.;
	private double lastVel;
	
	public long bulletsFired = 0;
	public long bulletsHit = 0;
	public double powerFired = 0.;
	public double powerHit = 0.;
	
	private int missedScans = 0;
	/**
	 * cleanUpRound drops the oldest scans until no more than this many remain.
	 */
	private int maxSize = 30000;
	private int topCount = 100;
	
	private int angMax = 100;
	
	private int centerHitDist = 0;  // change to adjust shooting to hit different parts of the robot
	private double toleranceWidth = 20;  // width of best region.

	private boolean targetCos = true;
	
	long startTime = 0L;
	double bulletPower = Rules.MAX_BULLET_POWER;
	
	private long lastTime = 0;  // used for recording missed scans
	
	private double battleFieldWidth;
	private double battleFieldHeight;
	
	/**
	 * Angular half-width, in degrees, of the bundle for the last angle getGunAngle produced; it is
	 * set as a side effect and read by findBestAngle right after each call.
	 */
	private double tolerance = 0.;
	
	/**
	 * Our position one tick ahead and the compass bearing in degrees from it to the enemy, written
	 * by execute.
	 */
	private double nextX = 0., nextY = 0., headOnAngle;

	
	public Gun(AdvancedRobot b) {
		logLevel = 2;
		minBulletPower = Rules.MIN_BULLET_POWER; 
		maxBulletPower = Rules.MAX_BULLET_POWER;
		bot = b;
		battleFieldWidth = bot.getBattleFieldWidth();
		battleFieldHeight = bot.getBattleFieldHeight();

	}
	

	
	
	public void initRound() {
		enemyLoc = null;
		aiming = false;
	}
	
	public void bulletFired(Bullet b) {
		bulletsFired++;
		powerFired += b.getPower();
	}
	
	/**
	 * Runs when a robot dies: walks first forward past the surplus oldest scans, then unlinks them
	 * so the list starts at the new first.
	 */
	public void cleanUpRound() {
		enemyLoc = null;
		if (size == 0) return;  // cleanup only need 1st time through.
		while (size > maxSize) {
			first = first.next;
			size--;
		}
		first.previous = null;
	}
	
	/**
	 * Caps power by distance, then by enemy energy, then by our own energy. Example: distance 400
	 * with us above 60 energy gives min(3, 1200/400) = 3; enemy energy 10 lowers it to 10.1/4 =
	 * 2.525; our energy 12 lowers it to 12/6 = 2.
	 */
	public double calcBulletPower() {  
		bulletPower = Rules.MAX_BULLET_POWER;
		if(enemyLoc == null) return 0.;
	 
		if ( bot.getEnergy() > 60. || bot.getOthers() < 2 && enemyEnergy*2 < bot.getEnergy()) {
			bulletPower = Math.min(bulletPower,1200./enemyDist);
		}
		else {	
			bulletPower = Math.min(bulletPower,900./enemyDist); 
		}
		bulletPower = Math.min(bulletPower,(enemyEnergy+.1)/4.);	
		if(bulletPower*6 >= bot.getEnergy()) bulletPower = bot.getEnergy()/6.;
		if(bulletPower >= bot.getEnergy()-0.1) bulletPower = bot.getEnergy()-0.1;
		bulletPower = Math.max(minBulletPower,Math.min(maxBulletPower,bulletPower));
			
		if(referenceMode) bulletPower = Math.min(bot.getEnergy(),Rules.MAX_BULLET_POWER);
         if(bot.getEnergy() < 0.1) bulletPower = 0.;
		
		return bulletPower;
	}
	
	@Override
	public void execute() {
		Bullet b = null;
		
		if(enemyLoc == null) return;
		
		double nextTurn;
		// Our turn rate is capped at 10 - 0.75*|velocity| degrees per tick, so the remaining turn
		// is clipped to what can happen next tick before our next position is projected.
		if(bot.getTurnRemaining() >= 0.) {
			nextTurn = Math.min(bot.getTurnRemaining(),10-0.75*Math.abs(bot.getVelocity()));
		}
		else {
			nextTurn = Math.max(bot.getTurnRemaining(),-10+0.75*Math.abs(bot.getVelocity()));
		}
		double nextD = bot.getHeading() + nextTurn;
		nextX = bot.getX() + bot.getVelocity()*Utils.sinD(nextD);
		nextY = bot.getY() + bot.getVelocity()*Utils.cosD(nextD);
		headOnAngle = Utils.angleTo(nextX,nextY,enemyLoc.getX(),enemyLoc.getY());
		bulletPower = calcBulletPower();
		
		// The gun can't fire next tick, or there is no usable power, so the gun just tracks the
		// head-on bearing and any pending aim is dropped.
		if(bot.getGunHeat() > bot.getGunCoolingRate() || bot.getEnergy() < bulletPower || bulletPower == 0.) {
			aiming = false;
			double GunTurn = Utils.normalizeBearing(headOnAngle - bot.getGunHeading());
			bot.setTurnGunRight(Utils.normalizeBearing(GunTurn));
			
			//TODO: Do something with the Radar
		}
		else {
			// Fires only on a tick after an aim was set and the gun has finished turning, so the
			// bullet leaves along the computed angle.
			if(aiming && bot.getGunTurnRemaining() == 0 && bot.getGunHeat() == 0) {
				b = bot.setFireBullet(bulletPower);
				aiming = false;
			}
			else {
				// The costly search runs once per firing chance; aiming then stays true until the
				// shot or until the gun is found hot again.
				if(!aiming) {
					lastAimTime = bot.getTime();
					
					double fireAngle = findBestAngle();
					if(fireAngle != 10000.) {

						bot.setTurnGunRight(Utils.normalizeBearing(fireAngle - bot.getGunHeading()));
						aiming = true;
					}
					else {
						bot.setTurnGunRight(Utils.normalizeBearing(headOnAngle - bot.getGunHeading()));
					}
				}
			}
		}
		//TODO: Do something with the radar
		
		if(b != null) bulletFired(b);			
	}

	public void update(BulletHitEvent e) {
		bulletsHit++;
		powerHit += e.getBullet().getPower();
	}
	
	public void update(ScannedRobotEvent e) {	    
		if(referenceMode && bot.getEnergy() <= 0.1) return;
		
		long t1 = bot.getTime()-startTime ;
	    
		if(t1-lastTime > 1 ) // If missed one or more scans
		{
			missedScans += (t1-lastTime-1);
		}
		
		// A gap of more than 20 ticks, or a clock that went backwards, starts a new round:
		// startTime is reset and t1 recomputed, so the first scan of the round gets t = 0.
		if ((t1-lastTime) > 20 || t1< (lastTime)) {  // start of new round
             startTime = bot.getTime();
        
             lastRunStart = startTime;
		}
	   
	    t1 = bot.getTime() - startTime; 
		double dist = e.getDistance();
		double velocity = e.getVelocity();
		// Absolute compass bearing to the enemy in [0,360), used with sin for x and cos for y.
		double heading = (bot.getHeading() + e.getBearing())%360;
		if (heading < 0 ) heading += 360;
		double x = bot.getX() + dist * Utils.sinD(heading);
		double y = bot.getY() + dist * Utils.cosD(heading);
		enemyLoc = new Point2D.Double(x,y);
		enemyEnergy = e.getEnergy();
		enemyDist = dist;
		
		// Keeps the sign of the last non-zero velocity, so a stopped enemy keeps its earlier
		// direction.
		lastDir = velocity != 0. ? velocity : lastDir;
		// When the speed changes, the run that just ended is stored capped at 40 ticks and scaled
		// (a 20-tick run gives 0.5), and a new run starts.
		if(velocity != lastVel) {
			lastRunTime = Math.min(40,t1-lastRunStart)/40.;
			lastRunStart = t1;
		}
		if(velocity*lastDir < 0 || velocity == 0) {
			lastRunStart = t1;
		}
		lastRunDir = lastDir;
		// d is the direction of travel: for a backward-moving enemy the body heading is turned by
		// 180, which lets v be stored as plain speed |v|/8.
		heading = lastDir < 0 ?  (e.getHeading() + 180)%360 : e.getHeading();
		
		Scan currInfo = new Scan( x, y, heading, Math.abs(velocity)/8, t1);
		
		currInfo.dtm = Math.min(e.getDistance(),800)/800;
		
		currInfo.runTime  = Math.min(40,t1-lastRunStart)/40.;
		currInfo.lastRunTime = lastRunTime;
		
		// Gun heat is capped at 1.5 and scaled to [0,1].
		currInfo.myGunHeat = Math.min(Rules.MAX_BULLET_POWER/2,bot.getGunHeat())/(Rules.MAX_BULLET_POWER/2);
		
		// acc is 1 while slowing down, -1 while speeding up, and stays 0 at constant speed.
		if(Math.abs(lastVel) > Math.abs(velocity))
			currInfo.acc = 1.0;
		else if(Math.abs(lastVel) < Math.abs(velocity))
			currInfo.acc = -1.0;
		lastVel = velocity;
		
		// Angle between the enemy's travel direction and the line from us to it, scaled to [0,1].
		currInfo.atm = Math.abs(Utils.normalizeBearing(heading - bot.getHeading() - e.getBearing()))/180;
		// These neighbour features come from the shared justin.Scan kept by Tank, so Tank.update
		// must have handled this event first.
		justin.Scan s = Tank.getScan(e.getName(), 0);
		currInfo.cbdd = s.deltaSmallestDistance < 0 ? -1 : 1;
		currInfo.cbd = Math.min(s.smallestDistance,600)/600;
		currInfo.atcb = s.closestBotAngle;
		currInfo.others = (double)Math.min(10, bot.getOthers())/10;
		currInfo.bcd = s.botCloseDanger;
		
		double maxWDist = 400.;
		
		double distV = 0., distH = 0.;

		// Distance along the direction of travel to the horizontal wall ahead. Example: heading 0
		// at y = 700 on an 800-high field gives 100, with distH infinite, so dtwf = 1 - 100/400 =
		// 0.75.
		if(heading == 90. || heading == 270.) distV = Double.POSITIVE_INFINITY;
		else
			if(heading < 90. || heading > 270.)
				distV = (battleFieldHeight - y)/Utils.cosD(heading);
			else 
				distV = y/Utils.cosD(heading - 180);
		
		if(heading == 180. || heading == 0.) distH = Double.POSITIVE_INFINITY;
		else
			if(heading < 180.)
				distH = (battleFieldWidth - x)/Utils.cosD(heading- 90);
			else
				distH = x/ Utils.cosD(heading - 180 - 90);
		
		currInfo.dtwf = 1. - Math.min(Math.min(distV,distH),maxWDist)/maxWDist;
		
		// Same wall distances for the opposite direction, giving dtwb.
		double h1 = (heading + 180)%360;
		
		if (h1 < 0 ) h1 += 360;
		
		if(h1 != 90. && h1 != 270.) {
			if(h1 < 90. || h1 > 270.)
				distV = (battleFieldHeight - y)/Utils.cosD(h1);
			else 
				distV = y/Utils.cosD(h1 - 180);
		} else distV = Double.POSITIVE_INFINITY;

		if(h1 != 180.&& h1 != 0.) {
			if(h1 < 180.)
				distH = (battleFieldWidth - x)/Utils.cosD(h1-90);
			else
				distH = x/ Utils.cosD(h1-180-90);
		}
		else distH = Double.POSITIVE_INFINITY;

		currInfo.dtwb = 1. - Math.min(Math.min(distV,distH),maxWDist)/maxWDist;
		
		
		if(size == 0) {
			first = currInfo;
			last = currInfo;
		}
		else {

			last.next = currInfo;
			currInfo.previous = last;
			last = currInfo;
		}
		
		size++;
		
		lastTime = t1; //record last scan time
	}
	
	public double findBestAngle() {
		//  first and last have been updated and linked up correctly.
		//  read old scans storing delta and storing best xx
		//  pick the angle with the most neighbours among these.
			
		Scan info = last;
		// Scan times are relative to the start of the round; time estimates the bullet's flight in
		// ticks with a 10% margin, e.g. 500 away at power 2 gives 500/14*1.1, which is 39.
		info.fired = true;
		Scan currentInfo = info;
		double currentDistance = 0;
		boolean newRound = true;

		Scan[] topInfo = new Scan[topCount];
		double[] topDiff = new double[topCount];
		double ang;
		double bestAngle  = 0;
		if(last == null) return headOnAngle;
		
		long t1 = info.t;
		long time = (long)((Utils.distanceTo(bot,last.x,last.y)/(20 - 3*bulletPower))*1.1);
			
			for (int i=0; i< topCount; i++) {
				topDiff[i]=Double.POSITIVE_INFINITY;
				topInfo[i]=currentInfo;
			}

			// Walks back from the newest scan. Scans whose later history inside their round is
			// shorter than the flight time are skipped, because no replay from them could reach
			// the bullet's arrival.
			while (info.previous != null) {
				
				// Give up checking if same round.
				if (newRound) { //  check for new round
					// Steps back past the last time ticks of this round; if that crosses into an
					// earlier round, where t is larger again, the same skip is repeated there.
					t1 = info.t;
					while (info.previous != null && 
							t1 - info.t < time && info.t <= t1) {
						info = info.previous;
					}
					if (info.t <= t1 ) newRound = false;
				} else { // same round - go to current previous one.
					// Weighted squared feature distance: distance to us and wall ahead count 4x,
					// speed 2x, closest-bot features 1/4, gun heat 1/20.
					currentDistance = 0;
					currentDistance += sqr(currentInfo.cbd - info.cbd)/4.;
					currentDistance += sqr(currentInfo.cbdd - info.cbdd)/4.;
					currentDistance += sqr(currentInfo.atcb - info.atcb)/4.;
					currentDistance += sqr(currentInfo.others - info.others)/4.;
					currentDistance += sqr(currentInfo.bcd - info.bcd)/4.;
					currentDistance += sqr(currentInfo.dtm - info.dtm)*4.;
					currentDistance += sqr(currentInfo.atm - info.atm);
					currentDistance += sqr(currentInfo.v - info.v)*2.;
					currentDistance += sqr(currentInfo.dtwf - info.dtwf)*4.;
					currentDistance += sqr(currentInfo.dtwb - info.dtwb);
					currentDistance += sqr(currentInfo.runTime - info.runTime);
					currentDistance += sqr(currentInfo.lastRunTime - info.lastRunTime);
					currentDistance += sqr((currentInfo.acc - info.acc)/2.);
					currentDistance += sqr(currentInfo.myGunHeat - info.myGunHeat)/20.;
					
					// compare old scans with current scan and store top 100.
				
					int i;
					// topDiff stays sorted ascending: find the last entry not above the new
					// distance and insert after it, shifting the rest down; a distance not below
					// the worst entry is dropped.
					for (i=topCount-1; i >= 0 ; i--) {
						if (currentDistance < topDiff[i]) continue;
						else break;
					}

						if (i < topCount-1) { // topInfo[i] is less than new one
							for (int j=topCount-2; j >= i+1; j-- ) { // topDiff[j] & topInfo[j] have to be shifted
								topDiff[j+1] = topDiff[j];
								topInfo[j+1] = topInfo[j];
								}
							topDiff[i+1] = currentDistance;
							topInfo[i+1] = info;
						}
				   
					// move info to the previous scan
					info = info.previous;
					// A larger t further back means a round boundary was crossed.
					if (info.t > t1) newRound = true;  // check if new round.
				}
			}
			
			// Columns: offset from head-on, tolerance, neighbour count, weight.
			double[][] angles = new double[topCount][4];  // List to bundle angles.
			for (int i=0; i< topCount; i++) angles[i][0] = 1000.;
			
			int angCount = 0;
			// Build up bundle sets for top scans.
			for (int i=0; i< topCount && angCount < angMax ; i++) { 
				// Unfilled slots still hold the newest scan; failed replays return infinity and
				// are skipped.
				ang = getGunAngle(topInfo[i]);
				
				if(ang < 1000.) {
					ang = Utils.normalizeBearing(ang - headOnAngle);
					
					angles[angCount][0] = ang;
					angles[angCount][1] = tolerance;
					angles[angCount][2] = 1.;
					angles[angCount][3] = 1.;
				
					// The new angle adds to each earlier angle within its own tolerance, and gains
					// one for each earlier angle whose tolerance covers it, so every count
					// includes both directions.
					for (int j=0; j < angCount; j++) {
						if (angles[j][0] < 1000.) {
							if(Math.abs(angles[j][0] - angles[angCount][0]) < angles[angCount][1]) {
									angles[j][2] += angles[angCount][3];	
							}
							if(Math.abs(angles[angCount][0] - angles[j][0]) < angles[j][1]) {
									angles[angCount][2] += angles[j][3];	
							}		
						}
					}
					angCount++;
				}
			} // for i
			
			double maxCount = 0.;
			int maxIDX=0;
			// Ties keep the earlier index, which is the closer feature match.
			for (int j=0; j < angCount; j++) {
				if(angles[j][2] > maxCount){
					maxCount = angles[j][2];
					maxIDX = j;
				}
					
			}
			
				bestAngle = angles[maxIDX][0];

		// With no valid replay the offset stays at the 1000 marker, so it falls back to head-on.
		if(bestAngle >= 1000) bestAngle = 0.;
		
		return(headOnAngle + bestAngle);
		
		
	}
	
	/**
	 * Replays the enemy's motion after predictedInfo, rotated and moved onto its current scan,
	 * until the replay time matches the bullet's flight; returns an absolute gun bearing in
	 * degrees or infinity.
	 */
	public double getGunAngle(Scan predictedInfo) {
		tolerance = 0.;
		Scan currInfo = last;
		
		Scan endInfo = predictedInfo;
		int iCount = 0;
		double predx =0., predy = 0.;

		double predAng, predDist = 0.;
		
			double bulletSpeed; 
			long timeDelta;
			long bulletTime;

			// Ticks since the newest scan, added because the enemy has moved on since it was
			// taken.
			timeDelta = (bot.getTime()- startTime - currInfo.t);
			bulletSpeed = 20 - 3*bulletPower;

			for (iCount = 0; iCount < 50; iCount++) {
				
				predDist = Utils.distanceTo(endInfo.x, endInfo.y, predictedInfo.x, predictedInfo.y);
				// Bearing of the old displacement relative to the enemy's travel direction then;
				// adding the current direction maps it onto the present.
				predAng = Math.PI/2 - Math.atan2(endInfo.y - predictedInfo.y,endInfo.x - predictedInfo.x) - Math.toRadians(predictedInfo.d);
				predx= currInfo.x + predDist * Math.sin(Math.toRadians(currInfo.d) + predAng);
				predy= currInfo.y + predDist * Math.cos(Math.toRadians(currInfo.d) + predAng);	
				predDist = Utils.distanceTo(predx,predy,nextX,nextY) - centerHitDist;
				bulletTime = (long)(predDist/bulletSpeed)+1;
				// Stop once the replayed time matches the time since the scan plus the flight
				// time, within one tick.
				if(Math.abs(endInfo.t - predictedInfo.t - timeDelta - bulletTime) <= 1) {
					break;
				}

				// find the scan reached when the bullet would arrive
				endInfo = predictedInfo;
				while (endInfo.next != null && endInfo.t >= predictedInfo.t
						&& endInfo.t - predictedInfo.t - timeDelta < bulletTime) {
					endInfo = endInfo.next;

				}
				// Fails when the history runs out or crosses into the next round.
				if(endInfo.next == null || endInfo.t < predictedInfo.t) {
					return Double.POSITIVE_INFINITY;
				}

		} // dist Loop
			if(predx < 0 || predx > battleFieldWidth || predy < 0 || predy > battleFieldHeight) return Double.POSITIVE_INFINITY;
			// Angle that toleranceWidth subtends at the predicted distance: 20 units at 400 gives
			// about 2.9 degrees.
			tolerance = Math.toDegrees(toleranceWidth/predDist);
			return  Math.toDegrees(Math.PI/2 -Math.atan2(predy - nextY, predx - nextX));				
					
					
}

	
	/**
	 * Inner type distinct from justin.Scan; inside Gun, Scan means this one.
	 */
	public class Scan {
		public double x=0, y=0, d=0;
		public long t=0;
		public double v=0;
		public double acc = 0;
		public double atm = 0;
		public double dtm = 0.;
		public double dtwf = 0.; // distance to wall front
		public double dtwb = 0.; // distance to wall back
		public double runTime = 0.;
		public double lastRunTime = 0.;
		public double myGunHeat = 0.; 
		public double cbdd,cbd, atcb; // sign of change in closest Bot distance, distance to closest Bot, Angle to closest Bot
		public double others = 0.;
		public double bcd = 0.;
		public boolean fired = false;
		
		public Scan previous, next;
		
		public Scan( double x1, double y1, double d1, double v1, long t1 )
		{
			x = x1;
			y = y1;
			d = d1;
			v = v1;
			t = t1;
		}

	}

	private static final double sqr(double x)
	{
		return x * x;
	}
}

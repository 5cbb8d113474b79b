package justin;

import java.awt.geom.Point2D;

// This computes future position kind of like a projectile, but for a robot.
// New position (x,y), after some time interval,t, given intial (x,y), current heading and velocity.
// It requires the current deltaHeading and acceleration to be near an equibrium for the
// calculations to be meaningful.

public class Future
{

	
  // STATIC METHODS
  public static Point2D.Double position( Scan scan, int ticks )
  {
	  // The returned point is always a new object from project, so scan.location itself is never
	  // moved.
	  Point2D.Double predictedPosition = scan.location;
      double predictedVelocity = Math.abs(scan.speed);
      double predictedHeading = scan.heading;
      int counter = 1;
      do
      {

         // Calculate the new predicted heading
          double maxTurning;
          
          // Robocode's turn limit of 10 - 0.75*|v| degrees per tick, in radians; at v = 8,
          // PI/720*16 = 0.0698 rad = 4 degrees.
          maxTurning = Math.PI/720*(40 - 3*Math.abs(predictedVelocity));
          predictedHeading = robocode.util.Utils.normalRelativeAngle(predictedHeading + limit(-maxTurning,scan.deltaHeading,maxTurning));
         // Calculate the new predicted velocity and update the position
         if( scan.accel > 0 ) { predictedVelocity += 1; }
         if( scan.accel < 0 ) { predictedVelocity -= 2; }
         // Speed stays within 0..8 because the sign was dropped above and 8 is the engine's top
         // speed.
         predictedVelocity = Future.limit(0,predictedVelocity,8);

         predictedPosition = project( predictedPosition , predictedHeading, predictedVelocity );

      }  while( ++counter < ticks ); 

      return( predictedPosition);

   }
      private static double limit(double min, double value, double max)
      {
        return Math.max(min, Math.min(value, max));
      }

   public static Point2D.Double project( Point2D.Double sourceLocation, double angle,
		  double length ) {
	   // Headings run clockwise from north, so sin feeds x and cos feeds y.
	   return new Point2D.Double(sourceLocation.x +(Math.sin(angle)*length),
               sourceLocation.y +(Math.cos(angle)*length));
   }
  }

/*
 * A virtual bullet fired from origin toward where the target was at time t0. Its radius at time t
 * is (t - t0 + 1) * (20 - 3 * power). bulletHits reports when that circle touches the 36x36 box
 * around a point. bulletMisses reports when the circle fully contains the box. guessFactor gives
 * the angle at the origin between a point and the original target.
 */
package apv.test;

import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;

public class Wave {
    Point2D origin;
    Point2D destination;
    double power;
    double t0;
    double direction;
    double distance;
    String segment;

    public Wave(Point2D origin, Point2D destination, double power, double time, double distance, double direction, String segment) {
        // Copies are kept because Virus reuses and mutates the same Point2D objects on every scan.
        this.origin = (Point2D)origin.clone();
        this.destination = (Point2D)destination.clone();
        this.power = power;
        this.t0 = time;
        this.distance = distance;
        this.direction = direction;
        this.segment = segment;
    }
    
    public boolean bulletHits(Point2D target, double time) {
        return(bulletHits(target.getX(),target.getY(),time));

    }
    
    public boolean bulletHits(double X, double Y, double time) {
        // For power 3 the speed is 11, so nine ticks after firing the radius is 110.
        double radius = ((time-t0+1)*(20-power*3));
        Ellipse2D.Double wave = new Ellipse2D.Double(origin.getX()-radius, origin.getY()-radius, radius*2, radius*2);
        return(wave.intersects(X-18,Y-18,36,36));   
    }
    public boolean bulletMisses(Point2D target, double time) {
        return(bulletMisses(target.getX(), target.getY(), time));
    }
    
    public boolean bulletMisses(double X, double Y, double time) {
        double radius = ((time-t0+1)*(20-power*3));
        Ellipse2D.Double wave = new Ellipse2D.Double(origin.getX()-radius, origin.getY()-radius, radius*2, radius*2);
        // Containing the whole box means the front has already passed the point.
        return(wave.contains(X-18,Y-18,36,36));   
    }
    
    public double guessFactor(Point2D  target) {
        return(guessFactor(target.getX(), target.getY()));
    }
    
    /**
     * atan2(dx, dy) yields Robocode-style bearings, and the difference is wrapped into -π..π. A
     * point due east when the target was due north, both at the same distance, gives π/2.
     */
    public double guessFactor(double X, double Y) {
        return normalRelativeAngle(
                  Math.atan2(X-origin.getX(), Y-origin.getY()) -
                  Math.atan2(destination.getX()-origin.getX(), destination.getY()-origin.getY()));
    }
    
    public double getDistance(Point2D target, double time) {
        // Positive while the wave front has not yet reached the point.
        return target.distance(this.origin)-((time-t0+1)*(20-power*3));
    }
    
    /**
     * Returns the index of the nearest wave more than 15 away that does not yet touch myPos, or -1
     * if none qualifies.
     */
    public static int getWaveToSurf(ArrayList waves, Point2D myPos, long myTime) {
        int iWaveToSurf = -1;
        double waveDistance = Double.POSITIVE_INFINITY;
        
        for(int i=0; i<waves.size(); i++) {
            Wave wm = (Wave)waves.get(i);
            double distance = wm.getDistance(myPos, myTime);
            if(distance < waveDistance && distance > 15 && !wm.bulletHits(myPos, myTime)) {
                waveDistance = distance;
                iWaveToSurf = i;
            }
        }
        return(iWaveToSurf);
    }
    
    public Point2D getOrigin() {
        return(this.origin);
    }
    
    public double getDirection() {
        return(this.direction);
    }
    
    public double getDistance() {
        return(distance);
    }

    public double getPower() {
        return(power);
    }
    
    public double getTime() {
        return(t0);
    }
    
    public String getSegment() {
        return(segment);
    }

    private double normalRelativeAngle(double angle) {
        return((angle + Math.PI*5) % (Math.PI*2) - Math.PI);
    }
}

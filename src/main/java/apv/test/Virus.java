/*
 * Robocode robot that aims by guess factors. On each scan it locates the enemy and lets
 * WaveProbability resolve older waves against that spot. It then builds a segment key and turns
 * the gun to the densest recorded factor before firing. It logs a new wave on every scan while the
 * enemy has energy. The static fields, including the WaveProbability history, keep their values
 * from round to round.
 */
package apv.test;

import java.awt.geom.Point2D;

import robocode.AdvancedRobot;
import robocode.BulletHitEvent;
import robocode.DeathEvent;
import robocode.ScannedRobotEvent;
import robocode.WinEvent;

public class Virus extends AdvancedRobot
{
    static double direction = 1, power, eDistance, targetBearing, eEnergy, eLastVelocity, eAcceleration,
                  eLastReversal, bestPoint, lastKnownBearing;
    static Point2D.Double enemyLocation = new Point2D.Double(), iWasAt = new Point2D.Double();
    static WaveProbability meW = new WaveProbability();
    static double bulletVelocity = 2.0;

	/**
	 * Checked before it is incremented, so the radar is set spinning once two run turns pass with
	 * no scan in between.
	 */
	int _ticksFromLastScan=1;
    public void run() {
        // Gun and radar turn independently of the body, so the gun turn set in onScannedRobot is
        // not disturbed by hull turns.
        setAdjustRadarForGunTurn(true);
        setAdjustGunForRobotTurn(true);
        power = 3.0;
        eEnergy=100;
        eLastReversal = 0;
        bestPoint = 0;
        lastKnownBearing = 0;
        
        // Loop forever
        while (true) {
            // if we didn't see anyone last turn, spin the radar
            if(_ticksFromLastScan++>1)
                setTurnRadarRightRadians(Double.POSITIVE_INFINITY);
            execute();
        }
    }
	
	/**
	 * onScannedRobot:  What to do when you see another robot
	 */
    public void onScannedRobot(ScannedRobotEvent e) {
        _ticksFromLastScan=0;
        // An energy drop of more than 0.09 counts as a shot, giving a speed of 20 - 3 * drop. For
        // example, a drop of 2 gives 14.
        boolean enemyFired = (e.getEnergy()+0.09 < eEnergy);
        // energy drop equals the power of the bullet the enemy fired
        if (enemyFired)
            bulletVelocity=(20-(eEnergy-e.getEnergy())*3);
        targetBearing = e.getBearingRadians() + getHeadingRadians();
        eEnergy = e.getEnergy();
        eDistance = e.getDistance();
        eAcceleration = Math.round(Math.abs(e.getVelocity()) - Math.abs(eLastVelocity));
        // Counts scans since the enemy last stopped or reversed direction.
        if (e.getVelocity() == 0 || e.getVelocity()*eLastVelocity < 0) {
            eLastReversal = 0;
        } else {
            eLastReversal++;
        }
        eLastVelocity = e.getVelocity();
        
        // Robocode angles run clockwise from north, so x uses sin and y uses cos.
        enemyLocation.setLocation(getX()+Math.sin(targetBearing)*eDistance, getY()+ Math.cos(targetBearing)*eDistance);
        iWasAt.setLocation(getX(), getY());
        // Resolves waves already in flight before this scan's wave is added.
        meW.updateProbability(enemyLocation, getTime());
        Point2D eB = meW.getLastBearing();
        if (eB!=null) {
            lastKnownBearing = eB.getY();
        }
        double eDirection = enemyDirection(targetBearing, e.getHeadingRadians(), e.getVelocity());
        String eSegment = getSegment(eDistance,e.getVelocity(), eAcceleration, eLastReversal, lastKnownBearing);
        bestPoint = meW.getBestFactor(0,2000,eDirection,eSegment);
        // asin(sin(...)) folds the turn into -π/2..π/2.
        setTurnGunRightRadians(Math.asin(Math.sin(bestPoint +targetBearing-getGunHeadingRadians())));
        setFire(power);
        if (e.getEnergy() > 0) {
            meW.addWave(iWasAt, enemyLocation, power, getTime(), eDistance, enemyDirection(targetBearing, e.getHeadingRadians(), e.getVelocity()), eSegment);
        }
    }

    private double enemyDirection(double targetBearing, double targetHeading, double targetVelocity) {
        return ((targetVelocity * Math.sin(targetHeading - targetBearing) >= 0) ? 1 : -1);
    }
    
    /**
     * Keeps eEnergy current after our hits, so that damage is not taken for an enemy shot on the
     * next scan.
     */
    public void onBulletHit(BulletHitEvent e) {
        eEnergy = e.getEnergy();
    }
    
    public void onDeath(DeathEvent e) {
        meW.newRound();
    }
    
    public void onWin(WinEvent e) {
        meW.newRound();
    }
    
    /**
     * Six chars, each a rounded small number. For distance 430, velocity 8 and a last factor of 0,
     * the first three are 4, 9 (8.6 rounded) and 5. The velocity code is 8. WaveProbability
     * matches prefixes, so the leading chars weigh most.
     */
    private String getSegment(double distance, double velocity, double acceleration, double lastReversal, double lastBearing) {
        StringBuffer s = new StringBuffer();
        s.append((char)Math.abs(Math.round(distance/100)));
        s.append((char)Math.abs(Math.round(distance/50)));
        s.append((char)Math.round((lastBearing+1)*5));
        s.append((char)Math.abs(Math.round(velocity)));
        s.append((char)Math.round(acceleration));
        s.append((char)Math.round(Math.min(lastReversal/12,9)));
        return(s.toString());
    }
}

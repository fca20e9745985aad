/*
 * Learns guess factors from resolved waves and turns them into an aim. updateProbability checks
 * each pending wave against the target position. When a front touches the target, the wave's data
 * and the factor there are appended at index bfs and the wave is dropped. Waves whose front has
 * fully passed are dropped without being recorded. Queries gather up to WINDOW of the newest
 * matching factors into the values buffer and score them with KernelDensity. The history persists
 * across rounds; newRound clears only pending waves.
 */
package apv.test;

import java.awt.geom.Point2D;
import java.util.ArrayList;

public class WaveProbability {
    
    /**
     * Kernel bandwidth, in the same radians as the stored guess factors.
     */
    static final double BANDW = 0.1;
    /**
     * With a decay of 1 every sample weighs the same, so the order of values does not change any
     * result.
     */
    static final double DECAY = 1.0;
    static final int WINDOW = 200;
    static final double HISTO_PRECISION = .05;
    
    
    /**
     * Count of recorded entries and next free slot; all six parallel arrays are valid below it.
     */
    private int bfs;
    private double[] timeb = new double[100000];
    private double[] distanceb = new double[100000];
    private double[] directionb = new double[100000];
    private double[] powerb = new double[100000];
    private String[] segmentb = new String[100000];
    private double[] factorsb = new double[100000];
    private ArrayList waves = null;
    /**
     * Scratch buffer shared by every query and overwritten each time; only its first n entries
     * belong to the current query.
     */
    private double[] values = new double[WINDOW];

    public WaveProbability() {
        waves = new ArrayList();
        bfs = 0;
    }
    
    public void addWave(Point2D origin, Point2D destination, double power, double time, double distance, double direction, String segment) {
        Wave w = new Wave(origin, destination, power, time, distance, direction, segment);
        waves.add(w);
    }
    
    public void updateProbability(Point2D currentTargetPosition, double currentTime) {
        // i advances only when nothing was removed, because remove shifts later waves down into
        // slot i.
        for(int i=0; i<waves.size(); ) {
            Wave wm = (Wave)waves.get(i);
            if (wm.bulletHits(currentTargetPosition, currentTime)) {
                timeb[bfs]=wm.getTime();
                distanceb[bfs]=wm.getDistance();
                directionb[bfs]= wm.getDirection();
                powerb[bfs]=wm.getPower();
                segmentb[bfs]=wm.getSegment();
                factorsb[bfs++]=wm.guessFactor(currentTargetPosition.getX(), currentTargetPosition.getY());
                waves.remove(i);
            } else if (wm.bulletMisses(currentTargetPosition, currentTime)) {
                waves.remove(i);
            } else {
                i++;
            }
        }
    }
    
    public void newRound() {
        waves.clear();
    }
    
    public double getProbability(double atBearing, double minDistance, double maxDistance) {
        int n=0;
        // Scans from the newest entry backward and stops after WINDOW matches.
        for(int i=bfs-1; i>=0 && n<WINDOW; i--) {
            if (distanceb[i]>=minDistance && distanceb[i]<=maxDistance) {
                    values[n++]=factorsb[i]; 
            }
        }
        return(KernelDensity.densityAtPoint(values, n, BANDW, atBearing, DECAY, WINDOW));
    }
    
    public double getProbability(double atBearing, double minDistance, double maxDistance, double direction) {
        int n=0;
        for(int i=bfs-1; i>=0 && n<WINDOW; i--) {
            if (distanceb[i]>=minDistance && distanceb[i]<=maxDistance && directionb[i]==direction) {
                values[n++]=factorsb[i]; 
            }
        }
        return(KernelDensity.densityAtPoint(values, n, BANDW, atBearing, DECAY, WINDOW));
    }
    
    public double getProbability(double atBearing, double minDistance, double maxDistance, double direction, String segment) {
        boolean found=false;
        int slen = segment.length();
        int n=0;
        // Prefix back-off: if nothing matches the full segment, the last char is dropped and the
        // search is retried. If no prefix matches, n stays 0 and the density is 0.
        while(!found && slen>0) {
            String sseg = segment.substring(0, slen);
            for(int i=bfs-1; i>=0 && n<WINDOW; i--) {
                if (distanceb[i]>=minDistance && distanceb[i]<=maxDistance && 
                    directionb[i]==direction && sseg.equals(segmentb[i].substring(0,slen))) {
                    values[n++]=factorsb[i]; 
                }
            }
            if (n>0) {
                found=true;
            } else {
                --slen;
            }
        }
        return(KernelDensity.densityAtPoint(values, n, BANDW, atBearing, DECAY, WINDOW));
    }
    
    public double getBestFactor(double minDistance, double maxDistance) {
        int n=0;
        for(int i=bfs-1; i>=0 && n<WINDOW; i--) {
            if (distanceb[i]>=minDistance && distanceb[i]<=maxDistance) {
                values[n++]=factorsb[i];
            }
        }
        double maxp=0;
        double bestf=0;
        // Samples from -1 upward in 0.05 steps. Only a strictly higher density replaces the
        // current best, so ties keep the lowest factor, and with no data the result is 0.
        for(double k=-1; k<=1; k+=HISTO_PRECISION) {
            double p = KernelDensity.densityAtPoint(values, n, BANDW, k, DECAY, WINDOW);
            if(p>maxp) {
                maxp=p;
                bestf=k;
            }
        }
        return(bestf);
    }
    
    public double getBestFactor(double minDistance, double maxDistance, double direction) {
        int n=0;
        for(int i=bfs-1; i>=0 && n<WINDOW; i--) {
            if (distanceb[i]>=minDistance && distanceb[i]<=maxDistance && directionb[i]==direction) {
                values[n++]=factorsb[i];
            }
        }
        double maxp=0;
        double bestf=0;
        for(double k=-1; k<=1; k+=HISTO_PRECISION) {
            double p = KernelDensity.densityAtPoint(values, n, BANDW, k, DECAY, WINDOW);
            if(p>maxp) {
                maxp=p;
                bestf=k;
            }
        }
        return(bestf);
    }

    public double getBestFactor(double minDistance, double maxDistance, double direction, String segment) {
        boolean found=false;
        int slen = segment.length();
        int n=0;
        while(!found && slen>0) {
            String sseg = segment.substring(0, slen);
            for(int i=bfs-1; i>=0 && n<WINDOW; i--) {
                if (distanceb[i]>=minDistance && distanceb[i]<=maxDistance && 
                    directionb[i]==direction && sseg.equals(segmentb[i].substring(0,slen))) {
                    values[n++]=factorsb[i]; 
                }
            }
            if (n>0) {
                found=true;
            } else {
                --slen;
            }
        }
        double maxp=0;
        double bestf=0;
        for(double k=-1; k<=1; k+=HISTO_PRECISION) {
            double p = KernelDensity.densityAtPoint(values, n, BANDW, k, DECAY, WINDOW);
            if(p>maxp) {
                maxp=p;
                bestf=k;
            }
        }
        return(bestf);
    }
    
    /**
     * Fire time and guess factor of the newest recorded entry, or null before any wave has been
     * recorded.
     */
    public Point2D getLastBearing() {
        if(bfs>0)
            return(new Point2D.Double(timeb[bfs-1], factorsb[bfs-1]));
        else
            return(null);
    }
}

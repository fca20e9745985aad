/*
 * Trains WaveProbability with waves fired from the origin toward a point 400 north, each reaching
 * its target at time 40 at a chosen guess factor, then queries what was learned. Queries filter by
 * distance band, direction and segment string, and an unmatched segment falls back to its longest
 * matching prefix; newRound drops waves in flight but keeps learned data.
 */
package apv.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.geom.Point2D;

import org.junit.Test;

public class WaveProbabilityTest {

    private static final Point2D ORIGIN = new Point2D.Double(0, 0);
    private static final Point2D DESTINATION = new Point2D.Double(0, 400);

    // where a target 400 away stands when it has moved by guess factor f
    private static Point2D at(double f) {
        // f is measured from +y toward +x: f of 0 gives DESTINATION, and f of 0.3 gives about
        // (118.2, 382.1).
        return new Point2D.Double(400 * Math.sin(f), 400 * Math.cos(f));
    }

    // fires a wave at time 0 and lets it reach the target at the given factor at time 40
    private static void learn(WaveProbability wp, double f, double distance, double direction, String segment) {
        // By WaveTest's rule the radius at time 40 is 41 times 11, 451, past 400, so the update
        // lands.
        wp.addWave(ORIGIN, DESTINATION, 3.0, 0, distance, direction, segment);
        wp.updateProbability(at(f), 40);
    }

    @Test
    public void learnsTheFactorWhereWavesReachTheTarget() {
        WaveProbability wp = new WaveProbability();
        assertNull(wp.getLastBearing());
        learn(wp, 0.3, 500, 1, "abc");
        // The last bearing's Y is exactly the learned factor, while the best-factor queries hold
        // only to within 0.026.
        assertEquals(0.3, wp.getLastBearing().getY(), 1e-9);
        assertEquals(0, wp.getLastBearing().getX(), 0);
        assertEquals(0.3, wp.getBestFactor(0, 2000), 0.026);
        assertEquals(0.3, wp.getBestFactor(0, 2000, 1), 0.026);
        assertEquals(0.3, wp.getBestFactor(0, 2000, 1, "abc"), 0.026);
        assertTrue(wp.getProbability(0.3, 0, 2000) > wp.getProbability(-0.3, 0, 2000));
        assertTrue(wp.getProbability(0.3, 0, 2000, 1) > wp.getProbability(-0.3, 0, 2000, 1));
        assertTrue(wp.getProbability(0.3, 0, 2000, 1, "abc") > wp.getProbability(-0.3, 0, 2000, 1, "abc"));
    }

    @Test
    public void aWaveLeavesOnceItHasReachedTheTargetAndWaitsUntilThen() {
        WaveProbability wp = new WaveProbability();
        wp.addWave(ORIGIN, DESTINATION, 3.0, 0, 500, 1, "abc");
        wp.updateProbability(at(0.3), 20);                  // radius 231: not there yet
        assertNull(wp.getLastBearing());
        // At time 40 the wave arrives and records 0.3.
        wp.updateProbability(at(0.3), 40);
        wp.updateProbability(at(-0.5), 41);                 // the wave has left: nothing new is learned
        assertEquals(0.3, wp.getLastBearing().getY(), 1e-9);
    }

    @Test
    public void distanceBandAndDirectionSelectWhatIsLearned() {
        WaveProbability wp = new WaveProbability();
        learn(wp, 0.4, 100, 1, "abc");
        learn(wp, -0.4, 500, 1, "abc");
        learn(wp, 0.8, 500, -1, "abc");
        // Band 0 to 200 sees only the distance-100 wave; band 400 to 600 splits on direction.
        assertEquals(0.4, wp.getBestFactor(0, 200), 0.026);
        assertEquals(-0.4, wp.getBestFactor(400, 600, 1), 0.026);
        assertEquals(0.8, wp.getBestFactor(400, 600, -1), 0.026);
        // 0.4 was learned only at distance 100, and 0.8 only with direction -1.
        assertEquals(0, wp.getProbability(0.4, 400, 600), 1e-9);
        assertEquals(0, wp.getProbability(0.8, 0, 2000, 1), 1e-9);
    }

    @Test
    public void segmentFallsBackToTheLongestPrefixThatMatches() {
        WaveProbability wp = new WaveProbability();
        learn(wp, 0.5, 500, 1, "abc");
        learn(wp, -0.5, 500, 1, "abd");
        learn(wp, 0.0, 500, 1, "xyz");
        // Exact segments win over their shared prefix ab.
        assertEquals(0.5, wp.getBestFactor(0, 2000, 1, "abc"), 0.026);
        assertEquals(-0.5, wp.getBestFactor(0, 2000, 1, "abd"), 0.026);
        // "abq" matches nothing whole; its prefix "ab" holds both of the first two factors
        assertTrue(wp.getProbability(0.5, 0, 2000, 1, "abq") > 0);
        assertTrue(wp.getProbability(-0.5, 0, 2000, 1, "abq") > 0);
        // 0.0 was learned under xyz, outside the ab fallback.
        assertEquals(0, wp.getProbability(0.0, 0, 2000, 1, "abq"), 1e-9);
    }

    @Test
    public void newRoundDropsWavesInFlightAndKeepsWhatWasLearned() {
        WaveProbability wp = new WaveProbability();
        learn(wp, 0.3, 500, 1, "abc");
        wp.addWave(ORIGIN, DESTINATION, 3.0, 0, 500, 1, "abc");
        // The wave just added is dropped, so the update at time 40 learns nothing.
        wp.newRound();
        wp.updateProbability(at(-0.5), 40);
        // The earlier 0.3 survives as both last bearing and best factor.
        assertEquals(0.3, wp.getLastBearing().getY(), 1e-9);
        assertEquals(0.3, wp.getBestFactor(0, 2000), 0.026);
    }
}

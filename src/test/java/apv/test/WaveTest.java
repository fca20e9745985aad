package apv.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.geom.Point2D;
import java.util.ArrayList;

import org.junit.Test;

public class WaveTest {

    // power 3 travels 11 a tick; at time t the wave's radius is (t+1)*11
    private static Wave waveNorth(double time) {
        return new Wave(new Point2D.Double(0, 0), new Point2D.Double(0, 400), 3.0, time, 400, 1, "s");
    }

    @Test
    public void waveHitsOnceItReachesTheTargetsBoxAndMissesOnceItHasPassedIt() {
        Wave w = waveNorth(0);
        Point2D target = new Point2D.Double(0, 400);
        // The nearest edge of the 36-wide box is 400 - 18 = 382. At time 33 the radius is 34 * 11
        // = 374.
        assertFalse(w.bulletHits(target, 33));            // radius 374, box starts at 382
        assertTrue(w.bulletHits(target, 34));             // radius 385
        // A miss needs the radius past the far corners, sqrt(418² + 18²) ≈ 418.4, not just past
        // the centre.
        assertFalse(w.bulletMisses(target, 37));          // radius 418, far corners at 418.4
        assertTrue(w.bulletMisses(target, 38));           // radius 429
        // Distance runs from the wave front to the target's centre: 400 - 385 = 15.
        assertEquals(400 - 385, w.getDistance(target, 34), 1e-9);
    }

    @Test
    public void guessFactorIsZeroAtTheDestinationAndSignedElsewhere() {
        Wave w = waveNorth(0);
        assertEquals(0, w.guessFactor(new Point2D.Double(0, 400)), 1e-12);
        assertEquals(Math.atan2(100, 400), w.guessFactor(100, 400), 1e-12);
        assertEquals(-Math.atan2(100, 400), w.guessFactor(-100, 400), 1e-12);
        // across the south seam of atan2 the angle stays small and signed
        Wave south = new Wave(new Point2D.Double(0, 0), new Point2D.Double(0, -400), 3.0, 0, 400, 1, "s");
        assertEquals(Math.atan2(10, 400), south.guessFactor(-10, -400), 1e-12);
    }

    @Test
    public void waveToSurfIsTheNearestWaveNotYetOnThePoint() {
        Point2D me = new Point2D.Double(0, 400);
        ArrayList<Wave> waves = new ArrayList<Wave>();
        waves.add(waveNorth(0));    // already on the point at time 40
        waves.add(waveNorth(30));   // radius 121 at time 40
        waves.add(waveNorth(35));   // radius 66: farther away
        // Wave 0 has radius 451 and has passed. Of the other two, radius 121 is closer to the
        // point, 279 away against 334.
        assertEquals(1, Wave.getWaveToSurf(waves, me, 40));
        waves.remove(1);
        waves.remove(1);
        // After the two removals only the passed wave remains, so none qualifies.
        assertEquals(-1, Wave.getWaveToSurf(waves, me, 40));
    }
}

/*
 * Checks KernelDensity's 1D, 2D and derivative estimates against hand-computed Epanechnikov
 * values, including window size and per-sample decay.
 */
package apv.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class KernelDensityTest {

    @Test
    public void loneSampleGivesEpanechnikovPeakInsideBandwidthAndZeroBeyond() {
        double[] x = {0.2};
        // The peak is 0.75 over the bandwidth, 7.5; at 0.35 the sample is 0.15 away, past the 0.1
        // bandwidth, so the density is zero.
        assertEquals(0.75 / 0.1, KernelDensity.densityAtPoint(x, 1, 0.1, 0.2, 1.0), 1e-9);
        assertEquals(0, KernelDensity.densityAtPoint(x, 1, 0.1, 0.35, 1.0), 1e-9);
    }

    @Test
    public void noSamplesGiveZeroInEveryForm() {
        double[] none = new double[4];
        // The zero delta demands exactly 0 for a count of 0, not NaN.
        assertEquals(0, KernelDensity.densityAtPoint(none, 0, 0.1, 0, 1.0, 4), 0);
        assertEquals(0, KernelDensity.densityAtPoint2D(none, none, 0, 0.1, 0.1, 0, 0, 1.0, 4), 0);
        assertEquals(0, KernelDensity.derivativeAtPoint(none, 0, 0.1, 0, 1.0, 4), 0);
    }

    @Test
    public void windowKeepsTheNewestSamplesAndIsClampedToN() {
        double[] x = {0.0, 0.9};   // the newest sample is last
        // A window of 1 keeps only 0.9, so the point 0.0 gets nothing.
        assertEquals(0, KernelDensity.densityAtPoint(x, 2, 0.1, 0.0, 1.0, 1), 1e-9);
        assertEquals(0.75 / 0.1, KernelDensity.densityAtPoint(x, 2, 0.1, 0.9, 1.0, 1), 1e-9);
        // A window of 50 is clamped to 2; at 0.0 the kernel 7.5 is divided by the weight of both
        // samples, giving 3.75.
        assertEquals(KernelDensity.densityAtPoint(x, 2, 0.1, 0.0, 1.0, 2),
                     KernelDensity.densityAtPoint(x, 2, 0.1, 0.0, 1.0, 50), 1e-12);
        assertEquals(0.75 / 0.1 / 2, KernelDensity.densityAtPoint(x, 2, 0.1, 0.0, 1.0, 50), 1e-9);
    }

    @Test
    public void decayWeighsNewerSamplesMore() {
        // Expected 7.5 times 0.25 over the summed weights 0.75, which is 2.5.
        double[] x = {0.0, 0.9};
        // weights: newest 0.5, older 0.25, so the older one holds a third of the mass
        assertEquals(0.75 / 0.1 / 3, KernelDensity.densityAtPoint(x, 2, 0.1, 0.0, 0.5, 2), 1e-9);
    }

    @Test
    public void densityInTwoDimensionsNeedsBothCoordinatesInsideTheirBandwidths() {
        double[] x = {0.2}, y = {0.5};
        // Product kernel: 0.75 times 0.75 over 0.1 times 0.2, about 28.1; y at 0.8 lies 0.3 out,
        // past the 0.2 bandwidth.
        assertEquals(0.5625 / (0.1 * 0.2), KernelDensity.densityAtPoint2D(x, y, 1, 0.1, 0.2, 0.2, 0.5, 1.0, 1), 1e-9);
        assertEquals(0, KernelDensity.densityAtPoint2D(x, y, 1, 0.1, 0.2, 0.2, 0.8, 1.0, 1), 1e-9);
    }

    @Test
    public void derivativePointsTowardTheSamples() {
        double[] x = {0.5};
        // The slope rises below the sample at 0.5, falls above it and is zero at the peak.
        assertTrue(KernelDensity.derivativeAtPoint(x, 1, 0.1, 0.4, 1.0, 1) > 0);
        assertTrue(KernelDensity.derivativeAtPoint(x, 1, 0.1, 0.6, 1.0, 1) < 0);
        assertEquals(0, KernelDensity.derivativeAtPoint(x, 1, 0.1, 0.5, 1.0, 1), 1e-12);
    }
}

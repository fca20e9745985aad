/*
 * Weighted kernel density estimates over the newest s entries of a sample array: Epanechnikov
 * kernels in one and two dimensions, and a Gaussian kernel term scaled by u/h. Each sample's
 * weight is a power of d, and the sum is divided by the total weight and the bandwidth.
 */
package apv.test;

public class KernelDensity {
    
    private KernelDensity() {}
    
    public static double densityAtPoint(double[] x, int n, double h, double p, double d) {
        return (densityAtPoint(x, n, h, p, d, n));
    }
    
    /**
     * Walks from x[n-1] downward, giving it weight d, the next d*d, and so on. Example with d=1,
     * h=0.1, p=0, x={0, 0.05}: the kernels 0.75 and 0.5625 sum to 1.3125, and dividing by w*h =
     * 0.2 gives 6.5625.
     */
    public static double densityAtPoint(double[] x, int n, double h, double p, double d, int s) {
        double u, w=0, k=0, d2=d;
        int i;
        // With no samples it returns 0 instead of dividing by a zero weight sum.
        if (n==0) return (0);
        if (s>n) s=n;
        for(i=n-1; i>=n-s; i--) {
            u = (x[i]-p)/h;
            w += d2;
            k += d2*0.75*(1.0-u*u)*(Math.abs(u)<=1 ? 1:0);
            d2*=d;
        }
        k = k/(w*h);	
        return (k);
    }
    
    public static double densityAtPoint2D(double[] x, double[] y, int n, double h1, double h2, double px, double py, double d, int s) {
        double u, v, w=0, k=0, d2=d;
        int i;
        if (n==0) return (0);
        if (s>n) s=n;
        for(i=n-1; i>=n-s; i--) {
            u = (x[i]-px)/h1;
            v = (y[i]-py)/h2;
            w += d2;
            // A sample counts only when it lies inside both bandwidths, because the two axis
            // kernels are multiplied.
            k += d2*0.75*(1.0-u*u)*(Math.abs(u)<=1 ? 1:0)*0.75*(1.0-v*v)*(Math.abs(v)<=1 ? 1:0);
            d2*=d;
        }
        k = k/(w*h1*h2);	
        return (k);
    }
    
    public static double derivativeAtPoint(double[] x, int n, double h, double p, double d, int s) {
        double u, w=0, k=0, d2=d;
        int i;
        if (n==0) return (0);
        if (s>n) s=n;
        for(i=n-1; i>=n-s; i--) {
            u = (x[i]-p)/h;
            w += d2;
            k += d2*(1.0/Math.sqrt(2*Math.PI))*Math.exp(-0.5*u*u)*(1.0/h)*u;
            d2*=d;
        }
        k = k/(w*h);	
        return (k);
    }
}

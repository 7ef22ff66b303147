package app.utils;

public class Percentages {
    /**
     * Given two values (expected to be positive, reasonable values),
     * calculates the simple percentage between 0 and 100. The
     * fractional part of the percentage is truncated.
     */
    public static int percent(long done, long total){
        // A zero or negative total gives 0 instead of dividing by zero.
        if (total > 0) {
            return Math.max(0, Math.min(
                                100,
                                (int) (100 * (((double) done) / (double) total))
                        ));
        } else {
            return 0;
        }
    }
}

/*
 * Builds an int table once, at class load, sized to the number of ReflectVariance constants, with
 * slots 0, 1 and 2 holding 1, 2 and 3.
 */
package app.reflect;

public abstract class VarianceMapping {

    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] mapping = new int[ReflectVariance.values().length];
        // Each store sits in its own try, so a NoSuchFieldError skips only that slot and leaves it
        // at 0.
        try {
            ReflectVariance variance = ReflectVariance.INVARIANT;
            mapping[0] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            ReflectVariance variance = ReflectVariance.INVARIANT;
            mapping[1] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        try {
            ReflectVariance variance = ReflectVariance.INVARIANT;
            mapping[2] = 3;
        } catch (NoSuchFieldError unused3) {
        }
        $EnumSwitchMapping$0 = mapping;
    }
}

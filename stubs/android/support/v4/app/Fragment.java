// Stand-in for the support library's Fragment type, which ARouter's route processor (arouter-compiler) looks up by name; on Android, Jetifier maps that lookup to AndroidX.
package android.support.v4.app;

/**
 * Empty here, unlike the support library's Fragment with its lifecycle.
 */
public class Fragment {
}

/*
 * Holder of five final values assigned once in the constructor; priority is a boxed Integer, so it
 * may be null.
 */
package ads.callback;

public final class AdUnitInfo {
    public final String adUnit;
    public final String label;
    public final String url;
    public final String placement;
    public final Integer priority;

    public AdUnitInfo(String adUnit, String label, String url, String placement, Integer priority) {
        this.adUnit = adUnit;
        this.label = label;
        this.url = url;
        this.placement = placement;
        this.priority = priority;
    }
}

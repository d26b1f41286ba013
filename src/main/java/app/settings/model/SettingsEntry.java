/*
 * Bundles a timestamp, an x1.d payload, ConsentFlags, two doubles and a count into one value. The
 * fields are final, but the ConsentFlags object they point to keeps mutable public fields, so its
 * values can still change after construction.
 */
package app.settings.model;

public final class SettingsEntry {

    public final long timestamp;
    public final x1.d payload;
    public final ConsentFlags flags;
    public final double ratio;
    public final double scale;
    public final int count;

    public SettingsEntry(long timestamp,
                         x1.d payload,
                         ConsentFlags flags,
                         double ratio,
                         double scale,
                         int count) {
        this.timestamp = timestamp;
        this.payload = payload;
        this.flags = flags;
        this.ratio = ratio;
        this.scale = scale;
        this.count = count;
    }
}

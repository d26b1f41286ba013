/*
 * Mutable holder of three public consent booleans. The no-argument constructor leaves all three
 * false, and the other sets each one directly.
 */
package app.settings.model;

public final class ConsentFlags {

    public boolean personalized;
    public boolean remindLater;
    public boolean consentGranted;

    public ConsentFlags(boolean personalized, boolean remindLater, boolean consentGranted) {
        this.personalized = personalized;
        this.remindLater = remindLater;
        this.consentGranted = consentGranted;
    }

    public ConsentFlags() {
    }
}

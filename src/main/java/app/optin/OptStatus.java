/*
 * Pairs each of the two consent statuses with the lowercase string that getValue returns for it.
 */
package app.optin;

public enum OptStatus {
    OPT_IN("opted_in"),
    OPT_OUT("opted_out");

    private final String value;

    OptStatus(String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }
}

/*
 * Builds two lookup tables when the class loads, one per enum, that turn a constant's ordinal into
 * a case number from 1 to 3 for use in switch statements. Any constant not listed keeps the array
 * default of 0.
 */
package app.optin;

import remote.ServerConfig;

// Switch tables over the ID modes of both consent enums.
public abstract class OptStatusMappings {
    public static final int[] $EnumSwitchMapping$0;
    public static final int[] $EnumSwitchMapping$1;

    static {
        // The array is sized by values().length, so every ordinal is a valid index. For example,
        // IdMode.FALLBACK's slot holds 2.
        int[] modes = new int[ConsentSettings.IdMode.values().length];
        modes[ConsentSettings.IdMode.DISABLE_ID.ordinal()] = 1;
        modes[ConsentSettings.IdMode.FALLBACK.ordinal()] = 2;
        modes[ConsentSettings.IdMode.ALLOW_ID.ordinal()] = 3;
        $EnumSwitchMapping$0 = modes;
        int[] policies = new int[ServerConfig.Consent.IdPolicy.values().length];
        policies[ServerConfig.Consent.IdPolicy.DISABLE_ID.ordinal()] = 1;
        policies[ServerConfig.Consent.IdPolicy.ALLOW_ID.ordinal()] = 2;
        policies[ServerConfig.Consent.IdPolicy.LEGACY.ordinal()] = 3;
        $EnumSwitchMapping$1 = policies;
    }
}

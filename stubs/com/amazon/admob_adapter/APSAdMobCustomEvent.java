// Stand-in for Amazon APS's AdMob adapter class, used only as the key of its request extras.
package com.amazon.admob_adapter;

public final class APSAdMobCustomEvent {
}

// Stand-in for Amazon APS's DTBAdNetwork: the primary ad server.
package com.amazon.device.ads;

/**
 * Only ADMOB here; the real enum also names other ad servers.
 */
public enum DTBAdNetwork {
    ADMOB
}

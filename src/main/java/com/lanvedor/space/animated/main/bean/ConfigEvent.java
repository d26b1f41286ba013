package com.lanvedor.space.animated.main.bean;

/**
 * Posted (sticky) when the remote configuration is ready, so feeds and ads reload with it.
 */
public class ConfigEvent {
}

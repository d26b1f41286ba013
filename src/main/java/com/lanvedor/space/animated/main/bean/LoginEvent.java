package com.lanvedor.space.animated.main.bean;

/**
 * Posted after a sign-in or a profile edit, so screens showing the user reload it.
 */
public class LoginEvent {
}

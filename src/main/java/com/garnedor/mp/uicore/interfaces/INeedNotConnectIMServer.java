package com.garnedor.mp.uicore.interfaces;

/**
 * Marker for activities (splash, guide, login) that must not start the IM reconnect when the app
 * comes to the foreground or the network changes.
 */
public interface INeedNotConnectIMServer {
}

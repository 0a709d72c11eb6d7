package org.calbetor.base.glide;

/**
 * The UI core's progress interceptor under the Cordova module's name: one listener map
 * (LISTENER_MAP, addListener, removeListener) for both.
 */
public class ProgressInterceptor extends com.garnedor.mp.uicore.util.Glide.ProgressInterceptor {
}

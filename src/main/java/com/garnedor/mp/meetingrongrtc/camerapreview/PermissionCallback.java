/*
 * Single-method callback whose boolean return gives the outcome of the permission request.
 */
package com.garnedor.mp.meetingrongrtc.camerapreview;

/**
 * 请求获得摄像头权限的接口
 */
public interface PermissionCallback {
    public boolean onRequestPermission();
}

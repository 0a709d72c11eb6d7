/*
 * The three chat modes CHAT, GROUPCHAT and PUBPLAT, which carry no extra data.
 */
package com.garnedor.mp.sdk.core.bean;

public enum ChatMode {
    CHAT, GROUPCHAT, PUBPLAT;
}

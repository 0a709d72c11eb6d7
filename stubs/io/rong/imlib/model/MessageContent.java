// Stand-in for RongCloud IMLib's io.rong.imlib.model.MessageContent: called members only.
package io.rong.imlib.model;

/**
 * The content of a message (custom types extend it). Nothing is sent over a network here, so
 * there is no encoding.
 */
public abstract class MessageContent {
}

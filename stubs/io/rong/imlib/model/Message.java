// Stand-in for RongCloud IMLib's io.rong.imlib.model.Message: called members only.
package io.rong.imlib.model;

/** A received message. */
public class Message {

    private final MessageContent content;

    public Message(MessageContent content) {
        this.content = content;
    }

    public MessageContent getContent() {
        return content;
    }
}

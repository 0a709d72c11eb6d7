/*
 * Turns an incoming mpSecretKey element into an MpExtension by stepping the parser once past the
 * start tag and taking the text there as the secret key.
 */
package com.garnedor.mp.sdk.videocalllib.client;

import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * 解析Stanza扩展元素
 */
public class MpExtensionProvider extends ExtensionElementProvider<MpExtension> {

    @Override
    public MpExtension parse(XmlPullParser parser, int initialDepth) throws Exception {

        MpExtension extension = new MpExtension();
        parser.next();
        extension.setSecretKey(parser.getText());
        return extension;
    }
}

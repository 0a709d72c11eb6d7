/*
 * Carries one secret-key string inside an XMPP stanza, as the element mpSecretKey in the namespace
 * urn:xmpp:secretKey. toXML writes the key as the element's only text, escaped for XML.
 * MpExtensionProvider reads that text back once VideoCallClient registers it under the same name
 * and namespace.
 */
package com.garnedor.mp.sdk.videocalllib.client;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.StringUtils;

/**
 * Stanza扩展元素
 */
public class MpExtension implements ExtensionElement {

    public static final String NAME = "mpSecretKey";

    public static final String NAME_SPACE = "urn:xmpp:secretKey";

    // 秘钥
    private String secretKey = "";

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    @Override
    public String toXML() {
        StringBuilder buf = new StringBuilder();
        buf.append("<").append(NAME).append(" xmlns=\"").append(NAME_SPACE).append("\">").append(
                StringUtils.escapeForXML(this.secretKey)).append("</").append(NAME).append(">");
        return buf.toString();
    }

    @Override
    public String getElementName() {
        return NAME;
    }

    @Override
    public String getNamespace() {
        return NAME_SPACE;
    }
}

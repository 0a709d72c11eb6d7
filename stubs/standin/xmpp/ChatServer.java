/*
 * Stand-in for the chat (XMPP) server the app logs in to with Smack 4.2 (OFConnectManager): a compact
 * XMPP server on plain sockets for tests and the start, not a product. It speaks what the client uses:
 * plain TCP (no TLS), SASL PLAIN, resource bind, session, roster (empty), ping, disco, presence; plus the
 * maker's routing: messages by their body JSON (1:1 to every session of the receiver, group to the
 * members, public account), a subject-5 receipt back to the sender, copies to the sender's other
 * sessions, the custom <msg> IQ events by their JSON, a conflict stream error for an older session of
 * the same uid/resource, and the from address always set by the server.
 * Users, passwords and groups come from users.json (default stubs/standin/xmpp/users.json).
 */
package standin.xmpp;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Accepts loopback TCP connections and runs each one as a daemon Session thread that parses the
 * client's XML stream, checks SASL PLAIN credentials against the users loaded from the JSON file,
 * and on resource bind joins the shared copy-on-write sessions list. Message and msg-event routing
 * reads that list by uid and writes finished stanzas straight to each target's socket through the
 * synchronized send. start must run before any client connects, and stop closes the listener and
 * then every session.
 */
public class ChatServer {
    public static final int DEFAULT_PORT = 15222;
    public static final String DEFAULT_DOMAIN = "eim.local";
    public static final String DEFAULT_USERS = "stubs/standin/xmpp/users.json";

    /** One entry of users.json "users". */
    public static class User {
        public String uid, name, password, compId, compName, code;
    }

    /** One entry of users.json "groups". */
    public static class Group {
        public String groupId, name;
        public List<String> members = new ArrayList<>();
    }

    /** The whole users.json file; the tests read it too. */
    public static class Data {
        public List<User> users = new ArrayList<>();
        public List<Group> groups = new ArrayList<>();
    }

    public static Data readData(File file) throws IOException {
        return new Gson().fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), Data.class);
    }

    private final String domain;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Group> groups = new LinkedHashMap<>();
    private final List<Session> sessions = new CopyOnWriteArrayList<>();
    private ServerSocket serverSocket;

    public ChatServer() throws IOException {
        this(DEFAULT_DOMAIN, new File(DEFAULT_USERS));
    }

    public ChatServer(String domain, File usersFile) throws IOException {
        this.domain = domain;
        Data data = readData(usersFile);
        for (User u : data.users) users.put(u.uid, u);
        for (Group g : data.groups) groups.put(g.groupId, g);
    }

    /** Listens on 127.0.0.1:port (0 = any free port) and returns the bound port. */
    public synchronized int start(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    Session s = new Session(serverSocket.accept());
                    Thread st = new Thread(s, "xmpp-session");
                    st.setDaemon(true);
                    st.start();
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        }, "xmpp-accept");
        t.setDaemon(true);
        t.start();
        return serverSocket.getLocalPort();
    }

    public synchronized void stop() {
        try {
            if (serverSocket != null) serverSocket.close();
        } catch (IOException ignored) {
        }
        for (Session s : sessions) s.close();
        sessions.clear();
    }

    /** A server-originated message (public-account article, notice...) to every session of uid. */
    public void sendMessage(String uid, String subject, String bodyJson) {
        String time = now();
        for (Session s : sessionsOf(uid, null)) {
            s.send("<message type='chat' id='" + UUID.randomUUID() + "' from='" + domain + "' to='" + esc(s.jid()) + "'>"
                    + "<subject>" + esc(subject) + "</subject><body>" + escText(bodyJson) + "</body><time>" + time + "</time></message>");
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        String domain = args.length > 1 ? args[1] : DEFAULT_DOMAIN;
        File file = new File(args.length > 2 ? args[2] : DEFAULT_USERS);
        int bound = new ChatServer(domain, file).start(port);
        System.out.println("Chat (XMPP) stand-in on 127.0.0.1:" + bound + ", domain " + domain + ", users " + file);
        Thread.currentThread().join();
    }

    // ---- routing ----

    private List<Session> sessionsOf(String uid, Session except) {
        List<Session> list = new ArrayList<>();
        for (Session s : sessions) {
            if (s.resource != null && s.uid.equals(uid) && s != except) list.add(s);
        }
        return list;
    }

    /** Message from a client: routed by the body JSON (mode, receiverCode), stamped with <time>, receipt to the sender. */
    private void routeMessage(Session from, Element msg) {
        String body = msg.childText("body");
        String subject = msg.childText("subject");
        JsonObject json = parseJson(body);
        String mode = str(json, "mode");
        String receiver = str(json, "receiverCode");
        if (receiver == null) receiver = localpart(msg.attr("to"));
        String time = now();

        Set<Session> targets = new LinkedHashSet<>(sessionsOf(from.uid, from));
        if ("GROUPCHAT".equals(mode)) {
            Group g = groups.get(receiver);
            if (g != null) for (String m : g.members) targets.addAll(sessionsOf(m, from));
        } else if (!"PUBPLAT".equals(mode) && receiver != null) {
            targets.addAll(sessionsOf(receiver, from));
        }
        StringBuilder children = new StringBuilder();
        for (Element c : msg.children) {
            if (!c.name.equals("time")) c.write(children, "jabber:client");
        }
        children.append("<time>").append(time).append("</time>");
        String type = msg.attr("type") == null ? "chat" : msg.attr("type");
        String id = msg.attr("id") == null ? UUID.randomUUID().toString() : msg.attr("id");
        for (Session s : targets) {
            s.send("<message type='" + esc(type) + "' id='" + esc(id) + "' from='" + esc(from.jid()) + "' to='" + esc(s.jid()) + "'>"
                    + children + "</message>");
        }

        if (json != null && json.has("msgID") && !"5".equals(subject)) {
            json.addProperty("resource", "server");
            json.addProperty("msgTime", time);
            from.send("<message type='chat' id='" + UUID.randomUUID() + "' from='" + domain + "' to='" + esc(from.jid()) + "'>"
                    + "<subject>5</subject><body>" + escText(json.toString()) + "</body><time>" + time + "</time></message>");
        }
    }

    /**
     * The custom <msg> event IQ: routed by its JSON (mode, objID, userIDs), the JSON forwarded unchanged in a result IQ
     * (a set would draw an error reply). The explicit xmlns makes UnparsedIQ.getContent() start with the 27 characters
     * MessageStanzaListener skips, with and without XML round-trip parsing.
     */
    private void routeEvent(Session from, Element msg) {
        String text = msg.text.toString().trim();
        JsonObject json = parseJson(text);
        String mode = str(json, "mode");
        String objID = str(json, "objID");
        Set<Session> targets = new LinkedHashSet<>(sessionsOf(from.uid, from));
        if ("GROUPCHAT".equals(mode)) {
            Group g = groups.get(objID);
            List<String> members = g != null ? g.members : new ArrayList<>();
            String ids = str(json, "userIDs");
            if (g == null && ids != null) members = Arrays.asList(ids.split(","));
            for (String m : members) targets.addAll(sessionsOf(m.trim(), from));
        } else if (!"PUBPLAT".equals(mode) && objID != null) {
            targets.addAll(sessionsOf(objID, from));
        }
        for (Session s : targets) {
            s.send("<iq type='result' id='" + UUID.randomUUID() + "' from='" + esc(from.jid()) + "' to='" + esc(s.jid()) + "'>"
                    + "<msg xmlns='jabber:client'>" + escText(text) + "</msg></iq>");
        }
    }

    private static JsonObject parseJson(String s) {
        try {
            return s == null ? null : JsonParser.parseString(s).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static String localpart(String jid) {
        if (jid == null) return null;
        int at = jid.indexOf('@');
        return at < 0 ? null : jid.substring(0, at);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS").format(new Date());
    }

    static String esc(String s) {
        if (s == null) return "";
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;").replace("\"", "&quot;");
    }

    private static String escText(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---- XML element read from a client ----

    static class Element {
        String name, ns;
        Map<String, String> attrs = new LinkedHashMap<>();
        List<Element> children = new ArrayList<>();
        StringBuilder text = new StringBuilder();

        static Element read(XmlPullParser p) throws Exception {
            Element e = new Element();
            e.name = p.getName();
            e.ns = p.getNamespace();
            for (int i = 0; i < p.getAttributeCount(); i++) {
                String prefix = p.getAttributePrefix(i);
                e.attrs.put(prefix == null || prefix.isEmpty() ? p.getAttributeName(i) : prefix + ":" + p.getAttributeName(i), p.getAttributeValue(i));
            }
            while (true) {
                int ev = p.next();
                if (ev == XmlPullParser.START_TAG) e.children.add(read(p));
                else if (ev == XmlPullParser.TEXT) e.text.append(p.getText());
                else if (ev == XmlPullParser.END_TAG) return e;
                else if (ev == XmlPullParser.END_DOCUMENT) throw new IOException("end of stream");
            }
        }

        String attr(String key) {
            return attrs.get(key);
        }

        Element child(String n) {
            for (Element c : children) if (c.name.equals(n)) return c;
            return null;
        }

        String childText(String n) {
            Element c = child(n);
            return c == null ? null : c.text.toString();
        }

        void write(StringBuilder sb, String parentNs) {
            sb.append('<').append(name);
            if (ns != null && !ns.equals(parentNs)) sb.append(" xmlns='").append(esc(ns)).append('\'');
            for (Map.Entry<String, String> a : attrs.entrySet()) {
                sb.append(' ').append(a.getKey()).append("='").append(esc(a.getValue())).append('\'');
            }
            sb.append('>').append(escText(text.toString()));
            for (Element c : children) c.write(sb, ns);
            sb.append("</").append(name).append('>');
        }
    }

    // ---- one client connection ----

    private class Session implements Runnable {
        final Socket socket;
        Writer out;
        String uid;
        String resource;
        volatile boolean closed;

        Session(Socket socket) {
            this.socket = socket;
        }

        String jid() {
            return uid + "@" + domain + "/" + resource;
        }

        @Override
        public void run() {
            try {
                socket.setTcpNoDelay(true);
                Reader in = new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8);
                out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
                boolean open = true;
                while (open && !closed) {
                    // a new stream: at the start and after SASL success
                    XmlPullParserFactory f = XmlPullParserFactory.newInstance();
                    f.setNamespaceAware(true);
                    XmlPullParser p = f.newPullParser();
                    p.setInput(in);
                    while (p.next() != XmlPullParser.START_TAG) {
                    }
                    send("<?xml version='1.0' encoding='UTF-8'?><stream:stream xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams'"
                            + " from='" + domain + "' id='" + UUID.randomUUID() + "' version='1.0' xml:lang='en'><stream:features>"
                            + (uid == null ? "<mechanisms xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><mechanism>PLAIN</mechanism></mechanisms>"
                            : "<bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'/><session xmlns='urn:ietf:params:xml:ns:xmpp-session'><optional/></session>")
                            + "</stream:features>");
                    boolean restart = false;
                    while (!restart) {
                        int ev = p.next();
                        if (ev == XmlPullParser.END_TAG || ev == XmlPullParser.END_DOCUMENT) {
                            send("</stream:stream>");
                            open = false;
                            break;
                        }
                        if (ev == XmlPullParser.START_TAG) restart = handle(Element.read(p));
                    }
                }
            } catch (Exception e) {
                // connection dropped
            } finally {
                close();
            }
        }

        /** Returns true when the stream restarts (after SASL success). */
        boolean handle(Element e) {
            if (uid == null) {
                if (!e.name.equals("auth")) return false;
                String[] parts = new String(Base64.getDecoder().decode(e.text.toString().trim()), StandardCharsets.UTF_8).split("\0", -1);
                // Only the authentication id (parts[1]) and password (parts[2]) are checked, and
                // the authorization id in parts[0] is ignored. A server following RFC 4616 PLAIN
                // may instead refuse an authzid that the user is not allowed to act as.
                User u = parts.length == 3 ? users.get(parts[1]) : null;
                if (u == null || u.password == null || !u.password.equals(parts[2])) {
                    send("<failure xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><not-authorized/></failure>");
                    return false;
                }
                uid = u.uid;
                send("<success xmlns='urn:ietf:params:xml:ns:xmpp-sasl'/>");
                return true;
            }
            if (e.name.equals("iq")) handleIq(e);
            else if (resource != null && e.name.equals("message")) routeMessage(this, e);
            // presence is accepted and kept to itself
            return false;
        }

        void handleIq(Element iq) {
            String type = iq.attr("type");
            String id = esc(iq.attr("id"));
            Element child = iq.children.isEmpty() ? null : iq.children.get(0);
            if (!"get".equals(type) && !"set".equals(type)) return; // results and error replies are dropped
            if (child == null) return;
            String result = "<iq type='result' id='" + id + "' from='" + domain + "'";
            if (child.name.equals("bind")) {
                String r = child.childText("resource");
                resource = r == null || r.trim().isEmpty() ? UUID.randomUUID().toString().substring(0, 8) : r.trim();
                for (Session old : sessionsOf(uid, this)) {
                    if (old.resource.equals(resource)) old.kick();
                }
                sessions.add(this);
                send(result + "><bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'><jid>" + esc(jid()) + "</jid></bind></iq>");
                return;
            }
            if (resource == null) return;
            result += " to='" + esc(jid()) + "'";
            String to = iq.attr("to");
            boolean toServer = to == null || to.equals(domain) || to.startsWith(uid + "@" + domain);
            if (child.name.equals("msg")) {
                routeEvent(this, child);
            } else if (toServer && child.name.equals("query") && "jabber:iq:roster".equals(child.ns)) {
                send(result + "><query xmlns='jabber:iq:roster'/></iq>");
            } else if (toServer && child.name.equals("query") && "http://jabber.org/protocol/disco#info".equals(child.ns)) {
                send(result + "><query xmlns='http://jabber.org/protocol/disco#info'><identity category='server' type='im' name='stand-in'/>"
                        + "<feature var='urn:xmpp:ping'/></query></iq>");
            } else if (toServer && (child.name.equals("session") || child.name.equals("ping"))) {
                send(result + "/>");
            } else {
                // Any get or set IQ that is not a bind, roster, disco#info, session, ping or msg
                // request ends here. That includes IQs addressed to another user's full JID: they
                // get service-unavailable from this code, whereas an RFC 6120 server delivers them
                // to that user's resource.
                send("<iq type='error' id='" + id + "' from='" + esc(to == null ? domain : to) + "' to='" + esc(jid()) + "'><error type='cancel'>"
                        + "<service-unavailable xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'/></error></iq>");
            }
        }

        /** An older session of the same uid/resource: conflict stream error, then the client closes. */
        void kick() {
            sessions.remove(this);
            send("<stream:error><conflict xmlns='urn:ietf:params:xml:ns:xmpp-streams'/></stream:error></stream:stream>");
            try {
                socket.shutdownOutput();
            } catch (IOException ignored) {
            }
        }

        synchronized void send(String xml) {
            if (closed || out == null) return;
            try {
                out.write(xml);
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            closed = true;
            sessions.remove(this);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}

/*
 * Runs MQTTClient against a real Moquette broker on a free local port, with a Robolectric shadow
 * standing in for the native callbacks so that each one becomes a list in the shared `seen` log.
 * Paho's threads append to `seen` and the test thread waits for expected entries, both under the
 * shadow class's lock. Each test follows the game's call order: create, configure, finish,
 * connect, then subscribe, publish, unsubscribe, disconnect and destroy. Broker state is checked
 * through its list of connected client IDs.
 */
package jp.co.evrinia.libtlcore.mqtt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;


import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import jp.co.evrinia.castle.Launch;

import org.eclipse.paho.client.mqttv3.MqttException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** MQTTClient against a Moquette broker on 127.0.0.1, with a shadow in the C++ side's place. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "jp.co.evrinia", shadows = MQTTClientTest.ShadowMQTTClient.class)
public class MQTTClientTest {
    /** The native callbacks, from Paho's threads. */
    static final List<List<Object>> seen = new ArrayList<>();

    /**
     * Replaces MQTTClient's native callbacks. Each one records its name and arguments, so tests
     * compare whole calls by list equality; the refused, error and protocol forms drop the message
     * text and keep only the code.
     */
    @Implements(MQTTClient.class)
    public static class ShadowMQTTClient {
        /**
         * This is a static synchronized method, so it locks ShadowMQTTClient.class, the same lock
         * `await` takes, and Paho threads never append while the test thread is removing.
         */
        static synchronized void on(Object... call) {
            seen.add(Arrays.asList(call));
        }

        @Implementation protected static void nativeCallbackConnected(String k, String c, boolean r) { on("connected", k, c, r); }
        @Implementation protected static void nativeCallbackConnectionClosed(String k, String c) { on("closed", k, c); }
        @Implementation protected static void nativeCallbackConnectionRefused(String k, String c, String m, int n) { on("refused", k, c, n); }
        @Implementation protected static void nativeCallbackConnectionError(String k, String c, String m, int n) { on("error", k, c, n); }
        @Implementation protected static void nativeCallbackProtocolError(String k, String c, String m, int n) { on("protocol", k, c, n); }
        @Implementation protected static void nativeCallbackMessageDelivered(String k, String c, int id) { on("delivered", k, c, id); }
        @Implementation protected static void nativeCallbackSubAckReceived(String k, String c, int id) { on("suback", k, c, id); }
        @Implementation protected static void nativeCallbackUnsubAckReceived(String k, String c, int id) { on("unsuback", k, c, id); }

        /**
         * Bytes are read from position 0 up to capacity, so the whole backing buffer is recorded.
         * They are kept as an Arrays.toString string because two byte arrays compare equal only
         * when they are the same object, while strings compare by content.
         */
        @Implementation
        protected static void nativeCallbackNewMessage(String k, String c, int id, ByteBuffer p, String t, int q, boolean r) {
            byte[] b = new byte[p.capacity()];
            p.rewind().get(b);
            on("message", k, c, Arrays.toString(b), t, q, r);
        }
    }

    /**
     * Every broker started in the current test, stopped in tearDown; index 0 is the one from
     * setUp.
     */
    private final List<Server> brokers = new ArrayList<>();
    private String uri;

    /**
     * Polls up to 500 times, sleeping 20 ms after each miss, so about 10 s in all. A hit removes
     * one matching entry, so two identical awaits need two identical callbacks. On timeout it
     * fails and shows everything still unclaimed.
     */
    static void await(Object... call) throws InterruptedException {
        for (int i = 0; i < 500; i++, Thread.sleep(20)) {
            synchronized (ShadowMQTTClient.class) {
                if (seen.remove(Arrays.asList(call))) {
                    return;
                }
            }
        }
        fail(Arrays.asList(call) + " in " + seen);
    }

    /**
     * Waits until the broker's client IDs equal `ids` in order; passing none waits for an empty
     * broker. `now` starts as null, so at least one poll always runs.
     */
    static void awaitClients(Server server, String... ids) throws InterruptedException {
        List<String> now = null;
        for (int i = 0; i < 500 && !Arrays.asList(ids).equals(now); i++, Thread.sleep(20)) {
            now = server.listConnectedClients().stream().map(c -> c.getClientID()).toList();
        }
        assertEquals(Arrays.asList(ids), now);
    }

    /** A broker on a free port of 127.0.0.1: its URI. */
    String startBroker() throws Exception {
        Properties p = new Properties();
        // Port 0 makes the OS pick a free port; the socket is closed before the broker binds that
        // port.
        try (ServerSocket s = new ServerSocket(0)) {
            p.setProperty("port", "" + s.getLocalPort());
        }
        p.setProperty("host", "127.0.0.1");
        p.setProperty("allow_anonymous", "true");
        p.setProperty("persistence_enabled", "false");
        p.setProperty("telemetry_enabled", "false");
        Server server = new Server();
        server.startServer(new MemoryConfig(p));
        brokers.add(server);
        return "tcp://127.0.0.1:" + p.getProperty("port");
    }

    @Before
    public void setUp() throws Exception {
        Launch.app();
        // `seen` is static, so entries left by an earlier test are cleared before this one starts.
        seen.clear();
        uri = startBroker();
    }

    @After
    public void tearDown() {
        brokers.forEach(Server::stopServer);
    }

    /** As the game connects: create, configure, finish, connect. */
    static void connect(String key, String uri, String clientId) throws Exception {
        MQTTClient.createInstance(key);
        MQTTClient.configureConnection(key, uri, clientId);
        MQTTClient.configureKeepAliveInterval(key, 30);
        MQTTClient.configureFinished(key);
        MQTTClient.connect(key, false);
        // Returns only once the connected callback arrives for this key and client ID, with the
        // shadow receiving false as its flag.
        await("connected", key, clientId, false);
    }

    @Test
    public void gameSubscribesPublishesAndLeaves() throws Exception {
        connect("game", uri, "player");
        // subscribe returns a message ID, and the suback callback must carry that same ID.
        await("suback", "game", "player", MQTTClient.subscribe("game", "room/1", 1));

        // The client is subscribed to room/1, so a QoS 1 publish both produces a delivered
        // callback with its returned ID and comes back as a message.
        await("delivered", "game", "player", MQTTClient.publish("game", "room/1", "hello", 1, false));
        await("message", "game", "player", Arrays.toString("hello".getBytes()), "room/1", 1, false);
        // Zero and negative bytes show that the ByteBuffer overload carries raw bytes unchanged;
        // at QoS 0 the test awaits only the echoed message.
        byte[] bytes = {0, 7, -1};
        MQTTClient.publish("game", "room/1", ByteBuffer.wrap(bytes), 0, false);
        await("message", "game", "player", Arrays.toString(bytes), "room/1", 0, false);

        await("unsuback", "game", "player", MQTTClient.unsubscribe("game", "room/1"));
        MQTTClient.disconnect("game");
        await("closed", "game", "player");
        MQTTClient.destroyInstance("game");
        // With no IDs given, this asserts that the broker has no clients left after destroy.
        awaitClients(brokers.get(0));
    }

    @Test
    public void unknownKeyOrNoConnectionGivesMinusOneAndNoCallback() throws Exception {
        MQTTClient.createInstance("idle");
        MQTTClient.configureConnection("idle", uri, "idle");
        assertEquals(-1, MQTTClient.subscribe("idle", "t", 0));
        MQTTClient.configureFinished("idle");
        assertEquals(-1, MQTTClient.subscribe("idle", "t", 0));
        MQTTClient.destroyInstance("idle");

        MQTTClient.connect("idle", false);
        assertFalse(MQTTClient.isConnected("idle"));
        assertEquals(-1, MQTTClient.subscribe("idle", "t", 0));
        assertEquals(-1, MQTTClient.unsubscribe("idle", "t"));
        assertEquals(-1, MQTTClient.publish("idle", "t", "x", 0, false));
        MQTTClient.disconnect("idle");
        Thread.sleep(500);
        assertEquals(List.of(), seen);
        awaitClients(brokers.get(0));
    }

    @Test
    public void newServerUriOrClientIdRebuildsClientAtConfigureFinished() throws Exception {
        connect("move", uri, "a");
        // Changing the client ID alone keeps the old connection; configureFinished is what drops
        // it and rebuilds the client.
        MQTTClient.configureConnection("move", uri, "b");
        assertTrue(MQTTClient.isConnected("move"));
        MQTTClient.configureFinished("move");
        assertFalse(MQTTClient.isConnected("move"));
        MQTTClient.connect("move", false);
        await("connected", "move", "b", false);
        awaitClients(brokers.get(0), "b");

        // The same client ID on a new broker URI also triggers a rebuild: broker 1 gains "b" and
        // broker 0 ends up empty.
        MQTTClient.configureConnection("move", startBroker(), "b");
        MQTTClient.configureFinished("move");
        MQTTClient.connect("move", false);
        await("connected", "move", "b", false);
        awaitClients(brokers.get(1), "b");
        awaitClients(brokers.get(0));
        MQTTClient.destroyInstance("move");
    }

    @Test
    public void brokerStopReachesConnectionError() throws Exception {
        connect("lost", uri, "c");
        // The broker is removed from the list so tearDown does not stop it a second time.
        brokers.remove(0).stopServer();
        // The reason code constant is narrower than int, and a Short never equals the Integer
        // recorded by the shadow, so it is cast.
        await("error", "lost", "c", (int) MqttException.REASON_CODE_CONNECTION_LOST);
        MQTTClient.destroyInstance("lost");
    }
}

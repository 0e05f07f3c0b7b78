/*
 * Wraps Paho MQTT Android clients for native code, keeping one MQTTClient per string key in a
 * static map. Native code calls createInstance, then the configure, will and authentication
 * setters, then configureFinished to build the underlying MqttAndroidClient, and only then
 * connect. subscribe, unsubscribe and publish return the message id of the action, or -1 when no
 * action was started. Broker events come back through the native callbacks, tagged with the
 * instance key and current client id. Setters and client operations lock the MQTTClient they
 * change, and a key that was never created makes them change nothing.
 */
package jp.co.evrinia.libtlcore.mqtt;

import info.mqtt.android.service.Ack;
import info.mqtt.android.service.MqttAndroidClient;

import java.nio.ByteBuffer;
import java.security.KeyStore;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.eclipse.paho.client.mqttv3.DisconnectedBufferOptions;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

import org.cocos2dx.lib.Cocos2dxHelper;

public class MQTTClient {
    /**
     * Maps key to instance; entries are added only by createInstance and removed only by
     * destroyInstance.
     */
    private static Map<String, MQTTClient> instances
            = new HashMap<String, MQTTClient>();

    private String instanceKey;
    private String serverUri;
    private String clientId;
    private int keepAliveInterval;
    /**
     * Set by configureCleanSession and passed to the connect options as the clean-session flag.
     */
    private boolean cleanSession = false;
    private String username;
    private String password;
    private boolean sslEnabled = false;
    private String willTopic;
    private byte[] willPayload;
    private int willQos;
    private boolean willRetained = false;

    /**
     * Created by ensureClient; null before configureFinished and after closeClient.
     */
    private MqttAndroidClient mqttClient;

    /**
     * Reports a successful subscription's message id to native code, the same id subscribe
     * returned; failures are not reported.
     */
    private IMqttActionListener subAckCallback = new IMqttActionListener() {
        @Override
        public void onSuccess(IMqttToken asyncActionToken) {
            int messageId = asyncActionToken.getMessageId();
            nativeCallbackSubAckReceived(instanceKey, clientId, messageId);
        }

        @Override
        public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
        }
    };

    /**
     * Does for unsubscriptions what subAckCallback does for subscriptions, with failures likewise
     * unreported.
     */
    private IMqttActionListener unsubAckCallback = new IMqttActionListener() {
        @Override
        public void onSuccess(IMqttToken asyncActionToken) {
            int messageId = asyncActionToken.getMessageId();
            nativeCallbackUnsubAckReceived(instanceKey, clientId, messageId);
        }

        @Override
        public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
        }
    };

    protected MQTTClient(String instanceKey) {
        this.instanceKey = instanceKey;
    }

    /**
     * Unregisters and closes the client, then drops it so that ensureClient builds a new one; with
     * no client it does nothing.
     */
    private void closeClient() throws MqttException {
        if (mqttClient == null) {
            return;
        }
        mqttClient.unregisterResources();
        mqttClient.close();
        mqttClient = null;
    }

    /**
     * Copies bytes 0 to limit-1 with absolute reads, so the buffer's position is neither used nor
     * moved; a buffer with limit 5 yields five bytes even if its position is 3.
     */
    private static byte[] toByteArray(ByteBuffer buf) {
        byte[] data = new byte[buf.limit()];
        for (int i = 0; i < data.length; i++) {
            data[i] = buf.get(i);
        }
        return data;
    }

    /**
     * Returns null for unknown keys, and every caller checks for that before touching the
     * instance.
     */
    private static MQTTClient getInstance(String instanceKey) {
        if (instances.containsKey(instanceKey)) {
            return instances.get(instanceKey);
        } else {
            return null;
        }
    }

    /**
     * The suffix is the current time in milliseconds modulo 1000000, so a time of 5001234567 ms
     * gives MQTTClient234567, with at most six digits after the prefix.
     */
    public static String generateClientId() {
        return "MQTTClient" + (new Date().getTime()) % 1000000;
    }

    /**
     * Enables a 1024-message disconnected buffer on every call, then subscribes with
     * subAckCallback attached so the acknowledgement reaches native code.
     */
    private int subscribeTopic(String topic, int qos) {
        DisconnectedBufferOptions opts = new DisconnectedBufferOptions();
        opts.setBufferEnabled(true);
        opts.setBufferSize(1024);
        mqttClient.setBufferOpts(opts);
        return mqttClient.subscribe(topic, qos, Cocos2dxHelper.getActivity().getApplicationContext(), subAckCallback).getMessageId();
    }

    private int unsubscribeTopic(String topic) {
        return mqttClient.unsubscribe(topic, Cocos2dxHelper.getActivity().getApplicationContext(), unsubAckCallback).getMessageId();
    }

    /**
     * Keeps the existing client only while its URI and client id match the configured ones. A
     * change to either closes it and builds a new one, so reconfiguring takes effect at the next
     * configureFinished.
     */
    private void ensureClient() throws MqttException {
        if (mqttClient != null) {
            if (!mqttClient.getServerURI().equals(serverUri) || !mqttClient.getClientId().equals(clientId)) {
                closeClient();
            }
        }

        if (mqttClient == null) {
            // AUTO_ACK has the service acknowledge each received message itself.
            mqttClient = new MqttAndroidClient(Cocos2dxHelper.getActivity().getApplicationContext(), serverUri, clientId, Ack.AUTO_ACK);
            // Each callback reads instanceKey and clientId from the fields when it fires, so a
            // later configureConnection changes the id native code sees for this client.
            mqttClient.setCallback(new MqttCallbackExtended() {
                @Override
                public void connectComplete(boolean reconnect, String serverURI) {
                    nativeCallbackConnected(instanceKey, clientId, reconnect);
                }

                @Override
                public void connectionLost(Throwable cause) {
                    MqttException mqttCause = null;
                    // A null cause is reported as a closed connection. A non-MQTT exception goes
                    // to the connection-error callback with its own message and code 0, since it
                    // carries no reason code.
                    if (cause == null) {
                        // Connection closed
                        nativeCallbackConnectionClosed(instanceKey, clientId);
                    } else if (cause instanceof MqttException) {
                        mqttCause = (MqttException) cause;

                        // Failed authentication and not authorized go to the refused callback,
                        // an invalid protocol version to the protocol-error callback. Any other
                        // code is reported as a general connection error.
                        int reasonCode = mqttCause.getReasonCode();

                        // The message of the underlying cause, if there is one, becomes the error
                        // string; without a cause an empty string is sent.
                        Throwable exception = mqttCause.getCause();
                        String errorString = "";
                        if (exception != null) {
                            errorString = exception.getMessage();
                        }

                        if (reasonCode == MqttException.REASON_CODE_FAILED_AUTHENTICATION || reasonCode == MqttException.REASON_CODE_NOT_AUTHORIZED) {
                            // Connection error: refused
                            nativeCallbackConnectionRefused(instanceKey, clientId, errorString, reasonCode);
                        } else if (reasonCode == MqttException.REASON_CODE_INVALID_PROTOCOL_VERSION) {
                            // Protocol error
                            nativeCallbackProtocolError(instanceKey, clientId, errorString, reasonCode);
                        } else {
                            // Connection error: other
                            nativeCallbackConnectionError(instanceKey, clientId, errorString, reasonCode);
                        }
                    } else {
                        // Connection error: other(Exception)
                        nativeCallbackConnectionError(instanceKey, clientId, cause.getMessage(), 0);
                    }
                }

                @Override
                public void messageArrived(String topic, MqttMessage message) throws Exception {
                    // The payload is copied into a direct buffer of exactly its length before it
                    // is handed to native code.
                    ByteBuffer payload = ByteBuffer.allocateDirect(message.getPayload().length);
                    payload.put(message.getPayload());

                    // message arrived
                    nativeCallbackNewMessage(instanceKey, clientId,
                            message.getId(), payload,
                            topic,
                            message.getQos(),
                            message.isRetained());
                }

                // Fires when a published message's delivery completes, passing the id that publish
                // returned.
                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {
                    // published message delivered!
                    nativeCallbackMessageDelivered(instanceKey, clientId, token.getMessageId());
                }
            });
        }
    }

    /**
     * Does nothing before configureFinished has created the client. The stored cleanSession
     * setting becomes the clean-session flag, while the argument of the same name only turns
     * automatic reconnect on or off.
     */
    private void connectClient(boolean cleanSession) throws MqttException {
        if (mqttClient == null) {
            return;
        }

        MqttConnectOptions options = new MqttConnectOptions();
        options.setMqttVersion(MqttConnectOptions.MQTT_VERSION_3_1_1);
        options.setCleanSession(this.cleanSession);
        options.setKeepAliveInterval(keepAliveInterval);
        // Raises the limit on unacknowledged messages in flight to 8192.
        options.setMaxInflight(8192);
        // A will is sent only when setWill has stored a topic; resetWill clears it again.
        if (willTopic != null) {
            options.setWill(willTopic, willPayload, willQos, willRetained);
        }
        options.setAutomaticReconnect(cleanSession);

        if (username != null) {
            options.setUserName(username);
        }
        if (password != null) {
            options.setPassword(password.toCharArray());
        }
        // TLS uses the platform's default trust store, because a TrustManagerFactory initialised
        // with a null KeyStore loads the default certificates. If building the context throws, the
        // method returns without connecting and reports nothing.
        if (sslEnabled) {
            SSLContext sc = null;
            try {
                sc = SSLContext.getInstance("TLS");
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init((KeyStore) null);
                sc.init(null, tmf.getTrustManagers(), null);
                options.setSocketFactory(sc.getSocketFactory());
            } catch (Exception e) {
                return;
            }
        }

        // Starts the connection without a listener, so native code learns of success only through
        // connectComplete.
        mqttClient.connect(options);
    }

    /**
     * Calling it again for an existing key keeps the old instance and its settings.
     */
    public static void createInstance(String instanceKey) {
        if (!instances.containsKey(instanceKey)) {
            instances.put(instanceKey, new MQTTClient(instanceKey));
        }
    }

    /**
     * Unregisters and closes any client, then removes the entry, so later calls with this key do
     * nothing until createInstance runs again.
     */
    public static void destroyInstance(String instanceKey) throws MqttException {
        MQTTClient instance = getInstance(instanceKey);
        if (instance != null) {
            synchronized (instance) {
                if (instance.mqttClient != null) {
                    instance.mqttClient.unregisterResources();
                    instance.mqttClient.close();
                }
                instances.remove(instanceKey);
            }
        }
    }

    /**
     * A null or empty clientId is replaced by generateClientId, so each configured instance has a
     * non-empty id.
     */
    public static void configureConnection(String instanceKey, String serverUri, String clientId) {
        MQTTClient instance = getInstance(instanceKey);
        if (instance != null) {
            synchronized (instance) {
                instance.serverUri = serverUri;
                if ((clientId != null) && (clientId.isEmpty() == false)) {
                    instance.clientId = clientId;
                } else {
                    instance.clientId = generateClientId();
                }
            }
        }
    }

    public static void configureKeepAliveInterval(String instanceKey, int keepAliveInterval) {
        MQTTClient instance = getInstance(instanceKey);
        if (instance != null) {
            synchronized (instance) {
                instance.keepAliveInterval = keepAliveInterval;
            }
        }
    }

    public static void configureCleanSession(String instanceKey, boolean cleanSession) {
        MQTTClient instance = getInstance(instanceKey);
        if (instance != null) {
            synchronized (instance) {
                instance.cleanSession = cleanSession;
            }
        }
    }

    public static void configureSSL(String instanceKey, boolean sslEnabled) {
        MQTTClient instance = getInstance(instanceKey);
        if (instance != null) {
            synchronized (instance) {
                instance.sslEnabled = sslEnabled;
            }
        }
    }

    /**
     * Must follow the configure calls and come before connect; it builds the client, or rebuilds
     * it when the URI or client id has changed.
     */
    public static void configureFinished(String instanceKey) throws MqttException {
        MQTTClient instance = getInstance(instanceKey);
        if (instance != null) {
            synchronized (instance) {
                instance.ensureClient();
            }
        }
    }

    public static void setAuthentication(String instanceKey, String username, String password) {
        MQTTClient instance = getInstance(instanceKey);
        if (instance != null) {
            synchronized (instance) {
                instance.username = username;
                instance.password = password;
            }
        }
    }

    public static void removeAuthentication(String instanceKey) {
        MQTTClient instance = getInstance(instanceKey);
        if (instance != null) {
            synchronized (instance) {
                instance.username = null;
                instance.password = null;
            }
        }
    }

    public static void setWill(String instanceKey, String topic, String payload, int qos, boolean retain) throws MqttException {
        MQTTClient instance = getInstance(instanceKey);
        if (instance != null) {
            synchronized (instance) {
                instance.willTopic = topic;
                // The string is encoded with the platform default charset.
                instance.willPayload = payload.getBytes();
                instance.willQos = qos;
                instance.willRetained = retain;
            }
        }
    }

    /**
     * The payload is copied up to its limit by toByteArray, so the caller's buffer is not kept.
     */
    public static void setWill(String instanceKey, String topic, ByteBuffer payload, int qos, boolean retain) throws MqttException {
        MQTTClient instance = getInstance(instanceKey);
        if (instance != null) {
            synchronized (instance) {
                instance.willTopic = topic;
                instance.willPayload = toByteArray(payload);
                instance.willQos = qos;
                instance.willRetained = retain;
            }
        }
    }

    public static void resetWill(String instanceKey) throws MqttException {
        MQTTClient instance = getInstance(instanceKey);
        if (instance != null) {
            synchronized (instance) {
                instance.willTopic = null;
                instance.willPayload = null;
                instance.willQos = 0;
                instance.willRetained = false;
            }
        }
    }

    public static void connect(String instanceKey, boolean cleanSession) throws MqttException {
        MQTTClient instance = getInstance(instanceKey);
        if (instance != null) {
            synchronized (instance) {
                instance.connectClient(cleanSession);
            }
        }
    }

    /**
     * Reads the client without taking the lock, and returns false when the key or the client is
     * missing.
     */
    public static boolean isConnected(String instanceKey) throws MqttException {
        MQTTClient instance = getInstance(instanceKey);
        if (instance != null && instance.mqttClient != null) {
            if (instance.mqttClient.isConnected()) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Only a connected client is asked to disconnect; in every other case the call does nothing.
     */
    public static void disconnect(String instanceKey) throws MqttException {
        MQTTClient instance = getInstance(instanceKey);
        if (instance != null && instance.mqttClient != null) {
            if (instance.mqttClient.isConnected()) {
                synchronized (instance) {
                    instance.mqttClient.disconnect();
                }
            }
        }
    }

    /**
     * Returns the message id of the subscribe request, which nativeCallbackSubAckReceived later
     * reports, or -1 when the instance is missing, unconfigured or not connected.
     */
    public static int subscribe(String instanceKey, String topicFilter, int qos) throws MqttException {
        MQTTClient instance = getInstance(instanceKey);
        if (instance != null && instance.mqttClient != null) {
            if (instance.mqttClient.isConnected()) {
                synchronized (instance) {
                    return instance.subscribeTopic(topicFilter, qos);
                }
            }
        }

        return -1;
    }

    public static int unsubscribe(String instanceKey, String topicFilter) throws MqttException {
        MQTTClient instance = getInstance(instanceKey);
        if (instance != null && instance.mqttClient != null) {
            if (instance.mqttClient.isConnected()) {
                synchronized (instance) {
                    return instance.unsubscribeTopic(topicFilter);
                }
            }
        }

        return -1;
    }

    /**
     * Unlike subscribe, this does not check the connection; it returns -1 only when the instance
     * or its client is missing.
     */
    public static int publish(String instanceKey, String topic, ByteBuffer payload, int qos, boolean retained) throws MqttException {
        MqttMessage message = new MqttMessage(toByteArray(payload));
        message.setQos(qos);
        message.setRetained(retained);

        MQTTClient instance = getInstance(instanceKey);
        if (instance != null && instance.mqttClient != null) {
            synchronized (instance) {
                return instance.mqttClient.publish(topic, message).getMessageId();
            }
        } else {
            return -1;
        }
    }

    /**
     * Works like the ByteBuffer overload, with the string encoded in the platform default charset.
     */
    public static int publish(String instanceKey, String topic, String payload, int qos, boolean retained) throws MqttException {
        MqttMessage message = new MqttMessage(payload.getBytes());
        message.setQos(qos);
        message.setRetained(retained);

        MQTTClient instance = getInstance(instanceKey);
        if (instance != null && instance.mqttClient != null) {
            synchronized (instance) {
                return instance.mqttClient.publish(topic, message).getMessageId();
            }
        } else {
            return -1;
        }
    }

    /**
     * Each native callback below receives the instance key and current client id, so native code
     * can route the event to the matching object.
     */
    public static native void nativeCallbackConnected(String instanceKey, String clientId, boolean reconnect);

    public static native void nativeCallbackConnectionClosed(String instanceKey, String clientId);

    public static native void nativeCallbackConnectionRefused(String instanceKey, String clientId, String message, int code);

    public static native void nativeCallbackConnectionError(String instanceKey, String clientId, String message, int code);

    public static native void nativeCallbackProtocolError(String instanceKey, String clientId, String message, int code);

    public static native void nativeCallbackNewMessage(String instanceKey, String clientId, int messageId, ByteBuffer payload, String topic, int qos, boolean retained);

    public static native void nativeCallbackMessageDelivered(String instanceKey, String clientId, int messageId);

    public static native void nativeCallbackSubAckReceived(String instanceKey, String clientId, int messageId);

    public static native void nativeCallbackUnsubAckReceived(String instanceKey, String clientId, int messageId);
}

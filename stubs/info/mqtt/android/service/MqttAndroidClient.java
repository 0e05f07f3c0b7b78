/*
 * Stand-in for Paho's Android client (info.mqtt.android.service.MqttAndroidClient): no Android
 * service; each call is handed on to Paho's MqttAsyncClient with memory persistence, and the
 * callbacks arrive on Paho's own threads.
 */
package info.mqtt.android.service;

import android.content.Context;

import org.eclipse.paho.client.mqttv3.DisconnectedBufferOptions;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class MqttAndroidClient {
    private final MqttAsyncClient client;
    private MqttCallback callback;

    public MqttAndroidClient(Context context, String serverURI, String clientId, Ack ack) throws MqttException {
        client = new MqttAsyncClient(serverURI, clientId, new MemoryPersistence());
    }

    public void setCallback(MqttCallback callback) {
        this.callback = callback;
        client.setCallback(callback);
    }

    public IMqttToken connect(MqttConnectOptions options) throws MqttException {
        return client.connect(options);
    }

    public boolean isConnected() {
        return client.isConnected();
    }

    public IMqttToken subscribe(String topic, int qos, Object userContext, IMqttActionListener callback) {
        try {
            return client.subscribe(topic, qos, userContext, callback);
        } catch (MqttException e) {
            throw new IllegalStateException(e);
        }
    }

    public IMqttToken unsubscribe(String topic, Object userContext, IMqttActionListener callback) {
        try {
            return client.unsubscribe(topic, userContext, callback);
        } catch (MqttException e) {
            throw new IllegalStateException(e);
        }
    }

    public IMqttDeliveryToken publish(String topic, MqttMessage message) throws MqttException {
        return client.publish(topic, message);
    }

    /**
     * As the Android client does, a finished disconnect is reported to the callback as a
     * connection lost with no cause; Paho's own client reports nothing.
     */
    public IMqttToken disconnect() throws MqttException {
        return client.disconnect(null, new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken token) {
                if (callback != null) {
                    callback.connectionLost(null);
                }
            }

            @Override
            public void onFailure(IMqttToken token, Throwable exception) {
            }
        });
    }

    public void setBufferOpts(DisconnectedBufferOptions bufferOpts) {
        client.setBufferOpts(bufferOpts);
    }

    public String getServerURI() {
        return client.getServerURI();
    }

    public String getClientId() {
        return client.getClientId();
    }

    /**
     * Paho closes only a client that is not connected, so a live connection is dropped first.
     */
    public void close() throws MqttException {
        if (client.isConnected()) {
            client.disconnectForcibly(0, 1000);
        }
        client.close();
    }

    /**
     * The Android client unregisters its broadcast receivers here; this one registers none.
     */
    public void unregisterResources() {
    }
}

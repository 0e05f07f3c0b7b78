/*
 * Stand-in for Paho's Android client's Ack (info.mqtt.android.service): how arrived messages are
 * acknowledged. AUTO_ACK acknowledges a message once the callback's messageArrived has returned,
 * which is what Paho's MqttAsyncClient does by itself.
 */
package info.mqtt.android.service;

public enum Ack {
    AUTO_ACK
}

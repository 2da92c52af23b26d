/*
 * Checks that a Paho client connected to a Moquette broker started inside the test process gets
 * its own QoS 1 message back, even after more than a second with no traffic. The test picks a free
 * port, starts the broker on it and connects the client. It subscribes, waits 2.5 seconds and then
 * publishes to the topic it subscribed to. Two queues carry results from the client's callback
 * thread back to the test thread. One holds the text of each arrived message and the other holds
 * the delivery token.
 */
package org.eclipse.paho.client.mqttv3.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import io.moquette.broker.Server;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Test;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A Paho client receives from an MQTT broker in this process through the app's CommsReceiver, also
 * after more than a second of quiet.
 */
public class CommsReceiverTest {

    @Test
    public void publishedMessageReachesTheCallbackAndTheAckCompletesTheToken() throws Exception {
        // The code source path must end in target/classes/, so the CommsReceiver loaded here is
        // the project's compiled class rather than one packaged in a library jar.
        assertTrue("the receive loop is the app's", CommsReceiver.class.getProtectionDomain().getCodeSource().getLocation().getPath().endsWith("target/classes/"));
        int port;
        // Binding port 0 makes the OS choose a free port. The socket closes at the end of the
        // block so that the broker can bind the same number.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        Properties config = new Properties();
        config.setProperty("host", "127.0.0.1");
        config.setProperty("port", String.valueOf(port));
        // These settings turn off the websocket listener and disk persistence and allow a client
        // with no credentials.
        config.setProperty("websocket_port", "disabled");
        config.setProperty("persistence_enabled", "false");
        config.setProperty("allow_anonymous", "true");
        Server broker = new Server();
        broker.startServer(config);
        // MemoryPersistence keeps in-flight QoS 1 state in memory only, so nothing is left on disk
        // between runs.
        MqttClient client = new MqttClient("tcp://127.0.0.1:" + port, "oncon-test", new MemoryPersistence());
        try {
            BlockingQueue<String> received = new ArrayBlockingQueue<>(4);
            BlockingQueue<IMqttDeliveryToken> delivered = new ArrayBlockingQueue<>(4);
            client.setCallback(new MqttCallback() {
                @Override
                public void connectionLost(Throwable cause) {
                }

                @Override
                public void messageArrived(String topic, MqttMessage message) {
                    // This runs on the client's thread. The queue hands the result to the test
                    // thread, and add throws if all four slots are already full.
                    received.add(topic + " " + new String(message.getPayload(), StandardCharsets.UTF_8));
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {
                    delivered.add(token);
                }
            });
            client.connect();
            client.subscribe("groups/g1", 1);
            // The pause is longer than one second, so the receive loop has to cope with a stretch
            // of silence before the message arrives.
            Thread.sleep(2500);
            // The message is published to the subscribed topic with QoS 1 and no retain flag, so
            // the broker sends it straight back to this client.
            client.publish("groups/g1", "hello".getBytes(StandardCharsets.UTF_8), 1, false);
            // poll returns null after 10 seconds, so a lost message fails the assertion instead of
            // hanging the test.
            assertEquals("groups/g1 hello", received.poll(10, TimeUnit.SECONDS));
            // For a QoS 1 publish, deliveryComplete fires once the acknowledgement arrives, so the
            // token should be complete and carry no exception.
            IMqttDeliveryToken token = delivered.poll(10, TimeUnit.SECONDS);
            assertTrue(token.isComplete());
            assertEquals(null, token.getException());
            client.disconnect();
        } finally {
            // These calls sit in finally, so the client and broker are shut down even when an
            // assertion fails.
            client.close();
            broker.stopServer();
        }
    }
}

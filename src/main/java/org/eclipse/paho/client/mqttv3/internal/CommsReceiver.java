package org.eclipse.paho.client.mqttv3.internal;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttToken;
import org.eclipse.paho.client.mqttv3.logging.Logger;
import org.eclipse.paho.client.mqttv3.logging.LoggerFactory;
import org.eclipse.paho.client.mqttv3.internal.wire.MqttAck;
import org.eclipse.paho.client.mqttv3.internal.wire.MqttInputStream;
import org.eclipse.paho.client.mqttv3.internal.wire.MqttWireMessage;

/**
 * <p>
 * The Receiver is responsible for receiving MQTT messages from the server.
 * It reads bytes from the server and creates MQTTWire objects from the "byte stream"
 */
public class CommsReceiver implements Runnable {
	public static final String className = CommsReceiver.class.getName();
	public static final Logger log =
		LoggerFactory.getLogger("org.eclipse.paho.client.mqttv3.internal.nls.logcat", className);
	
	public boolean running = false;

  public Object lock = new Object(); // Lock used to synchronize thread start / stop
  
  public ClientState clientState = null;
  public ClientComms clientComms = null;
  public CommsTokenStore tokenStore = null;  
  public MqttInputStream inputStream;
  public Thread receiverThread = null;
	
  /**
   * Creates a new <code>CommsReceiver</code> to receive messages from
   * the MQTT server.
   * @param clientComms The current <code>ClientComms</code> object
   * @param clientState The current <code>ClientState</code> object
   * @param tokenStore The store of tokens for in-flight messages
   * @param in The <code>InputStream</code> from the network connection
   */
  public CommsReceiver(ClientComms clientComms, ClientState clientState, 
                CommsTokenStore tokenStore, InputStream in) {  
    inputStream = new MqttInputStream(clientState, in);
    this.clientComms = clientComms;
    this.clientState = clientState;
    this.tokenStore = tokenStore;
    
    log.setResourceName(clientComms.getClient().getClientId());
  }
    
  /**
   * Starts up the Receiver's thread.
   */
	public void start(String threadName) {
    log.fine(className, "start", "855");
    // The lock keeps start and stop apart, so only one receiver thread is created while running.
    synchronized (lock) {
      if (!running) {
        running = true;
        receiverThread = new Thread(this, threadName);
        receiverThread.start();
      }
    }
  }
  
  /**
   * Stops the Receiver's thread.  This call will block.
   */
	public void stop() {
    synchronized (lock) {
		  log.fine(className, "stop", "850");
		  if (running) {
        running = false;
        // Joining is skipped when stop runs on the receiver thread itself, which would otherwise
        // wait on itself forever.
        if (!Thread.currentThread().equals(receiverThread)) {
          try {
          	// Wait for the thread to finish
            receiverThread.join();
          } catch (InterruptedException ex) {
          }
        }
		  }
    }
		// Cleared after the lock is released, once the thread has ended or is the current one.
		receiverThread = null;
		log.fine(className, "stop", "851");
  }
  
  /**
   * Run loop to receive messages from the server.
   */
	public void run() {
    // Declared outside the loop, so an error may be reported with a token from an earlier message.
    MqttToken token = null;
    
    while (running && (inputStream != null) ) {
      try {
        log.fine(className, "run", "852");
        inputStream.available();
        MqttWireMessage message = inputStream.readMqttWireMessage();
        
        // Acks must have a stored token; if none is found, an unexpected error is raised and
        // the loop ends.
        if (message instanceof MqttAck) {
        	MqttAck send = (MqttAck) message;
        	token = tokenStore.getToken(message);
        	
        	if (token == null) {
        		// no token is stored for this message
        		throw new MqttException(MqttException.REASON_CODE_UNEXPECTED_ERROR);
        	} 	
        	
        	// The state update for this message runs while holding the token's monitor.
        	synchronized (token) { 
        		clientState.notifyReceivedAck(send);     		
        	}
        } else {
        	clientState.notifyReceivedMsg(message);
        }
      } catch (MqttException ex) {
      // Any MqttException stops the loop and is passed on with the current token.
      log.fine(className, "run", "856", null, ex);
      	running = false;
        clientComms.shutdownConnection(token, ex);
      } catch (IOException ex) {
      	log.fine(className, "run", "853");
        running = false;
        // A read failure is reported as a lost connection only while the client is not disconnecting.
        if (!clientComms.isDisconnecting()) {
	        clientComms.shutdownConnection(token, new MqttException(
	        		MqttException.REASON_CODE_CONNECTION_LOST,
					ex));
      	}
      }
    }
    log.fine(className, "run", "854");
    return;
  }
}

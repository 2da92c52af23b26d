package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * <p>
 * The Receiver is responsible for receiving MQTT messages from the server.
 * It reads bytes from the server and creates MQTTWire objects from the "byte stream"
 */
public class CommsReceiver implements Runnable {
	public static final String className = CommsReceiver.class.getName();
	public static final Logger log =
		LoggerFactory.a("org.eclipse.paho.client.mqttv3.internal.nls.logcat", className);
	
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
    
    log.a(clientComms.b().a());
  }
    
  /**
   * Starts up the Receiver's thread.
   */
	public void start(String threadName) {
    log.b(className, "start", "855");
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
		  log.b(className, "stop", "850");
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
		log.b(className, "stop", "851");
  }
  
  /**
   * Run loop to receive messages from the server.
   */
	public void run() {
    // Declared outside the loop, so an error may be reported with a token from an earlier message.
    MqttToken token = null;
    
    while (running && (inputStream != null) ) {
      try {
        log.b(className, "run", "852");
        inputStream.available();
        MqttWireMessage message = inputStream.a();
        
        // Messages of type kt1 must have a stored token; if none is found, code 6 is raised and
        // the loop ends.
        if (message instanceof kt1) {
        	kt1 send = (kt1) message;
        	token = tokenStore.a(message);
        	
        	if (token == null) {
        		// no token is stored for this message
        		throw new MqttException(6);
        	} 	
        	
        	// The state update for this message runs while holding the token's monitor.
        	synchronized (token) { 
        		clientState.a(send);     		
        	}
        } else {
        	clientState.e(message);
        }
      } catch (MqttException ex) {
      // Any MqttException stops the loop and is passed on with the current token.
      log.a(className, "run", "856", null, ex);
      	running = false;
        clientComms.b(token, ex);
      } catch (IOException ex) {
      	log.b(className, "run", "853");
        running = false;
        // A read failure is reported as code 32109 only when clientComms.j() returns false.
        if (!clientComms.j()) {
	        clientComms.b(token, new MqttException(
	        		32109,
					ex));
      	}
      }
    }
    log.b(className, "run", "854");
    return;
  }
}

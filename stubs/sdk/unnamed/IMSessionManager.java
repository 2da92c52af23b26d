/*
 * Stand-in for the IM service's session: an in-process connection. A message sent to a chat is
 * reported to the send listeners and delivered to the receive listeners as coming from that chat;
 * deliver() brings in a message another member sent.
 */
package unnamed;

import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppReceiveMessageListener;
import com.ralreno.oncon.api.SIXmppSendMessageListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class IMSessionManager {
    public static IMSessionManager instance;

    public final Connection connection = new Connection();

    public static synchronized IMSessionManager getInstance() {
        if (instance == null) {
            instance = new IMSessionManager();
        }
        return instance;
    }

    public Connection getConnection() {
        return connection;
    }

    public static class Connection {
        public final List<SIXmppReceiveMessageListener> receiveListeners = new CopyOnWriteArrayList<>();
        public final List<SIXmppSendMessageListener> sendListeners = new CopyOnWriteArrayList<>();

        public void addReceivedMessageListener(SIXmppReceiveMessageListener l) {
            receiveListeners.add(l);
        }

        public void removeReceivedMessageListener(SIXmppReceiveMessageListener l) {
            receiveListeners.remove(l);
        }

        public void addSendMessageListener(SIXmppSendMessageListener l) {
            sendListeners.add(l);
        }

        public void removeSendMessageListener(SIXmppSendMessageListener l) {
            sendListeners.remove(l);
        }

        public void sendMessage(String chatId, SIXmppMessage message) {
            message.to = chatId;
            for (SIXmppSendMessageListener l : sendListeners) {
                l.statusChanged(message);
            }
            deliver(chatId, message);
        }

        public void deliver(String from, SIXmppMessage message) {
            for (SIXmppReceiveMessageListener l : receiveListeners) {
                l.receiveMessage(from, message);
            }
        }
    }
}

/*
 * Stand-in of the host platform: the message centre. Sent messages are kept in memory under a
 * new id, in the order sent; retracting marks a message as withdrawn, deleting drops it. A test
 * reads them through sentMessages() and isRetracted(id), and empties the centre with clear().
 */
package kd.bos.servicehelper.workflow;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.stub.Store;
import kd.bos.workflow.engine.msg.info.MessageInfo;

public final class MessageCenterServiceHelper {

    private static final Map<Long, MessageInfo> MESSAGES = new LinkedHashMap<>();
    private static final Set<Long> RETRACTED = new HashSet<>();

    private MessageCenterServiceHelper() {
    }

    public static synchronized long sendMessage(MessageInfo message) {
        long id = Store.newId();
        message.setId(id);
        MESSAGES.put(id, message);
        return id;
    }

    public static synchronized void retractMessage(Long messageId) {
        if (MESSAGES.containsKey(messageId)) {
            RETRACTED.add(messageId);
        }
    }

    public static synchronized void deleteMessage(List<Object> messageIds) {
        for (Object messageId : messageIds) {
            long id = Store.toId(messageId);
            MESSAGES.remove(id);
            RETRACTED.remove(id);
        }
    }

    /** The messages sent and not deleted, in the order sent. */
    public static synchronized List<MessageInfo> sentMessages() {
        return new ArrayList<>(MESSAGES.values());
    }

    public static synchronized boolean isRetracted(long messageId) {
        return RETRACTED.contains(messageId);
    }

    public static synchronized void clear() {
        MESSAGES.clear();
        RETRACTED.clear();
    }
}

/*
 * Checks how MessageService builds and sends template messages, inspecting them through
 * MessageCenterServiceHelper's record of sent messages. A message to a person is routed to the
 * platform user linked through hrpi_personuserrel. Messages to user ids go straight to those
 * users, and carry the bill link only in the variants with a button. Retract keeps a message
 * recorded but marked, while delete removes it.
 */
package kd.tdc.tdcs.bussiness.application.external;

import static kd.tdc.tdcs.TestData.USER_ID;
import static kd.tdc.tdcs.TestData.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.workflow.MessageCenterServiceHelper;
import kd.bos.workflow.engine.msg.info.MessageInfo;
import kd.tdc.tdcs.TestData;

class MessageServiceTest {

    /**
     * Expected content URL for bill 9 of form tdcs_bill; the no-button sends should carry no URL
     * at all.
     */
    private static final String LINK = "http://localhost:8080/ierp/?formId=tdcs_bill&formPkId=9";

    private final MessageService service = new MessageService();

    @BeforeEach
    void setUp() {
        TestData.reset();
        // Clears the recorded messages so that index 0 in each test is that test's first send.
        MessageCenterServiceHelper.clear();
    }

    @Test
    void messageToPersonGoesToItsUserWithLinkToTheBill() {
        DynamicObject person = row("hrpi_person", "name", "Ann");
        row("hrpi_personuserrel", "person", person, "user", 5001L);

        // Arguments are bill id, person id, form number and template number; the person has no
        // user id of its own, so the recipient 5001 comes from the relation row.
        service.sendTemplateMessageWithPersonId(9L, person.getLong("id"), "tdcs_bill", "tpl");

        MessageInfo message = MessageCenterServiceHelper.sentMessages().get(0);
        assertEquals(Collections.singletonList(5001L), message.getUserIds());
        assertEquals(LINK, message.getContentUrl());
        assertEquals(9L, message.getBizDataId());
        assertEquals("tdcs_bill", message.getEntityNumber());
        assertEquals("tpl", message.getTemplateNumber());
        // The sender is the current user that TestData sets up.
        assertEquals(USER_ID, message.getSenderId());
    }

    @Test
    void messagesToUsersCarryTheLinkOnlyWithTheButton() {
        service.sendTemplateMessage(9L, 5001L, "tdcs_bill", "tpl");
        service.sendTemplateMessageNoBtn(9L, 5002L, "tdcs_bill", "tpl");
        // The list overloads send one message addressed to all the given users, not one message
        // per user.
        service.sendTemplateMessage(9L, Arrays.asList(5003L, 5004L), "tdcs_bill", "tpl");
        service.sendTemplateMessageNoBtn(9L, Arrays.asList(5005L, 5006L), "tdcs_bill", "tpl");

        List<MessageInfo> sent = MessageCenterServiceHelper.sentMessages();
        assertEquals(Collections.singletonList(5001L), sent.get(0).getUserIds());
        assertEquals(LINK, sent.get(0).getContentUrl());
        assertEquals(Collections.singletonList(5002L), sent.get(1).getUserIds());
        assertNull(sent.get(1).getContentUrl());
        assertEquals(Arrays.asList(5003L, 5004L), sent.get(2).getUserIds());
        assertEquals(LINK, sent.get(2).getContentUrl());
        assertEquals(Arrays.asList(5005L, 5006L), sent.get(3).getUserIds());
        assertNull(sent.get(3).getContentUrl());
    }

    @Test
    void retractMarksAndDeleteDropsTheMessage() {
        service.sendTemplateMessage(9L, 5001L, "tdcs_bill", "tpl");
        service.sendTemplateMessage(10L, 5001L, "tdcs_bill", "tpl");
        Long first = MessageCenterServiceHelper.sentMessages().get(0).getId();
        Long second = MessageCenterServiceHelper.sentMessages().get(1).getId();

        MessageService.retractMessage(first);
        service.deleteMessage(second);

        assertTrue(MessageCenterServiceHelper.isRetracted(first));
        // Two were sent; only the deleted one is gone, while the retracted one stays in the
        // record.
        assertEquals(1, MessageCenterServiceHelper.sentMessages().size());
        assertFalse(MessageCenterServiceHelper.sentMessages().stream().anyMatch(m -> m.getId().equals(second)));
    }
}

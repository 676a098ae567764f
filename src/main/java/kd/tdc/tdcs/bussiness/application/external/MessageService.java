/*
 * Sends, retracts and deletes message-center notifications for bill records. Every public send
 * method builds a link to the bill form from the domain context URL, the bill entity and a
 * formPkId parameter. It then turns its recipient into a list of user ids and hands everything to
 * the private sendTemplateMessage, which fills a MessageInfo and submits it. The NoBtn variants
 * differ only in passing false, which leaves the content URL off the message.
 * sendTemplateMessageWithPersonId first maps a person id to user ids through HrpiService.
 */
package kd.tdc.tdcs.bussiness.application.external;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.workflow.MessageCenterServiceHelper;
import kd.bos.url.UrlService;
import kd.bos.workflow.engine.msg.info.MessageInfo;
import kd.tdc.tdcs.common.util.UrlBuilder;

public class MessageService {
    private static final Log logger = LogFactory.getLog(MessageService.class);

    /**
     * Returns the message id from MessageCenterServiceHelper.sendMessage. Any exception while
     * building or sending is logged and turned into 0, so a 0 result marks a failed send.
     * nominateId becomes the business data id.
     */
    private long sendTemplateMessage(String contentUrl, List<Long> userIds, Long nominateId, String entityNumber, String tempNumber, Long bizDataId, boolean showFastDealBtn) {
        try {
            MessageInfo messageInfo = new MessageInfo();
            messageInfo.setTitle("title");
            messageInfo.setBizDataId(nominateId);
            messageInfo.setEntityNumber(entityNumber);
            messageInfo.setTemplateNumber(tempNumber);
            messageInfo.setType("message");
            // The content link is attached only when showFastDealBtn is true.
            if (showFastDealBtn) {
                messageInfo.setContentUrl(contentUrl);
            }
            messageInfo.setUserIds(userIds);
            // The sender is the current request's user, so this needs an active RequestContext.
            Long senderId = RequestContext.get().getCurrUserId();
            messageInfo.setSenderId(senderId);
            messageInfo.setSendTime(new java.util.Date());
            return MessageCenterServiceHelper.sendMessage(messageInfo);
        } catch (Exception e) {
            logger.error("sendTemplateMessage#send mess eror === ", e);
            return 0L;
        }
    }

    public static void retractMessage(Long messageId) {
        MessageCenterServiceHelper.retractMessage(messageId);
    }

    public void deleteMessage(Long messageId) {
        List<Object> msgIds = new ArrayList<>();
        // Wraps the single id in a list because the helper deletes by list.
        msgIds.add(messageId);
        MessageCenterServiceHelper.deleteMessage(msgIds);
    }

    // 发送消息，personId转userId
    public void sendTemplateMessageWithPersonId(Long pkId, Long personId, String billEntity, String messageTemplate) {
        // A new HrpiService per call is enough because it holds no instance state.
        HrpiService HRPI_SERVICE = new HrpiService();
        List<Long> newIdList = new ArrayList<>(2);
        newIdList.add(personId);
        // personId map 初始化
        Map<String, List<Long>> idMaps = new HashMap<>();
        idMaps.put("person", newIdList);
        // If the person lookup fails or finds no user, this list is empty and is still passed on
        // for sending.
        List<Long> handlerIdList = HRPI_SERVICE.getUserIdByPersonInfo(idMaps);
        String contentSelfUrl =
                new UrlBuilder(UrlService.getDomainContextUrl(), billEntity).setParameter("formPkId", String.valueOf(pkId))
                        .builder();
        // pkId serves both as the business data id and as the form id in the link.
        sendTemplateMessage(contentSelfUrl, handlerIdList, pkId, billEntity, messageTemplate, pkId, true);
    }

    // 发送消息，Long handlerId
    public void sendTemplateMessage(Long pkId, Long handlerId, String billEntity, String messageTemplate) {
        String contentSelfUrl =
                new UrlBuilder(UrlService.getDomainContextUrl(), billEntity).setParameter("formPkId", String.valueOf(pkId))
                        .builder();
        // handlerId must be non-null because it is unboxed into a long array before being boxed
        // back into a list.
        long[] hangdlerIdArr = {handlerId};
        List<Long> handlerIdList = Arrays.stream(hangdlerIdArr).boxed().collect(Collectors.toList());
        sendTemplateMessage(contentSelfUrl, handlerIdList, pkId, billEntity, messageTemplate, pkId, true);
    }


    public void sendTemplateMessageNoBtn(Long pkId, Long handlerId, String billEntity, String messageTemplate) {
        String contentSelfUrl =
                new UrlBuilder(UrlService.getDomainContextUrl(), billEntity).setParameter("formPkId", String.valueOf(pkId))
                        .builder();
        long[] hangdlerIdArr = {handlerId};
        List<Long> handlerIdList = Arrays.stream(hangdlerIdArr).boxed().collect(Collectors.toList());
        sendTemplateMessage(contentSelfUrl, handlerIdList, pkId, billEntity, messageTemplate, pkId, false);
    }

    // 发送消息，List<Long> handlerId
    public void sendTemplateMessage(Long pkId, List<Long> handlerIdList, String billEntity, String messageTemplate) {
        String contentSelfUrl =
                new UrlBuilder(UrlService.getDomainContextUrl(), billEntity).setParameter("formPkId", String.valueOf(pkId))
                        .builder();
        // The caller's list is passed through unchanged as the recipients.
        sendTemplateMessage(contentSelfUrl, handlerIdList, pkId, billEntity, messageTemplate, pkId, true);
    }

    public void sendTemplateMessageNoBtn(Long pkId, List<Long> handlerIdList, String billEntity, String messageTemplate) {
        String contentSelfUrl =
                new UrlBuilder(UrlService.getDomainContextUrl(), billEntity).setParameter("formPkId", String.valueOf(pkId))
                        .builder();
        sendTemplateMessage(contentSelfUrl, handlerIdList, pkId, billEntity, messageTemplate, pkId, false);
    }

}

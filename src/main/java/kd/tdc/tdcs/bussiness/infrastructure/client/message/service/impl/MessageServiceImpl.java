/*
 * Sends notifications through the platform message centre, using a template looked up by its
 * number. The five-argument send loads the msg_template record and copies its entity id and
 * message type into a MessageInfo. It then adds the sender, send time, recipients, optional
 * template variables and an optional content URL, and hands the message to
 * MessageCenterServiceHelper. The four-argument form delegates with no template variables. A
 * missing template or any thrown exception yields 0 instead of propagating to the caller.
 */
package kd.tdc.tdcs.bussiness.infrastructure.client.message.service.impl;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.workflow.MessageCenterServiceHelper;
import kd.bos.url.UrlService;
import kd.bos.workflow.engine.msg.info.MessageInfo;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tdc.tdcs.bussiness.infrastructure.client.message.service.IMessageService;

/**
 * @program: tdc
 */
public class MessageServiceImpl implements IMessageService {

    private static final Log LOG = LogFactory.getLog(MessageServiceImpl.class);
    private static final String MSG_TEMPLATE_ENTITY = "msg_template";
    private static final String MSG_ENTITY_ID = "msgentity_id";
    private static final String MSG_TYPE = "msgtype";

    @Override
    public long sendMessage(long bizDataId, String templateNumber, List<Long> userIds, Map<String, Object> urlParams) {
        // Passing null busParams means the params branch below is skipped, so no template
        // variables are set on the message.
        return this.sendMessage(bizDataId, templateNumber, userIds, urlParams, null);
    }

    @Override
    public long sendMessage(long bizDataId, String templateNumber,
        List<Long> userIds, Map<String, Object> urlParams, Map<String, Object> busParams) {

        try {
            DynamicObject msgTemplate = queryMsgTemplateByNumber(templateNumber);
            // An unknown template number is not reported to callers as an error; they only see the
            // 0 return and a warning in the log.
            if (msgTemplate == null) {
                LOG.warn("Message template not found: {}", templateNumber);
                return 0L;
            }

            MessageInfo messageInfo = new MessageInfo();
            messageInfo.setTitle("title");
            messageInfo.setBizDataId(bizDataId);
            messageInfo.setEntityNumber(msgTemplate.getString(MSG_ENTITY_ID));
            messageInfo.setTemplateNumber(templateNumber);
            messageInfo.setType(msgTemplate.getString(MSG_TYPE));
            messageInfo.setUserIds(userIds);
            // The sender is the current request's user, read from RequestContext at the moment of
            // sending.
            messageInfo.setSenderId(RequestContext.get().getCurrUserId());
            messageInfo.setSendTime(new Date());

            if (busParams != null && !busParams.isEmpty()) {
                messageInfo.setParams(busParams);
            }
            if (urlParams != null && !urlParams.isEmpty()) {
                String url = buildUrl(urlParams);
                messageInfo.setContentUrl(url);
            }
            return MessageCenterServiceHelper.sendMessage(messageInfo);
        } catch (Exception e) {
            // Every failure, whether in the template lookup, message building or the send itself,
            // is logged with the template number and business id and then falls through to return
            // 0.
            LOG.error("Send message error, templateNumber: {}, bizDataId: {}", templateNumber, bizDataId, e);
        }
        return 0L;
    }

    private DynamicObject queryMsgTemplateByNumber(String number){
        HRBaseServiceHelper hrServiceHelper = new HRBaseServiceHelper(MSG_TEMPLATE_ENTITY);
        return hrServiceHelper.loadDynamicObject(new QFilter[]{new QFilter("number", "=", number)});
    }

    private String buildUrl(Map<String, Object> params){
        // Produces the domain context URL followed by "/?" and key=value pairs joined by '&', with
        // values taken from toString in the map's iteration order; for {id=5, op=view} the result
        // is the domain followed by /?id=5&op=view.
        String contentUrl = UrlService.getDomainContextUrl();
        String paramString = params.entrySet().stream()
            .map(entry -> String.format(Locale.ROOT, "%s=%s", entry.getKey(), entry.getValue()))
            .collect(Collectors.joining("&"));
        return String.format(Locale.ROOT, "%s/?%s", contentUrl, paramString);
    }
}

/*
 * Declares the messaging contract: a static accessor hands out the implementation, and both send
 * operations take a business record id, a template number, recipient user ids and URL parameters,
 * returning the message-centre result or 0 on failure.
 */
package kd.tdc.tdcs.bussiness.infrastructure.client.message.service;

import java.util.List;
import java.util.Map;

import kd.hr.hbp.common.util.InstanceGenUtil;
import kd.tdc.tdcs.bussiness.infrastructure.client.message.service.impl.MessageServiceImpl;

/**
 * @program: tdc
 * @description: 消息相关的服务接口
 */
public interface IMessageService {

    /**
     * Delegates to InstanceGenUtil with MessageServiceImpl, so callers depend only on this
     * interface and never name the implementation.
     */
    static IMessageService getInstance(){
        return InstanceGenUtil.getSingletonInstance(MessageServiceImpl.class);
    }

    /**
     * 发送消息
     * @param bizDataId 业务数据id
     * @param templateNumber 消息模板编码
     * @param userIds 收件人id列表
     * @param urlParams url参数信息，将用于组合消息内容中的url
     * @return 发送结果，失败时为0
     */
    long sendMessage(long bizDataId, String templateNumber, List<Long> userIds, Map<String, Object> urlParams);


    /**
     * 发送消息
     * @param bizDataId 业务数据id
     * @param templateNumber 消息模板编码
     * @param userIds 收件人id列表
     * @param urlParams url参数信息，将用于组合消息内容中的url
     * @param busParams 用于替换消息模板变量的参数
     * @return 发送结果，失败时为0
     */
    long sendMessage(long bizDataId, String templateNumber, List<Long> userIds, Map<String, Object> urlParams, Map<String, Object> busParams);
}

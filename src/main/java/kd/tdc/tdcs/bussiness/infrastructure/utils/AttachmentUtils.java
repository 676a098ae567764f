/*
 * Copies the attachments of one form's attachment panel onto a panel of the view owned by the
 * given plugin, reading them through AttachmentServiceHelper by page id, primary key and panel
 * key.
 */
package kd.tdc.tdcs.bussiness.infrastructure.utils;

import java.util.List;
import java.util.Map;

import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.hr.hbp.common.util.HRCollUtil;

/**
 * @program: tdc
 * @description: 附件工具类
 */
public class AttachmentUtils {

    private static final Log LOG = LogFactory.getLog(AttachmentUtils.class);

    /**
     * 将来源表单附件面板中的附件绑定到当前页面的附件面板
     *
     * @param currentPlugin 当前页面的插件扩展
     * @param pageId 来源附件面板所在的表单
     * @param primaryKeyValue 来源附件面板所在的表单主键id
     * @param sourceAttachKey 来源附件面板的标识
     * @param currentAttachKey 当前附件面板的标识
     */
    public static <T extends AbstractFormPlugin> void panelDataToOtherPanel(T currentPlugin,
                                                                            String pageId,
                                                                            Object primaryKeyValue,
                                                                            String sourceAttachKey,
                                                                            String currentAttachKey){
        List<Map<String, Object>> attachments = AttachmentServiceHelper.getAttachments(pageId,
                primaryKeyValue, sourceAttachKey);
        // When the source has no attachments, the target panel is left untouched: it is neither
        // looked up nor cleared.
        if (HRCollUtil.isNotEmpty(attachments)){
            // The cast assumes currentAttachKey names an AttachmentPanel on the plugin's view;
            // bindData then shows the same attachment maps there.
            AttachmentPanel attachmentPanel = (AttachmentPanel) currentPlugin.getView()
                    .getControl(currentAttachKey);
            attachmentPanel.bindData(attachments);
        }
    }
}

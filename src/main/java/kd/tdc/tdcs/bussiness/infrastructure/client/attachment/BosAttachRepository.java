/*
 * Deletes rows from the platform bd_attachment entity that match one page id and one upload uid.
 */
package kd.tdc.tdcs.bussiness.infrastructure.client.attachment;

import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * @description: 平台附件存取
 */
public class BosAttachRepository {

    private static final HRBaseServiceHelper BD_ATTACHMENT_HELPER = new HRBaseServiceHelper("bd_attachment");

    public static void deleteTempAttachByUid(String pageId, String uid) {
        // All four conditions must hold together, tempfile "0" and status "B" plus the given page
        // and uid, so only those rows are removed.
        QFilter[] filters = new QFilter[]{
                new QFilter("tempfile", QFilter.equals, "0"),
                new QFilter("pageid", QFilter.equals, pageId),
                new QFilter("status", QFilter.equals, "B"),
                new QFilter("uid", QFilter.equals, uid)
        };

        BD_ATTACHMENT_HELPER.deleteByFilter(filters);
    }
}

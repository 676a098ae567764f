/*
 * Stand-in of the host platform: the attachments of a form's attachment panel, kept as rows of
 * bd_attachment in the in-memory store with the form ("formid"), the primary key of the form's
 * data ("interid") and the panel key ("attachkey").
 */
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.Store;

public final class AttachmentServiceHelper {

    private AttachmentServiceHelper() {
    }

    /** The panel's attachments, each as the map of its row's properties. */
    public static List<Map<String, Object>> getAttachments(String formId, Object pkValue, String attachKey) {
        QFilter[] filters = {new QFilter("formid", "=", formId), new QFilter("interid", "=", pkValue),
            new QFilter("attachkey", "=", attachKey)};
        List<Map<String, Object>> attachments = new ArrayList<>();
        for (DynamicObject row : Store.query("bd_attachment", null, filters, null, 0)) {
            attachments.add(row.values());
        }
        return attachments;
    }
}

/*
 * Covers several client wrappers against stubs: the message service, schedule and task-log
 * lookups, time versions, attachments and bos user queries. Messages are sent by template number.
 * The stub message center keeps sent MessageInfo objects in order, so assertions read them by
 * index, and setUp clears it along with the store. Schedules are judged through the task-log rows
 * of the jobs listed in their entry. The attachment test uses a dynamic proxy as the form view so
 * that only the control key "tgt" resolves to a panel.
 */
package kd.tdc.tdcs.bussiness.infrastructure.client;

import static kd.tdc.tdcs.TestData.load;
import static kd.tdc.tdcs.TestData.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.IFormView;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.workflow.MessageCenterServiceHelper;
import kd.bos.workflow.engine.msg.info.MessageInfo;
import kd.hr.hbp.common.model.history.param.HisCreateVersionParam;
import kd.tdc.tdcs.TestData;
import kd.tdc.tdcs.bussiness.infrastructure.client.attachment.BosAttachRepository;
import kd.tdc.tdcs.bussiness.infrastructure.client.history.service.IHistoryModelService;
import kd.tdc.tdcs.bussiness.infrastructure.client.message.service.IMessageService;
import kd.tdc.tdcs.bussiness.infrastructure.client.schedule.ScheduleRepository;
import kd.tdc.tdcs.bussiness.infrastructure.client.schedule.TaskLogRepository;
import kd.tdc.tdcs.bussiness.infrastructure.client.user.BosQueryHelper;
import kd.tdc.tdcs.bussiness.infrastructure.utils.AttachmentUtils;

class MessagesSchedulesAndRecordsTest {

    @BeforeEach
    void setUp() {
        TestData.reset();
        MessageCenterServiceHelper.clear();
    }

    /**
     * Wraps each job as a jobnumber entry row, the shape in which a schedule's entryentity lists
     * its jobs.
     */
    private static DynamicObjectCollection jobs(DynamicObject... jobs) {
        DynamicObjectCollection rows = new DynamicObjectCollection();
        Arrays.stream(jobs).forEach(job -> rows.addNew().set("jobnumber", job));
        return rows;
    }

    @Test
    void messagesGoOutWithTheirTemplate() {
        row("msg_template", "number", "T1", "msgentity_id", "tdcs_talentfile", "msgtype", "notice");
        Map<String, Object> url = new LinkedHashMap<>();
        url.put("id", 5);
        url.put("op", "view");
        IMessageService messages = IMessageService.getInstance();
        // Template T1 exists, so a positive message id is expected.
        assertTrue(messages.sendMessage(5L, "T1", Collections.singletonList(5001L), url) > 0L);
        messages.sendMessage(6L, "T1", Collections.singletonList(5002L), null, Collections.singletonMap("k", "v"));
        // No template is numbered T9, so the call is expected to return 0.
        assertEquals(0L, messages.sendMessage(7L, "T9", Collections.singletonList(5001L), url));
        MessageInfo first = MessageCenterServiceHelper.sentMessages().get(0);
        assertEquals("tdcs_talentfile", first.getEntityNumber());
        assertEquals("notice", first.getType());
        assertEquals(TestData.USER_ID, first.getSenderId());
        // The url map is a LinkedHashMap so the query string keeps id before op.
        assertTrue(first.getContentUrl().endsWith("/?id=5&op=view"));
        assertEquals("v", MessageCenterServiceHelper.sentMessages().get(1).getParams().get("k"));
    }

    @Test
    void scheduleIsScheduledWhenEachOfItsJobsIs() {
        DynamicObject job1 = row("sch_job", "number", "J1");
        DynamicObject job2 = row("sch_job", "number", "J2");
        long single = row("sch_schedule", "number", "S1", "entryentity", jobs(job1)).getLong("id");
        DynamicObject both = row("sch_schedule", "number", "S2", "entryentity", jobs(job1, job2));
        // Only job1 has a scheduled log so far, so S1 counts as scheduled and S2 does not until
        // job2 also has a log.
        row("sch_tasklog_details", "job", job1, "status", "SCHEDULED");
        assertTrue(TaskLogRepository.isSchduled(ScheduleRepository.getSchedule(String.valueOf(single))));
        assertFalse(TaskLogRepository.isSchduled(both));
        // A BEGIN status is expected to count as scheduled too.
        row("sch_tasklog_details", "job", job2, "status", "BEGIN");
        assertTrue(TaskLogRepository.isSchduled(both));
        // A schedule that holds its job in a "job" field instead of in its entry is expected not
        // to count.
        assertFalse(TaskLogRepository.isSchduled(row("sch_schedule", "job", job2)));
    }

    @Test
    void versionsAttachmentsAndUsers() {
        DynamicObject version = BusinessDataServiceHelper.newDynamicObject("tdcs_version");
        version.set("name", "V1");
        long saved = IHistoryModelService.getInstance().saveTimeVersion(new DynamicObject[]{version}).getVersions()
                .get(0).getLong("id");
        assertEquals("V1", load("tdcs_version", saved).getString("name"));
        // An empty array is expected to give null rather than an empty result.
        assertNull(IHistoryModelService.getInstance().saveTimeVersion(new DynamicObject[0]));
        HisCreateVersionParam param = new HisCreateVersionParam();
        param.setEntityNumber("tdcs_version");
        param.setDataList(Collections.singletonList(BusinessDataServiceHelper.newDynamicObject("tdcs_version")));
        assertTrue(IHistoryModelService.getInstance().createDataVersions(param).isSuccess());

        row("bd_attachment", "tempfile", "0", "pageid", "P1", "status", "B", "uid", "U1");
        row("bd_attachment", "tempfile", "0", "pageid", "P1", "status", "A", "uid", "U1");
        row("bd_attachment", "formid", "tdcs_file", "interid", 8L, "attachkey", "src", "name", "a.pdf");
        // Of the two temp rows for page P1 and uid U1, only one is expected to go, leaving it and
        // the non-temp source attachment: 2 rows.
        BosAttachRepository.deleteTempAttachByUid("P1", "U1");
        assertEquals(2, BusinessDataServiceHelper.load("bd_attachment", "id", null).length);
        AttachmentPanel panel = new AttachmentPanel();
        AbstractFormPlugin plugin = new AbstractFormPlugin() { };
        // The proxy returns the panel whenever the first argument is "tgt" and null for every
        // other call.
        plugin.setView((IFormView) Proxy.newProxyInstance(IFormView.class.getClassLoader(),
                new Class<?>[]{IFormView.class}, (proxy, method, args) -> "tgt".equals(args[0]) ? panel : null));
        AttachmentUtils.panelDataToOtherPanel(plugin, "tdcs_file", 8L, "src", "tgt");
        assertEquals("a.pdf", panel.getAttachments().get(0).get("name"));
        // Neither source rows for id 9 nor a "none" panel exist; the call is expected to return
        // without throwing.
        AttachmentUtils.panelDataToOtherPanel(plugin, "tdcs_file", 9L, "src", "none");

        long user = row("bos_user", "name", "Ann", "number", "U01").getLong("id");
        assertEquals("U01", BosQueryHelper.queryBosUser(user).getString("number"));
        assertEquals(user, BosQueryHelper.queryBosUserByFilters(new QFilter("name", "=", "Ann").toArray())[0]
                .getLong("id"));
    }
}

/*
 * Decides whether a schedule's jobs have been started by checking sch_tasklog_details rows. A
 * schedule with a direct job, or with exactly one job entry, is checked by a single existence
 * query for a SCHEDULED log. With several entries, the non-zero job ids are collected and logs in
 * BEGIN or SCHEDULED state are queried for them. isAllTaskScheduled then compares the distinct job
 * ids found against the entry count.
 */
package kd.tdc.tdcs.bussiness.infrastructure.client.schedule;

import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * @program: tdc
 */
public class TaskLogRepository {

    private static final Log LOGGER = LogFactory.getLog(TaskLogRepository.class);

    private static final HRBaseServiceHelper TASK_LOG_HELPER = new HRBaseServiceHelper(
        "sch_tasklog_details");

    public static boolean isSchduled(DynamicObject schedule) {
        if (null == schedule) {
            return false;
        }
        //如果只有一个任务
        DynamicObject scheduleJob = schedule.getDynamicObject("job");
        // A direct job takes priority; when it is present, the entry collection is never
        // inspected.
        if (null != scheduleJob) {
            return isJobScheduled(scheduleJob);
        }
        //存在多个定时任务
        DynamicObjectCollection jobEntry = schedule.getDynamicObjectCollection("entryentity");
        if(jobEntry == null){
            return false;
        }
        int jobAmount = jobEntry.size();
        if (jobAmount == 1) {
            return isJobScheduled(jobEntry.get(0).getDynamicObject("jobnumber"));
        }
        if (jobAmount > 1) {
            List<Long> jobIds = new ArrayList<>(jobAmount);
            for (DynamicObject dynamicObject : jobEntry) {
                // Entries with a 0 jobnumber id are left out of the query but are still counted in
                // jobAmount, so their presence makes the final result false.
                long jobId = dynamicObject.getLong("jobnumber.id");
                if (jobId != 0) {
                    jobIds.add(jobId);
                }
            }
            QFilter jobFilter = new QFilter("job", "in", jobIds);
            // Unlike the single-job check, a log that is only in BEGIN state also counts as
            // started here.
            QFilter statusFilter = new QFilter("status", "=", "BEGIN");
            statusFilter.or(new QFilter("status", "=", "SCHEDULED"));
            DynamicObject[] taskJobs = TASK_LOG_HELPER
                .query("id,job,job.id", new QFilter[]{jobFilter, statusFilter});
            return isAllTaskScheduled(jobAmount, taskJobs);
        }
        return false;
    }

    public static boolean isAllTaskScheduled(int jobAmount, DynamicObject[] taskJobs) {
        //任务与任务明细数量不一致  说明有任务明细没调度起来
        if (taskJobs.length < jobAmount) {
            return false;
        }
        // Logs are counted per distinct job id. With jobAmount 3, logs for jobs {1,1,2,3} give a
        // set of size 3 and true, while {1,1,2,2} pass the length check but give size 2 and false.
        Set<Long> scheduledJobIds = Sets.newHashSetWithExpectedSize(jobAmount);
        for (DynamicObject job : taskJobs) {
            scheduledJobIds.add(job.getLong("job.id"));
        }
        //排除任务与任务明细一对多的情况
        return scheduledJobIds.size() == jobAmount;
    }

    private static boolean isJobScheduled(DynamicObject scheduleJob) {
        QFilter jobFilter = new QFilter("job", "=", scheduleJob.getPkValue());
        QFilter statusFilter = new QFilter("status", "=", "SCHEDULED");
        return TASK_LOG_HELPER.isExists(new QFilter[]{jobFilter, statusFilter});
    }
}

/*
 * Loads a sch_schedule record by id through the platform cache, limited to the listed job,
 * notification, message, timeout and job-entry fields.
 */
package kd.tdc.tdcs.bussiness.infrastructure.client.schedule;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * @program: tdc
 */
public class ScheduleRepository {

    public static DynamicObject getSchedule(String id){
        return BusinessDataServiceHelper.loadSingleFromCache(id,"sch_schedule", "id,number,job,schprincipal,sfailnotify,ssuccessnotify,snotifytype,msgreceiver,smsgcontent,stimeout,entryentity,entryentity.id,entryentity.jobnumber");
    }
}

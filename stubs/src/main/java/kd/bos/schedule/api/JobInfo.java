/*
 * Stand-in of the host platform: a job handed to the scheduler, a plain data holder.
 */
package kd.bos.schedule.api;

import java.util.Map;

public class JobInfo {

    private String scheduleId;
    private String id;
    private String number;
    private JobType jobType;
    private Map<String, Object> params;
    private String appId;
    private String taskClassname;
    private boolean runConcurrently;

    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setJobType(JobType jobType) {
        this.jobType = jobType;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setTaskClassname(String taskClassname) {
        this.taskClassname = taskClassname;
    }

    public void setRunConcurrently(boolean runConcurrently) {
        this.runConcurrently = runConcurrently;
    }
}

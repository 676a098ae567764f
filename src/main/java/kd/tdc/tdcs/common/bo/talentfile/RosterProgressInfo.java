/*
 * Progress of one batch that creates or expires talent files, kept in the app cache while the
 * batch runs. status is 0 when started, 1 while running and 2 when done; the counters start at 0.
 * successDetail holds the ids that succeeded, and failDetailMap the failed rows under their error
 * code.
 */
package kd.tdc.tdcs.common.bo.talentfile;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RosterProgressInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private int total;

    private Date startDate;

    private Date endDate;

    private int status;

    private int success;

    private int fail;

    private int finish;

    private Set<Long> successDetail;

    private Map<String, List<Map<String, Object>>> failDetailMap;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSuccess() {
        return success;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    public int getFail() {
        return fail;
    }

    public void setFail(int fail) {
        this.fail = fail;
    }

    public int getFinish() {
        return finish;
    }

    public void setFinish(int finish) {
        this.finish = finish;
    }

    public Set<Long> getSuccessDetail() {
        return successDetail;
    }

    public void setSuccessDetail(Set<Long> successDetail) {
        this.successDetail = successDetail;
    }

    public Map<String, List<Map<String, Object>>> getFailDetailMap() {
        return failDetailMap;
    }

    public void setFailDetailMap(Map<String, List<Map<String, Object>>> failDetailMap) {
        this.failDetailMap = failDetailMap;
    }
}

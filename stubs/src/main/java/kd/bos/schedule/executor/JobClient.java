/*
 * Stand-in of the host platform: the scheduler's client. The stand-in runs no job; it records
 * each dispatched job in memory, in order, for a test to read with dispatchedJobs() and empty
 * with clear().
 */
package kd.bos.schedule.executor;

import java.util.ArrayList;
import java.util.List;

import kd.bos.schedule.api.JobInfo;

public final class JobClient {

    private static final List<JobInfo> DISPATCHED = new ArrayList<>();

    private JobClient() {
    }

    public static synchronized void dispatch(JobInfo jobInfo) {
        DISPATCHED.add(jobInfo);
    }

    public static synchronized List<JobInfo> dispatchedJobs() {
        return new ArrayList<>(DISPATCHED);
    }

    public static synchronized void clear() {
        DISPATCHED.clear();
    }
}

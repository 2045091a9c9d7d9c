/*
 * Runs a periodic background job that loads Configs and then calls DataController's notification
 * check. MainActivity calls schedule, which registers a persisted job every 20 minutes that needs
 * any network but neither an idle device nor charging. Each run does its work inline in onStartJob
 * and reports itself finished at once.
 */
package com.velsadex.moonbook;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.os.Build;
import android.util.Log;

import com.velsadex.slib.activity.SActivityBase;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class NotifyJobService extends JobService {
    private static final String TAG = "NotifyJobService";
    private static final boolean DEBUG = false;

    private static final long INTERVAL = 20 * 60 * 1000; // 20 minutes
    public static final int JOB_ID = 10000;

    /**
     * Added to JOB_ID and raised after each successful schedule, so later calls in the same
     * process get new ids (10000, then 10001) instead of replacing the earlier job; the modulo
     * keeps ids within 10000 to 19999.
     */
    private static int id = 0;

    public static boolean schedule(SActivityBase activityBase) {
        JobScheduler jobScheduler = (JobScheduler) activityBase.getSystemService(JOB_SCHEDULER_SERVICE);
        if (jobScheduler != null) {
            ComponentName componentName = new ComponentName(activityBase, NotifyJobService.class);
            JobInfo.Builder builder = new JobInfo.Builder(id % 10000 + JOB_ID, componentName);
            builder.setPeriodic(INTERVAL);
            builder.setPersisted(true);
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
            builder.setRequiresDeviceIdle(false);
            builder.setRequiresCharging(false);
            if (jobScheduler.schedule(builder.build()) == JobScheduler.RESULT_SUCCESS) {
                log("提醒后台服务初始化完毕....");
                id++;
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        log("onStartJob:" + jobParameters.getJobId());
        Configs.load(getBaseContext());
        DataController.checkForNotification(getBaseContext());
        // The work has already finished inline, so the job is reported done without a reschedule,
        // and returning false says nothing is still running.
        jobFinished(jobParameters, false);
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        log("onStopJob:" + jobParameters.getJobId());
        // False asks for no retry when the system stops the job.
        return false;
    }

    private static void log(String message) {
        if (DEBUG) Log.d(TAG, message);
    }
}

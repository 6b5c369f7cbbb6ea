// Stand-in for Firebase transport's job scheduler service: it keeps the jobs it was started with.
package com.google.android.datatransport.runtime.scheduling.jobscheduling

import android.app.job.JobParameters
import android.app.job.JobService

class JobInfoSchedulerService : JobService() {
    // The job goes on until jobFinished is called.
    override fun onStartJob(params: JobParameters): Boolean {
        a.add(params)
        return true
    }

    override fun onStopJob(params: JobParameters): Boolean {
        a.remove(params)
        return false
    }

    companion object {
        val a = HashSet<JobParameters>()
    }
}

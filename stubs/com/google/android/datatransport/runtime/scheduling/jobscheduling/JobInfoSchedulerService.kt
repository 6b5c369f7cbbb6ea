// Stand-in for Firebase transport's job scheduler service.
package com.google.android.datatransport.runtime.scheduling.jobscheduling

import android.app.job.JobParameters
import android.app.job.JobService

class JobInfoSchedulerService : JobService() {
    // The job goes on until jobFinished is called.
    override fun onStartJob(params: JobParameters) = true

    override fun onStopJob(params: JobParameters) = false
}

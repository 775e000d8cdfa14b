/*
 * Stand-in for the phone's job scheduler (Android's, not part of the app), for the app's
 * JobIntentServices: Robolectric's scheduler keeps an enqueued job but drops its work. This one
 * keeps the work and runs it as Android does: it binds the job's service, starts the job and hands
 * the service the work when it asks for it. A test uses it by naming it in @Config(shadows).
 */
package standin.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.Service;
import android.app.job.IJobCallback;
import android.app.job.IJobService;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobWorkItem;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
public class Jobs extends ShadowJobScheduler.ShadowJobSchedulerImpl {
    private static final List<Object[]> QUEUED = Collections.synchronizedList(new ArrayList<>());

    @Implementation
    @Override
    public int enqueue(JobInfo job, JobWorkItem work) {
        QUEUED.add(new Object[]{job, work});
        return super.enqueue(job, work);
    }

    /** Runs, each in its job's service, the work enqueued since the last call; returns how much. */
    public static int run() throws Exception {
        List<Object[]> due;
        synchronized (QUEUED) {
            due = new ArrayList<>(QUEUED);
            QUEUED.clear();
        }
        for (Object[] item : due) {
            JobInfo job = (JobInfo) item[0];
            Deque<JobWorkItem> work = new ArrayDeque<>(List.of((JobWorkItem) item[1]));
            CountDownLatch done = new CountDownLatch(1);
            Service service = Robolectric.buildService(Class.forName(job.getService().getClassName()).asSubclass(Service.class)).create().get();
            IJobService engine = IJobService.Stub.asInterface(service.onBind(new Intent()));
            engine.startJob(new JobParameters(new Callback(work, done), null, job.getId(), job.getExtras(), null, null, 0, false, false, false, null, null, null));
            long end = System.currentTimeMillis() + 20000;
            while (!done.await(50, TimeUnit.MILLISECONDS) && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        return due.size();
    }

    /** The scheduler's side of a running job: the work, handed out one item at a time; the job ends when none is left. */
    private static final class Callback extends IJobCallback.Stub {
        private final Deque<JobWorkItem> work;
        private final CountDownLatch done;

        Callback(Deque<JobWorkItem> work, CountDownLatch done) {
            this.work = work;
            this.done = done;
        }

        @Override
        public synchronized JobWorkItem dequeueWork(int jobId) {
            JobWorkItem next = work.poll();
            if (next == null) {
                done.countDown();
            }
            return next;
        }

        @Override
        public boolean completeWork(int jobId, int workId) {
            return true;
        }

        @Override
        public void jobFinished(int jobId, boolean reschedule) {
            done.countDown();
        }

        @Override
        public void acknowledgeStartMessage(int jobId, boolean ongoing) {
        }

        @Override
        public void acknowledgeStopMessage(int jobId, boolean reschedule) {
        }

        @Override
        public void acknowledgeGetTransferredDownloadBytesMessage(int jobId, int workId, long bytes) {
        }

        @Override
        public void acknowledgeGetTransferredUploadBytesMessage(int jobId, int workId, long bytes) {
        }

        @Override
        public void updateEstimatedNetworkBytes(int jobId, JobWorkItem item, long download, long upload) {
        }

        @Override
        public void updateTransferredNetworkBytes(int jobId, JobWorkItem item, long download, long upload) {
        }

        @Override
        public void setNotification(int jobId, int notificationId, Notification notification, int policy) {
        }
    }
}

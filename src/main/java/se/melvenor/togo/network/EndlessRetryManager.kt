package se.melvenor.togo.network

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.math.min
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import se.melvenor.togo.util.Either
import java.util.concurrent.LinkedBlockingQueue

class EndlessRetryManager(application: Application, private val reloadEverythingEvents: MutableLiveData<Unit>) : Application.ActivityLifecycleCallbacks {
    // Stores all of the retry jobs that need to be executed. They are stored in a FIFO queue.
    private val retryQueue = LinkedBlockingQueue<RetryJob<*>>()
    // Active retry worker
    private var worker: RetryWorker = RetryWorker()

    init {
        // The worker is restarted when an activity starts and stopped when one stops.
        // Every reload event also restarts it.
        application.registerActivityLifecycleCallbacks(this)
        reloadEverythingEvents.observeForever { startNewWorker() }
    }

    @Synchronized
    private fun startNewWorker() {
        // Stops the old worker before launching the new one; the old loop still finishes its
        // current job or delay before seeing the flag.
        worker.stop()
        // The worker field is reassigned before the launch, so the next stop() reaches this one.
        val newWorker = RetryWorker()
        worker = newWorker
        GlobalScope.launch(Dispatchers.IO) {
            newWorker.work()
        }
    }

    /**
     * Wraps [job] in endless retries with an exponential backoff.
     *
     * A job that reports [RetryResult.FAILURE] is enqueued and retried in order until it
     * reports [RetryResult.SUCCESS] or [RetryResult.IRRECOVERABLE]. All execution takes place
     * on Dispatchers.IO.
     */
    fun <T> doWithEndlessRetries(job: () -> Pair<RetryResult, T?>): Deferred<Either<Exception, T>> {
        return GlobalScope.async(Dispatchers.IO) {
            // The Deferred completes only when the job reports SUCCESS or IRRECOVERABLE; while it
            // keeps failing, it never completes.
            suspendCoroutine<Either<Exception, T>> { cont ->
                val retryJob = RetryJob(job, cont)
                // The first attempt also runs on Dispatchers.IO
                launch(Dispatchers.IO) {
                    // Attempt to execute the job right off the bat, however if it doesn't execute, add it to the
                    // queue for a retried execution.
                    if (!retryJob.execute()) {
                        // Only jobs whose first attempt fails enter the queue, and each such
                        // enqueue restarts the worker.
                        retryQueue.add(retryJob)
                        startNewWorker()
                    }
                }

            }
        }
    }

    override fun onActivityPaused(activity: Activity) {  }
    override fun onActivityResumed(activity: Activity) {  }

    override fun onActivityStopped(activity: Activity) {
        // Stops retrying whenever any activity stops; onActivityStarted restarts it.
        worker.stop()
    }
    override fun onActivityDestroyed(activity: Activity) {  }
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {  }
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {  }
    override fun onActivityStarted(activity: Activity) {
        startNewWorker()
    }

    /**
     * The result type for executing an endless retry job. This is given back from each attempt
     * so that the job queue is able to handle this information in order to decide what to do
     * next.
     */
    enum class RetryResult {
        SUCCESS, FAILURE, IRRECOVERABLE
    }

    private class RetryJob<T>(
            private val job: () -> Pair<RetryResult, T?>,
            private val continuation: Continuation<Either<Exception, T>>) {

        /**
         * Runs the job once. Returns false if it failed and should be retried. Otherwise the
         * continuation is resumed with the result as an [Either] and true is returned.
         */
        fun execute(): Boolean {
            // Each call runs the job once; a retried job is called again from scratch.
            val (result, value) = job()

            return when (result) {
                RetryResult.FAILURE -> {
                    false
                }
                RetryResult.SUCCESS -> {
                    // SUCCESS requires a non-null value, otherwise this throws.
                    continuation.resume(
                            Either.Success(value!!))
                    true
                }
                RetryResult.IRRECOVERABLE -> {
                    // IRRECOVERABLE discards any returned value and resolves with
                    // IrrecoverableRetryException.
                    continuation.resume(
                            Either.Failure(
                                    IrrecoverableRetryException()))
                    true
                }
            }
        }
    }

    private inner class RetryWorker {
        private var running = true
        private var backoffMillis = 1000L

        fun stop() {
            running = false
        }

        suspend fun work() {
            while (running) {
                val retryJob = retryQueue.poll()
                // Nothing left in the queue: stop until a new worker is started.
                if (retryJob == null) {
                    // Ending the loop on an empty queue; a job added later starts a fresh worker.
                    stop()
                    continue
                }

                if (retryJob.execute()) {
                    // One success resets the backoff for the whole queue, not just that job.
                    backoffMillis = 1000L
                } else {
                    // A failed job goes back to the tail, so the next attempt first runs the rest
                    // of the queue in order.
                    retryQueue.add(retryJob)
                    // Doubles up to a 600000 ms (10 minute) cap: 2000, 4000, 8000 ms and so on.
                    backoffMillis = min(backoffMillis * 2, 600000L)
                    // The backoff doubles on each failure and is capped at 10 minutes.
                    delay(backoffMillis)
                }
            }
        }
    }


    /**
     * The exception a job resolves with when it reports [RetryResult.IRRECOVERABLE].
     */
    class IrrecoverableRetryException : Exception()
}

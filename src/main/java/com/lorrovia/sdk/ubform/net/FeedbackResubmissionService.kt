/*
 * Retries stored feedback submissions whenever the device reports network connectivity. onCreate
 * first builds the service container and then registers a connectivity receiver. On each connected
 * broadcast, handleSubmit loads every queued payload from RetryDatabase and starts one coroutine
 * per payload through Submitter. A payload is deleted from the database only when its submission
 * flow emits, so a failed payload stays queued for the next broadcast. The LazyService fields
 * resolve from the container on first use, so they depend on the container that onCreate installs.
 */
package com.lorrovia.sdk.ubform.net

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.IBinder
import com.lorrovia.sdk.ubform.ServiceModules
import com.lorrovia.sdk.ubform.db.RetryDatabase
import com.lorrovia.sdk.ubform.di.LazyService
import com.lorrovia.sdk.ubform.di.ServiceContainer
import com.lorrovia.sdk.ubform.di.ServiceContainerOwner
import com.lorrovia.sdk.ubform.logging.Logger
import com.lorrovia.sdk.ubform.net.http.LorroviaHttpClient
import com.lorrovia.sdk.ubform.sdk.submission.Submitter
import com.lorrovia.sdk.ubform.telemetry.TelemetryClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

public class FeedbackResubmissionService : Service(), ServiceContainerOwner {
    /**
     * This is an empty placeholder that onCreate replaces. The lazy services below must not be
     * read before then.
     */
    override var container: ServiceContainer = ServiceContainer(emptyList())
    private val submitAction: String = "com.lorrovia.sdk.ubform.net.action.SUBMIT"
    /**
     * SupervisorJob keeps one payload's failing coroutine from cancelling the others that share
     * this scope.
     */
    private val scope =
        CoroutineScope(
            Dispatchers.Default +
                SupervisorJob()
        )

    /**
     * Each dependency is looked up in whatever container is current when it is first accessed.
     */
    private val httpClient by LazyService<LorroviaHttpClient> { container[LorroviaHttpClient::class.java] }
    private val requestBuilder by LazyService<RequestBuilderInterface> { container[RequestBuilderInterface::class.java] }
    private val telemetryClient by LazyService<TelemetryClient> { container[TelemetryClient::class.java] }

    private fun createServiceIntent(context: Context): Intent {
        return Intent(context, FeedbackResubmissionService::class.java).apply { action = submitAction }
    }

    private fun handleSubmit() {
        // The whole queue is read at once. An empty queue launches nothing.
        val retryQueue = RetryDatabase.getInstance(this).getAll()
        Logger.logInfo("Handle submit retryable size: ${retryQueue.size}")

        val sender = Submitter(httpClient, requestBuilder, telemetryClient)
        retryQueue.forEach { payload ->
            Logger.logInfo("Handle submit retrying ${payload.id}")
            // Each payload gets its own coroutine on Dispatchers.Default, so payloads are sent
            // concurrently and may finish in any order.
            scope.launch {
                sender.submit(payload)
                    .catch { Logger.logError("Submit feedback encountered an error. ${it.localizedMessage}") }
                    .collect {
                        // Only an emitted value removes the payload. Errors are caught and logged,
                        // and the payload stays in the database.
                        Logger.logInfo("Submit feedback succeeded")
                        removeFromRetryQueue(payload.id)
                    }
            }
        }
        this.stopSelf()
    }

    private fun removeFromRetryQueue(id: String) {
        // The database instance is fetched on each call, and the entry is deleted by the payload's
        // id.
        val db = RetryDatabase.getInstance(this)
        db.delete(id)
        Logger.logInfo("$id Removed from retry queue")
    }

    private var connectivityReceiver: BroadcastReceiver? = null

    override fun onCreate() {
        super.onCreate()
        // Init service container
        container = ServiceContainer(
            listOf(ServiceModules.createCoreModule(), ServiceModules.createContextModule(baseContext, "")),
            container
        )
        connectivityReceiver = object : BroadcastReceiver() {
            @Suppress("DEPRECATION")
            override fun onReceive(context: Context, intent: Intent) {
                val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val activeNetworkInfo = manager.activeNetworkInfo
                // A network that is connected or still connecting counts as online. A null
                // activeNetworkInfo means there is no active network, so only "offline" is logged.
                if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting) {
                    handleSubmit()
                    Logger.logInfo("online")
                } else {
                    Logger.logInfo("offline")
                }
            }
        }
        registerReceiver(connectivityReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    override fun onDestroy() {
        super.onDestroy()
        // This undoes the registration made in onCreate.
        unregisterReceiver(connectivityReceiver)
    }

    override fun onBind(intent: Intent): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The receiver is registered once, in onCreate.
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * This starts the service with the submit action. Starting it the first time runs onCreate,
     * which registers the receiver. onStartCommand does not read the action.
     */
    public fun start(context: Context) {
        val intent = createServiceIntent(context)
        context.startService(intent)
    }
}

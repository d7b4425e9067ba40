/*
 * Waits for a running scan to finish and relays its progress and results to this app as
 * broadcasts. doWork initializes the shared Scanner and attaches a ScanResponse listener only if a
 * scan is already running. It then suspends until that listener's onResults releases a one-count
 * latch, and detaches the listener afterwards. With no listener attached the worker returns
 * failure at once; with one, it returns success after the wait.
 */
package com.lantavia.scanner

import android.content.Context
import android.content.Intent
import android.os.SystemClock
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.WorkerParameters
import com.bd.android.shared.Logger
import java.util.ArrayList
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.joda.time.DateTimeUtils

class BDScanOnMountWorker(private val context: Context, workerParams: WorkerParameters):
    CoroutineWorker(context, workerParams) {

    private val tag = BDScanOnMountWorker::class.java.simpleName
    private var scanResponse: ScanResponse? = null
    private var scanner: Scanner? = null
    /**
     * Count of one, released by ScanResponse.onResults after the last result batch is sent.
     */
    private var countDownLatch: CountDownLatch? = null
    /**
     * Elapsed-realtime mark taken when the listener is attached; sendResultBroadcasts subtracts it
     * to report DURATION.
     */
    private var startTime: Long = 0

    override suspend fun getForegroundInfo(): ForegroundInfo {
        val notificationBuilder = NotificationHelper.createNotificationBuilder(context)
        return ForegroundInfo(9999, notificationBuilder.build())
    }

    override suspend fun doWork(): Result {
        Logger.log(tag, "doWork started")

        Scanner.initialize(context)
        scanner = Scanner.getInstance()
        val scanPreferences = ScanPreferences.getInstance(context)

        countDownLatch =  CountDownLatch(1)
        val lastScanTime = scanPreferences.lastScanTime
        var result = Result.failure()
        scanner?.let {
            if(it.isRunning()) {
                // A forced scan, or no recorded last scan, always attaches the listener; otherwise
                // the gap since the last scan decides. Example: a last scan 150000 ms ago is
                // within the 180000 ms window, so the worker fails without waiting.
                if (!scanPreferences.isForceScan && lastScanTime > 0){
                    val now = DateTimeUtils.currentTimeMillis()
                    // skip when the last scan ran less than 3 minutes ago
                    if (now - lastScanTime <= 3 * 60 * 1000) {
                        result = Result.failure()
                    }  else {
                        startTime = SystemClock.elapsedRealtime()
                        scanResponse = ScanResponse()
                        scanner?.addListener(scanResponse)
                        result = Result.success()
                    }
                } else {
                    startTime = SystemClock.elapsedRealtime()
                    scanResponse = ScanResponse()
                    scanner?.addListener(scanResponse)
                    result = Result.success()
                }
            }
        }
        try {
            // only a registered listener can release the latch
            if (scanResponse != null) {
                // The blocking await runs on Dispatchers.IO and has no timeout, so the worker
                // waits until onResults fires.
                withContext(Dispatchers.IO) {
                    countDownLatch?.await()
                }
            }
        }
        catch (ex: InterruptedException) {}
        // Reached after the wait or an interruption, so the listener is removed from the shared
        // scanner either way.
        detachScanResponse()
        return result
    }

    private fun detachScanResponse() {
        scanner?.let{ scn ->
            scanResponse?.let {receiver ->
                scn.removeListener(receiver)
                scanResponse = null
            }
        }
    }

    /**
     * Synchronized with sendResultBroadcasts on this worker, so broadcasts from scanner callbacks
     * are sent one at a time.
     */
    @Synchronized
    private fun sendProgressBroadcast(type: Int, packageAnalyzed: String?, progress: Int) {
        val progressIntent = Intent("com.lantavia.scanner.ON_MOUNT_SCAN_PROGRESS")
        progressIntent.setPackage(context.packageName)
        progressIntent.putExtra("PROGRESS_TYPE", type)
        progressIntent.putExtra("PACKAGE_ANALYZED", packageAnalyzed)
        progressIntent.putExtra("PROGRESS", progress)
        Logger.trace(Scanner.getInstance().tag, "BDScanOnMountService.$type$packageAnalyzed$progress")
        context.sendBroadcast(progressIntent)
    }

    @Synchronized
    private fun sendResultBroadcasts(list: ArrayList<ScanResult>) {
        var index = 0
        val list1 = ArrayList<ScanResult>()
        // Measured once per delivery, so all batches of one delivery share the same duration,
        // though only the last batch carries it.
        val duration = SystemClock.elapsedRealtime() - startTime

        // results are sent in batches of at most 300 entries
        while(index < list.size) {
            list1.clear()
            // Fills up to 300 entries, and the index check stops early on the final partial batch.
            // Example: 650 results go out as 300, 300 and 50, with DURATION only on the third; an
            // empty list sends nothing.
            for (i in 0..299) {
                if (index < list.size) {
                    list1.add(list[index])
                    index++
                }
            }
            val resultIntent = Intent("com.lantavia.scanner.ON_MOUNT_SCAN_RESULT")
            resultIntent.setPackage(context.packageName)
            resultIntent.putExtra("RESULT_LIST", list1)
            if (index >= list.size) {
                resultIntent.putExtra("DURATION", duration)
            }
            Logger.trace(Scanner.getInstance().tag,
                "BDScanOnMountService.listSize=" + list.size)
            context.sendBroadcast(resultIntent)
        }
    }

    private inner class ScanResponse: ScanListener {
        override fun onProgress(actionType: Int, packageAnalyzed: String?, progress: Int) {
            sendProgressBroadcast(actionType, packageAnalyzed, progress)
        }

        override fun onScanEvent(eventType: Int, eventValue: Int) {
            super.onScanEvent(eventType, eventValue)
        }

        /**
         * The latch is released only after every batch is broadcast, which lets doWork detach and
         * return.
         */
        override fun onResults(resultScan: ArrayList<ScanResult>) {
            sendResultBroadcasts(resultScan)
            countDownLatch?.countDown()
        }
    }
}

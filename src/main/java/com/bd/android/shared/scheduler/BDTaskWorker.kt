/*
 * Runs a scheduled task by turning a stored JSON payload into a broadcast to this app. The input
 * data names a tag, and the payload saved under that tag in Scheduler is fetched and deleted. Its
 * action, code and data fields become the intent's action, its request_code extra and its payload
 * extra.
 */
package com.bd.android.shared.scheduler

import android.content.Context
import android.content.Intent
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.bd.android.shared.Logger
import org.json.JSONException
import org.json.JSONObject

class BDTaskWorker(context: Context, workerParameters: WorkerParameters):Worker(context, workerParameters) {

    companion object {
        private const val TAG: String = "BDTaskWorker"
    }

    /**
     * Parses the text afresh on each call and returns the key's raw value; it returns null when
     * the key is absent, or when the text is not valid JSON, which is also logged.
     */
    private fun getValue2(key: String, jsString: String): Any? {
        return try {
            val jsonObj = JSONObject(jsString)
            jsonObj.opt(key)
        } catch (e: JSONException) {
            Logger.i(TAG, "getValue(..) " + e.message)
            null
        }
    }

    override fun doWork(): Result {

        val tag = inputData.getString("tag")
        if (tag == null) {
            return Result.failure()
        }
        Logger.d(TAG, "doWork(..) tag = $tag")
        val payload = Scheduler.getInstance(applicationContext).get(tag)
        // A missing tag or a missing stored entry both end as failure without sending anything.
        if (payload == null) {
            return Result.failure()
        }
        //remove it from store
        Scheduler.getInstance(applicationContext).remove(tag)
        // Deleting before sending makes each stored entry fire once, so a rerun with the same tag
        // finds nothing and fails.
        val intent = Intent()

        val action = getValue2("action", payload) as String
        val code = getValue2("code", payload)
        if (code != null) {
            intent.putExtra("request_code", code as Int)
        }
        val data = getValue2("data", payload) as String?
        if (data != null) {
            intent.putExtra("payload", data)
        }
        intent.setPackage(applicationContext.packageName)
        intent.action = action
        applicationContext.sendBroadcast(intent)
        Logger.i(TAG, "sendBroadcast(..) tag = $tag")

        return Result.success()
    }
}

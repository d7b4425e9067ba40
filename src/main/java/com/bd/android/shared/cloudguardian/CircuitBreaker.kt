/*
 * Decides per key whether a Cloud Guardian call may proceed and records how calls ended, through
 * one shared instance that init creates and getInstance returns (getInstance throws until init has
 * run). allowRequest registers unknown keys on first use, moves an OPEN circuit to HALF_OPEN once
 * its cooldown has passed and marks the caller as the probe. recordFailure and recordSuccess then
 * update the same configs and states maps. All four public methods are synchronized on the
 * instance, so their check-then-change steps on a ServiceState never interleave.
 */
package com.bd.android.shared.cloudguardian

import com.bd.android.shared.Logger
import com.google.gson.Gson
import com.google.gson.JsonObject
import org.greenrobot.eventbus.EventBus
import org.joda.time.DateTime
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

/**
 * Circuit breaker for Cloud Guardian services, keyed by "service" or "service.method".
 *
 *  1) CLOSED
 *      - Requests are allowed.
 *      - Once the recorded failures reach the failure threshold, the circuit goes OPEN.
 *  2) OPEN
 *      - Requests are rejected with the last recorded error.
 *      - Once the cooldown since the last failure has elapsed, the circuit goes HALF_OPEN.
 *  3) HALF_OPEN
 *      - One probe request at a time is allowed; the others are rejected.
 *      - A failure sends the circuit back to OPEN, keeping only the last failure.
 *      - Reaching the success threshold sends the circuit back to CLOSED and clears the failures.
 *
 * Every state change is posted on the EventBus.
 */
class CircuitBreaker {
    companion object {
        const val UNKNOWN_ERROR = "Unknown error"

        /**
         * Each init call replaces this, which drops every registered config and state.
         */
        private var currentInstance: CircuitBreaker? = null

        @JvmStatic
        fun getInstance(): CircuitBreaker {
            return currentInstance ?: throw RuntimeException("CircuitBreaker was not initialized!")
        }

        @JvmStatic
        fun init() {
            currentInstance = CircuitBreaker()
        }
    }

    /**
     * Both maps are keyed by buildKey output, and registerService writes both entries together, so
     * a key has either both or neither.
     */
    private val configs: ConcurrentHashMap<String, CircuitConfig> = ConcurrentHashMap()
    private val states: ConcurrentHashMap<String, ServiceState> = ConcurrentHashMap()

    @Synchronized
    fun registerService(service: String, method: String?, config: CircuitConfig = CircuitConfig.CircuitConfigBuilder().build()) {
        // Re-registering a key replaces its config and resets it to a new CLOSED state.
        val key = buildKey(service, method)
        configs[key] = config
        states[key] = ServiceState(
            state = CircuitStatus.CLOSED
        )
    }

    @Synchronized
    fun recordFailure(
        service: String,
        method: String,
        timestamp: Long, // epoch millis
        error: String? = null,
        errorCode: Int? = null,
        httpErrorCode: Int? = null
    ) {
        val key = buildKey(service, method)
        // Outcomes for keys that were never registered or requested are ignored.
        val serviceState = states[key] ?: return

        // A failure wipes the success count, so a circuit closes only after successThreshold
        // successes in a row.
        serviceState.successes.clear()
        serviceState.failures.add(FailureRecord(timestamp = timestamp, error = error, errorCode = errorCode, httpErrorCode = httpErrorCode))

        // In CLOSED, the circuit trips when the failure list size reaches failureThreshold, for
        // example on the 5th failure with the default. In HALF_OPEN, any failure trips it. In
        // OPEN, the failure is appended but the cooldown start is not moved.
        if (shouldTrip(serviceState, key)) {
            Logger.warn(
                "CircuitBreaker",
                "Transition for service $key: ${if (isHalfOpen(serviceState)) "HALF_OPEN" else "CLOSED"} -> OPEN"
            )
            // After a failed probe, only that probe's failure is kept, so the event and later
            // rejections report it alone.
            if (isHalfOpen(serviceState)) serviceState.failures.keepLast()
            serviceState.state = CircuitStatus.OPEN
            // The cooldown check compares this value with DateTime.now(), so callers must pass
            // wall-clock epoch millis.
            serviceState.lastFailureTime = timestamp
            serviceState.probing = false
            EventBus.getDefault().post(CircuitStateChangeEvent(true, service, toFailureJson(key)))
        }
        states[key] = serviceState
    }

    @Synchronized
    fun recordSuccess(service: String, method: String, timestamp: Long) {
        val key = buildKey(service, method)
        val serviceState = states[key]
        // Successes are not counted while CLOSED.
        if (serviceState?.state == CircuitStatus.CLOSED) return
        // Successes are counted in both OPEN and HALF_OPEN, and closeCircuit looks only at their
        // number.
        serviceState?.successes?.add(timestamp)

        // Clearing the flag lets the next allowRequest send another probe.
        states[key]?.probing = false
        closeCircuit(key)
    }

    @Synchronized
    fun allowRequest(service: String, method: String?): AccessResult {
        val key = buildKey(service, method)

        val config = configs[key]
        // A disabled config allows every request and skips both registration and the state checks.
        if (config?.enabled == false) {
            return AccessResult(allowed = true, error = null)
        }

        // The first request for a new key registers it with the default config, so later record
        // calls find its state.
        if (!configs.containsKey(key)) {
            registerService(service, method)
        }

        // Only one probe at a time while HALF_OPEN.
        val serviceState = states[key]
        if (serviceState?.state == CircuitStatus.HALF_OPEN) {
            // While a probe is still outstanding, other callers are rejected with the last
            // failure's error.
            if (serviceState.probing) {
                return AccessResult(allowed = false, error = getErrorResult(key))
            }
        }


        // Reset OPEN to HALF_OPEN for probing
        if (states[key]?.state == CircuitStatus.OPEN) {
            // Example with a 30-second cooldown: 29.9 s after the trip, the truncated elapsed time
            // is 29 s and the circuit stays OPEN. At 30 s it moves to HALF_OPEN.
            if (isCooldownElapsed(key)) {
                Logger.warn("CircuitBreaker", "Transition for service $service: OPEN -> HALF_OPEN")
                states[key]?.state = CircuitStatus.HALF_OPEN
                states[key]?.lastFailureTime = 0L
            }
        }

        // Allow limited probing only in HALF_OPEN
        if (states[key]?.state == CircuitStatus.HALF_OPEN) {
            // This caller becomes the probe. The flag stays set until recordSuccess, or a failure
            // that trips the circuit, clears it.
            states[key]?.probing = true
        }

        // Allow
        val allow = states[key]?.state != CircuitStatus.OPEN
        val error = if (!allow) getErrorResult(key) else null
        return AccessResult(allowed = allow, error = error)
    }

    private fun isCooldownElapsed(key: String): Boolean {
        val now = DateTime.now()
        val elapsedMillis = now.millis - getLastFailureTime(key)
        // toSeconds truncates, so a partial second does not count.
        val elapsedSeconds = TimeUnit.MILLISECONDS.toSeconds(elapsedMillis)
        val cooldown = configs[key]?.cooldownSeconds ?: 30
        return elapsedSeconds >= cooldown
    }

    private fun thresholdReached(key: String): Boolean {
        val recentSuccesses = states[key]?.successes?.size ?: 0
        val successThreshold = configs[key]?.successThreshold ?: 5
        return recentSuccesses >= successThreshold
    }

    private fun shouldTrip(serviceState: ServiceState, key: String): Boolean {
        if (serviceState.state == CircuitStatus.CLOSED) {
            val recentFailures = serviceState.failures.size
            val failureThreshold = configs[key]?.failureThreshold ?: 5
            if (recentFailures >= failureThreshold) return true
        }
        if (serviceState.state == CircuitStatus.HALF_OPEN) return true
        return false
    }

    private fun isHalfOpen(serviceState: ServiceState) = serviceState.state == CircuitStatus.HALF_OPEN

    private fun <T> firstNonNull(someValue: T?, defaultValue: T): T = someValue ?: defaultValue

    /**
     * The error label is "error.code" when there is no HTTP code and "error" otherwise.
     */
    private fun getErrorCodeName(httpErrorCode: Int?) = if (httpErrorCode == null) "error.code" else "error"

    // Function to close circuit breaker and clear failures if threshold is reached.
    private fun closeCircuit(key: String) {
        if (thresholdReached(key)) {
            Logger.warn("CircuitBreaker", "Transition for service $key: HALF_OPEN -> CLOSED")
            states[key]?.state = CircuitStatus.CLOSED
            states[key]?.failures?.clear()
            // Unlike the OPEN event, this event carries no failure list.
            EventBus.getDefault().post(CircuitStateChangeEvent(false, key.getServiceName()))
        }
    }

    /**
     * ("scan", null) or ("scan", "") gives "scan", and ("scan", "url") gives "scan.url".
     * getServiceName takes the text before the last dot, so a method-less key that contains a dot
     * is also cut there.
     */
    private fun buildKey(service: String, method: String?): String = if (method.isNullOrEmpty()) service else "$service.$method"

    private fun <T> ArrayList<T>.keepLast() {
        if (isEmpty()) return
        // Keeps only the newest entry and does nothing on an empty list.
        val last = this[size - 1]
        clear()
        add(last)
    }

    private fun String.getServiceName() = substringBeforeLast(".")

    private fun String.getMethodName() = substringAfterLast(".")

    private fun getLastFailureTime(key: String): Long = states[key]?.lastFailureTime ?: 0

    private fun toFailureJson(key: String): List<JsonObject> {
        // Works from a snapshot of the failure list, so the loop reads a fixed copy.
        val failures: List<FailureRecord> = states[key]?.failures?.toList() ?: return emptyList()
        val failuresJson = ArrayList<JsonObject>()

        val gson = Gson()
        for (failRecord in failures) {
            try {
                // A failure whose tree is not a JSON object makes asJsonObject throw, and that
                // failure is skipped.
                val failure = gson.toJsonTree(
                    ServiceRequest(
                        service = key.getServiceName(),
                        errorCode = getErrorCodeName(failRecord.httpErrorCode),
                        error = getErrorMessage(failRecord.httpErrorCode, failRecord.error, failRecord.errorCode)
                    )
                ).asJsonObject
                failuresJson.add(failure)
            } catch (_: IllegalStateException) {
            }
        }
        return failuresJson
    }

    /**
     * Without an HTTP code, the message is the numeric errorCode (12 becomes "12"). With an HTTP
     * code, it is the error text. Either falls back to UNKNOWN_ERROR when null.
     */
    private fun getErrorMessage(httpErrorCode: Int?, error: String?, errorCode: Int?): String = if (httpErrorCode == null) firstNonNull(errorCode, UNKNOWN_ERROR).toString() else firstNonNull(error, UNKNOWN_ERROR)

    private fun getErrorResult(key: String): Pair<Int, String?> {
        // The rejection is built from the newest failure only.
        val lastFail = states[key]?.failures?.lastOrNull()
        if (lastFail != null) {
            if (lastFail.httpErrorCode != null) {
                // HTTP error: its code with the error wrapped as JSON
                val error = if (lastFail.error != null) Gson().toJson(ErrorDetails(lastFail.error)) else null
                return Pair(lastFail.httpErrorCode, error)
            } else {
                // Without an HTTP code, the status is reported as 200 and the raw error text is
                // passed through.
                return Pair(200, lastFail.error)
            }
        } else {
            return Pair(200, null)
        }
    }
}

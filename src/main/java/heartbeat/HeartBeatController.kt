/*
 * Holds what a heartbeat controller needs: context, persistence key, a set of consumers, a
 * user-agent provider and an executor.
 */
package heartbeat

import android.content.Context
import inject.Provider
import platform.UserAgentPublisher
import java.util.concurrent.Executor

interface HeartBeatConsumer

class HeartBeatController(
    val context: Context,
    val persistenceKey: String,
    val consumers: Set<HeartBeatConsumer>,
    val userAgent: Provider<UserAgentPublisher>,
    val executor: Executor
)

/*
 * Logs for Branch code using two shared settings, an on/off flag and an EventSink, held in the
 * companion. Every instance reads them each time they are used, so setting them once changes all
 * loggers. forTag wraps this logger in a new LapTimer for the given category.
 */
package io.branch.search

/**
 * A central logger for Branch code.
 */
internal class BranchLogger : ModuleLogger, TraceLogger {
  companion object {
    @Volatile
    var enabled: Boolean = false

    @Volatile
    var config: EventSink = EventSinks.createDefault()

    @kotlin.jvm.JvmField
    val instance = BranchLogger()
  }

  override val isTagOverrideEnabled: Boolean get() = enabled
  override val config: EventSink get() = Companion.config

  fun forTag(tag: TraceCategory): LapTimer = LapTimer(tag, this)
  /**
   * Accepts a message and does nothing with it.
   */
  fun discard(msg: String) {}
}

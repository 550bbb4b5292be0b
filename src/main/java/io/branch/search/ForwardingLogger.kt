/*
 * Passes every LogMessage unchanged to next; subclasses can override accept to intercept messages.
 */
package io.branch.search

internal open class ForwardingLogger(protected val next: EventSink) : EventSink {
    override fun accept(message: LogMessage) {
        next.accept(message)
    }
}

package io.branch.search;

/**
 * Consumer of log messages.
 */
public interface EventSink {
  /**
   * Accepts a message.
   *
   * @param msg the message to process
   */
  void accept(LogMessage msg);
}

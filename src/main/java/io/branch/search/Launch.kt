/*
 * Starts a coroutine on the given dispatcher in this context's scope and returns its Job.
 */
package io.branch.search

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

fun SearchContext.launch(
  dispatcher: CoroutineDispatcher,
  block: suspend CoroutineScope.() -> Unit
): Job = scope.launch(dispatcher, block = block)

/*
 * Reads a whole stream into memory and reorders its bytes in place with four pairwise swap passes,
 * using offsets 1, 5, 3 and 2 in that order.
 */
package io.branch.search

import java.io.IOException
import java.io.InputStream

internal object ByteShuffler : StreamReader {
    @Throws(IOException::class)
    override fun readBytes(input: InputStream): ByteArray {
        return with(input.buffered()) {
            val result = readBytes()
            // The order of passes matters because each pass moves bytes that earlier passes
            // already moved. For example, with num 1 on the bytes a, b, c, index 0 swaps with
            // index 1 to give b, a, c, and index 2 is skipped because 3 is past the end.
            swapBytes(result, 1)
            swapBytes(result, 5)
            swapBytes(result, 3)
            swapBytes(result, 2)
            result
        }
    }

    // Swaps every byte at an index divisible by (num + 1) with the byte num positions after it
    fun swapBytes(bytes: ByteArray, num: Int) {
        (0..bytes.lastIndex)
            .filter {
                (it % (num + 1)) == 0
            }
            .filter {
                it + num < bytes.size
            }
            .forEach { i ->
                bytes[i] = bytes[i + num].also { bytes[i + num] = bytes[i] }
            }
    }
}

/*
 * Holds an algorithm transformation name with its key size, with equality and hashing based on
 * both fields, so it can serve as a value key.
 */
package com.transsion.security.aosp.hap.base

class AlgoAttribute(val algorithm: String, val keySize: Int) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AlgoAttribute) return false

        if (algorithm != other.algorithm) return false
        if (keySize != other.keySize) return false

        return true
    }

    override fun hashCode(): Int {
        var result = algorithm.hashCode()
        // Computes 31 × name hash + size, which matches equals because both use the same two
        // fields.
        result = 31 * result + keySize
        return result
    }

    override fun toString(): String {
        return "AlgoAttibute(algo=$algorithm, size=$keySize)"
    }


}

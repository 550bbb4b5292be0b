package com.transsion.security.aosp.hap.base.d

/**
 * Declares no members; implementing it adds a type and no behaviour.
 */
interface Tagged

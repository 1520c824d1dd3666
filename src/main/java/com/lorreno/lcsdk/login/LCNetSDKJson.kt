/*
 * Carries eight required values as a Serializable data class, so instances can go through Java
 * object serialization with their capitalized property names.
 */
package com.lorreno.lcsdk.login

import java.io.Serializable

data class LCNetSDKJson(
        val Sn: String,
        val Type: Int,
        val Port: Int,
        val DevP2PAk: String,
        val DevP2PSk: String,
        val LoginType: String,
        val User: String,
        val Pwd: String
): Serializable

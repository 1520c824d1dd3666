/*
 * Screen name and talk type that jsonString copies into the talk report.
 */
package com.lorreno.lcsdk.Data

import java.io.Serializable

data class LCTalkConfig (
    val screen_name: String,
    val talk_type: String = "talk"
    ): Serializable {
}

/*
 * Holds one settings entry: an id, a label and the activity class to launch.
 */
package com.uc.platform.sample.main.model

import androidx.appcompat.app.AppCompatActivity

data class CaseItem(val id: Int, val description: String, val activityClazz: Class<out AppCompatActivity>)

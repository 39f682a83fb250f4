/*
 * Shows the ch and bid that the activation callback saved in channel_sp_file, with the text null
 * as the fallback passed to getString. Both are read once in onCreate, so a later save appears
 * only after the activity is recreated.
 */
package com.uc.platform.sample.toolbox.channel

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.belnotec.ddlearn.R

class ChannelTestActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_channel_test)
        val preferences = com.alibaba.android.a.b.y(this, "channel_sp_file")
        val tvChannel: TextView = findViewById(R.id.tv_channel_ch)
        val tvBid: TextView = findViewById(R.id.tv_channel_bid)
        tvChannel.text = preferences.getString("key_channel_ch", "null")
        tvBid.text = preferences.getString("key_channel_bid", "null")
    }
}

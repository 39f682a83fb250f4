/*
 * Shows one FeedCard passed as the Parcelable argument "item". Title and detail go into text
 * views, and Glide.with(this) ties the cover and author icon loads to this fragment's lifecycle.
 */
package com.uc.platform.sample.feeds.ui.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.belnotec.ddlearn.R
import com.bumptech.glide.Glide
import com.uc.platform.framework.base.BaseFragment
import com.uc.platform.sample.feeds.data.model.FeedCard
import com.uc.platform.sample.main.ui.DefaultPresenter

/**
 * 视频卡片详情: 参数 "item" 为 FeedCard
 */
@Route(path = "/main/detail")
class FeedDetailFragment : BaseFragment<DefaultPresenter>() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_feed_detail, container, false)
        // 详情页压在宿主的内容之上, 不让点击落到下面的页面
        view.isClickable = true
        // With no arguments or no item, the inflated layout is returned unfilled instead of
        // failing.
        val item = arguments?.getParcelable<FeedCard>("item") ?: return view
        view.findViewById<TextView>(R.id.tv_title).text = item.title
        view.findViewById<TextView>(R.id.tv_detail).text = item.detail
        Glide.with(this).load(item.cover).into(view.findViewById<ImageView>(R.id.iv_cover))
        Glide.with(this).load(item.authorIcon).into(view.findViewById<ImageView>(R.id.iv_author_icon))
        return view
    }
}

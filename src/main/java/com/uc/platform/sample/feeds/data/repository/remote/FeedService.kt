/*
 * Retrofit calls for the feed endpoint. getFeeds asks for the first page with num fixed at 2, and
 * getFeedsPage sends date and num as query parameters.
 */
package com.uc.platform.sample.feeds.data.repository.remote

import com.uc.platform.sample.feeds.data.model.FeedsBean
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * 视频流接口: 首页, 以及按 date (上一页返回的 nextPageUrl 中的页码) 取下一页
 */
interface FeedService {
    @GET("v2/feed?num=2")
    fun getFeeds(): Call<FeedsBean>

    @GET("v2/feed")
    fun getFeedsPage(@Query("date") date: String, @Query("num") num: String): Call<FeedsBean>
}

/*
 * Supplies feed cards from a network call mapped into FeedCard lists, through one shared
 * repository built by obtain. loadFeedCards wraps feedsService.getFeeds in an anonymous
 * FeedCardMapper and returns its asLiveData, while FeedsPageCallback reuses the same mapping for
 * getFeedsPage. FeedCardMapper.processResponse flattens and filters the response into cards and
 * stores a page id in the companion, which the next page request reads.
 */
package com.uc.platform.sample.feeds.data.repository

import androidx.lifecycle.LiveData
import com.uc.platform.framework.net.livedata.Resource
import com.uc.platform.framework.net.resource.NetworkBoundResource
import com.uc.platform.sample.feeds.data.model.FeedCard
import com.uc.platform.sample.feeds.data.model.FeedsBean
import com.uc.platform.sample.feeds.data.repository.remote.FeedService
import com.uc.platform.sample.feeds.data.repository.local.FeedCardDao
import retrofit2.Call
import java.util.regex.Pattern

class FeedRepository private constructor(
    @JvmField val feedDao: FeedCardDao,
    private val feedsService: FeedService
) {

    companion object {
        @Volatile
        private var instance: FeedRepository? = null

        /**
         * Matches every non-digit, so replaceAll below keeps only the digits of the URL.
         */
        private val pattern = Pattern.compile("[^0-9]")
        /**
         * Shared by all mappers; each processed response overwrites it.
         */
        private var pageId: String? = null

        fun obtain(
            feedDao: FeedCardDao,
            feedsService: FeedService
        ): FeedRepository {
            // Double-checked locking on the volatile field creates a single instance; later calls
            // return it and ignore their arguments.
            return instance
                ?: synchronized(this) {
                    instance
                        ?: FeedRepository(feedDao, feedsService)
                            .also { instance = it }
                }
        }
    }

    fun loadFeedCards(): LiveData<Resource<List<FeedCard>>> {
        return object : FeedCardMapper() {
            override fun createCall(): Call<FeedsBean> = feedsService.getFeeds()
        }.asLiveData
    }

    abstract class FeedCardMapper : NetworkBoundResource<List<FeedCard>, FeedsBean>() {
        override fun processResponse(response: FeedsBean): List<FeedCard> {
            val list = arrayListOf<FeedCard>()

            response.issueList?.let {
                val itemList = mutableListOf<FeedsBean.IssueListBean.ItemListBean>()

                // 遍历整个issueList获得所有的ItemListBean
                for (item in it) {
                    // Every issue must carry a non-null itemList, or a NullPointerException is
                    // thrown here.
                    itemList.addAll(item.itemList!!)
                }

                // 筛选和拼装所需的所有数据
                val feedList = itemList
                    .filter { item -> item.type.equals("video") }
                    .map { item ->
                        // 获取时长
                        var minute: Long? = null
                        // The duration is split into minutes and remaining seconds, each
                        // zero-padded below 10: 125 gives minute 2 and second 5, shown as 02:05. A
                        // missing duration leaves both null, printed as null:null.
                        item.data?.duration?.let { minute = it / 60 }

                        var minuteStr = minute?.toString()
                        minute?.let {
                            if (it < 10) minuteStr = "0${minute}"
                        }

                        var second: Long? = null
                        item.data?.duration?.let { second = it - (minute?.times(60) as Long) }

                        var secondStr = second?.toString()
                        second?.let {
                            if (it < 10) secondStr = "0$second"
                        }

                        // 拼装详情文本
                        val detail =
                            "发布于 ${item.data?.category} / $minuteStr:$secondStr"

                        // Items without data get id 0 and null text fields.
                        FeedCard(
                            item.data?.id ?: 0,
                            item.data?.title,
                            detail,
                            item.data?.author?.icon,
                            item.data?.cover?.feed
                        )
                    }

                list += feedList
            }

            // 设置page id
            val matcher = pattern.matcher(response.nextPageUrl ?: "")
            val digits = matcher.replaceAll("")
            // Keeps the digits minus the first and last one, so "71232" becomes "123". Fewer than
            // two digits, including a missing nextPageUrl, set pageId to null.
            pageId = if (digits.length >= 2) digits
                .subSequence(1, digits.length - 1)
                .toString() else null

            // When issueList is null the list is empty, but pageId is still updated.
            return list
        }
    }

    /**
     * Each page response also goes through processResponse, so it sets pageId for the request
     * after it.
     */
    class FeedsPageCallback(private val repository: FeedRepository) :
        FeedCardMapper() {
        override fun createCall(): Call<FeedsBean> {
            // While pageId is still null, it is sent as the text "null". The base constructor
            // calls this before the repository property is set, so the shared instance is used.
            return instance!!.feedsService.getFeedsPage(pageId.toString(), "2")
        }
    }
}

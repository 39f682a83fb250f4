/*
 * Exposes the feed list and one-shot messages to the UI. The repository's Resource stream is a
 * source of the feeds mediator. FeedsObserver turns each Resource into list and message updates
 * and writes successful pages to the local cache. MediatorLiveData observes its sources only while
 * it has an active observer, so nothing loads or caches until the UI observes feeds.
 */
package com.uc.platform.sample.feeds.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.uc.platform.framework.net.livedata.Resource
import com.uc.platform.framework.net.livedata.Status
import com.uc.platform.sample.feeds.data.model.FeedCard
import com.uc.platform.sample.feeds.data.repository.FeedRepository

/**
 * 视频流列表: 每页加载成功后追加到 feeds 并写入本地缓存; 加载失败时提示, 列表为空则显示缓存
 */
class FeedsViewModel(val repository: FeedRepository) : ViewModel() {

    val feeds = MediatorLiveData<List<FeedCard>>()

    private val message = MutableLiveData<MessageState>()
    val messageState: LiveData<MessageState>
        get() = message

    init {
        feeds.addSource(repository.loadFeedCards(), FeedsObserver(this))
    }

    /**
     * 一次性的提示消息, 显示后置 hasBeenHandled
     */
    class MessageState(val message: String?) {
        var hasBeenHandled = false
    }

    class FeedsObserver(private val viewModel: FeedsViewModel) : Observer<Resource<List<FeedCard>>> {
        override fun onChanged(resource: Resource<List<FeedCard>>?) {
            // A null resource, and any status other than SUCCESS, ERROR or EMPTY, falls to the
            // empty branch.
            when (resource?.status) {
                Status.SUCCESS -> {
                    // Each success appends: 3 cards shown plus a page of 2 gives 5. The list is
                    // not deduplicated, while the cache replaces rows by id.
                    val page = resource.data ?: emptyList()
                    viewModel.repository.feedDao.insertAll(page)
                    viewModel.feeds.value = (viewModel.feeds.value ?: emptyList()) + page
                }
                Status.ERROR, Status.EMPTY -> {
                    // Cached cards are shown only when nothing is on screen yet, so an error after
                    // a loaded page keeps that list. The message is posted either way.
                    if (viewModel.feeds.value.isNullOrEmpty()) {
                        val cached = viewModel.repository.feedDao.getAll()
                        if (cached.isNotEmpty()) {
                            viewModel.feeds.value = cached
                        }
                    }
                    viewModel.message.value = MessageState(resource.message)
                }
                else -> {
                }
            }
        }
    }
}

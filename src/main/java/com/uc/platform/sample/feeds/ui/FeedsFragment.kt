/*
 * Sets up the feed screen: it builds or reuses a shared HTTP client, then a Retrofit service, the
 * feed database's DAO, a repository and a fragment-scoped FeedsViewModel. It then inflates the
 * binding and wires a RecyclerView to a FeedAdapter. When scrolling stops at the bottom, the
 * scroll listener attaches one page's LiveData as a source of viewModel.feeds and detaches it once
 * the page is no longer loading. Changes to feeds are submitted to the adapter, and each unhandled
 * message becomes a toast. Row clicks show the title and open the detail route with the card.
 */
package com.uc.platform.sample.feeds.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.belnotec.ddlearn.R
import com.uc.platform.framework.base.BaseFragment
import com.uc.platform.framework.net.NetConfig
import com.uc.platform.framework.net.livedata.Status
import com.uc.platform.sample.databinding.FragmentHomeBinding
import com.uc.platform.sample.feeds.data.model.FeedCard
import com.uc.platform.sample.feeds.data.repository.FeedRepository
import com.uc.platform.sample.feeds.data.repository.local.FeedsDatabase
import com.uc.platform.sample.feeds.data.repository.remote.FeedService
import com.uc.platform.sample.feeds.ui.adapter.FeedAdapter
import com.uc.platform.sample.feeds.ui.viewmodel.FeedsViewModel
import com.uc.platform.sample.feeds.ui.viewmodel.FeedsViewModelFactory
import com.uc.platform.sample.main.ui.DefaultPresenter
import com.uc.platform.sample.toast.showToast
import java.io.File
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class FeedsFragment : BaseFragment<DefaultPresenter>(), FeedAdapter.OnItemClickListener {
    private lateinit var feedsViewModel: FeedsViewModel
    private lateinit var adapter: FeedAdapter
    private lateinit var recyclerViewHome: RecyclerView
    /**
     * Set when a page source is attached and cleared when that source reports a status other than
     * LOADING, so at most one page request runs at a time.
     */
    private var pageLoading = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val requiredContext = requireContext()
        // The cache directory below is taken from NetConfig.sContext, so it must be set before
        // this view is created.
        if (NetConfig.sContext == null) {
            throw RuntimeException("call setContext first")
        }
        // Builds the shared HTTP client once
        if (NetConfig.okHttpClient == null) {
            val interceptor = HttpLoggingInterceptor()
            interceptor.level = HttpLoggingInterceptor.Level.BODY
            val builder = OkHttpClient.Builder().addInterceptor(interceptor)
            // The call timeout bounds the whole call, while the read and connect timeouts each
            // bound one phase; all are 5 s.
            builder.callTimeout(5L, TimeUnit.SECONDS)
            val timeoutBuilder = builder.readTimeout(5L, TimeUnit.SECONDS).connectTimeout(5L, TimeUnit.SECONDS)
            timeoutBuilder.retryOnConnectionFailure(true)
            // The response cache is "app_cache" under the cache directory, capped at 10 * 1024 *
            // 1024 = 10,485,760 bytes.
            timeoutBuilder.cache(Cache(File(NetConfig.sContext.cacheDir, "app_cache"), 10L * 1024 * 1024))
            NetConfig.okHttpClient = timeoutBuilder.build()
        }
        val okHttpClient = NetConfig.okHttpClient
        // Every Retrofit service built here shares the one client, parses bodies with Gson and may
        // return RxJava2 types.
        val feedsService = Retrofit.Builder()
            .baseUrl("http://baobab.kaiyanapp.com/api/")
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(okHttpClient)
            .build()
            .create(FeedService::class.java)
        // The application context is passed, not the fragment, so the database does not hold this
        // fragment.
        val feedsDao = FeedsDatabase.getInstance(requiredContext.applicationContext).feedsDao()
        val repository = FeedRepository.obtain(
            feedsDao,
            feedsService
        )
        // The factory is needed because the view model takes a repository. It is only used when no
        // view model exists yet for this fragment, so a recreated view keeps the existing
        // instance.
        feedsViewModel = ViewModelProviders.of(this, FeedsViewModelFactory(repository))
            .get(FeedsViewModel::class.java)
        val binding = DataBindingUtil.inflate<FragmentHomeBinding>(
            inflater, R.layout.fragment_home,
            container, false
        )
        recyclerViewHome = binding.recyclerViewHome
        recyclerViewHome.layoutManager = LinearLayoutManager(context)
        // Content changes do not resize the RecyclerView, so it can skip re-measuring itself.
        recyclerViewHome.setHasFixedSize(true)
        adapter = FeedAdapter(this)
        recyclerViewHome.adapter = adapter
        recyclerViewHome.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        val manager = recyclerView.layoutManager as LinearLayoutManager
                        val lastPosition = manager.findLastVisibleItemPosition()
                        //当前可见的最后一项等于整个集合数量减一，意味着拉到了最底
                        val distance = manager.itemCount - 1 - lastPosition
                        if (distance <= 0 && !pageLoading) {
                            val viewModel = feedsViewModel
                            // One page at a time: its source goes once it has answered, so the
                            // next stop at the bottom asks for the page after it.
                            val page = FeedRepository.FeedsPageCallback(viewModel.repository).asLiveData
                            val observer = FeedsViewModel.FeedsObserver(viewModel)
                            // The flag is set before addSource because the source may deliver at
                            // once, and that callback resets the flag; setting it afterwards could
                            // leave it stuck at true.
                            pageLoading = true
                            viewModel.feeds.addSource(page) { resource ->
                                observer.onChanged(resource)
                                // A null resource also counts as finished, since its status is
                                // null rather than LOADING.
                                if (resource?.status != Status.LOADING) {
                                    viewModel.feeds.removeSource(page)
                                    pageLoading = false
                                }
                            }
                        }
                    }
                    else -> {
                    }
                }
            }
        })
        binding.viewModel = this.feedsViewModel
        // Observers are tied to viewLifecycleOwner, so they are dropped with the view and do not
        // pile up when onCreateView runs again.
        feedsViewModel.feeds.observe(viewLifecycleOwner, object : Observer<List<FeedCard>> {
            override fun onChanged(t: List<FeedCard>?) {
                // Debug message is built but not logged
                StringBuilder("homeFeedList change=").append(JSON.toJSONString(t))
                this@FeedsFragment.updateFeeds(t!!)

            }

        })
        feedsViewModel.messageState.observe(viewLifecycleOwner, object : Observer<FeedsViewModel.MessageState> {
            override fun onChanged(it: FeedsViewModel.MessageState?) {
                // A detached fragment has no context; the message then stays unhandled.
                val fragmentContext = context
                if (fragmentContext != null) {
                    // A message is shown only the first time it is handled
                    val message = if (it!!.hasBeenHandled) {
                        null
                    } else {
                        it.hasBeenHandled = true
                        it.message
                    }
                    // An already handled message reaches showToast as null.
                    fragmentContext.showToast(message)
                }
            }

        })
        return binding.root
    }

    override fun onItemClick(item: FeedCard) {
        val fragmentContext = context
        if (fragmentContext != null) {
            fragmentContext.showToast(item.title)
        }
        // putParcelable needs FeedCard to be Parcelable; the card travels under the key "item".
        val bundle = Bundle().apply {
            putParcelable("item", item)
        }
        environment.navigateFragment("/main/detail", bundle)
    }

    /**
     * 更新列表
     *
     * @param feedCards 数据集
     */
    private fun updateFeeds(feedCards: List<FeedCard>) {
        // ListAdapter ignores a list that is the same instance as its current one, so a fresh copy
        // makes a diff run even if the view model reuses the same list.
        adapter.submitList(ArrayList(feedCards))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

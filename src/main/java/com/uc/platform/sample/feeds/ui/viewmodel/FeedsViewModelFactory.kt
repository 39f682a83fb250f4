/*
 * Creates FeedsViewModel with the given repository. modelClass is ignored, so this factory fits
 * only FeedsViewModel, and any other requested class fails at the caller's cast.
 */
package com.uc.platform.sample.feeds.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.uc.platform.sample.feeds.data.repository.FeedRepository

class FeedsViewModelFactory(private val repository: FeedRepository) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return FeedsViewModel(repository) as T
    }
}

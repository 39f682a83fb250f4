/*
 * Models the feed JSON as nested data classes: a page of issues, items in each issue, and a data
 * block in each item with author icon and cover feed url. Every property is nullable, so a field
 * missing from the JSON reads as null at any level.
 */
package com.uc.platform.sample.feeds.data.model

/**
 * 视频流接口的返回 (Gson): 每期(issue)若干条目, 以及下一页的地址
 */
data class FeedsBean(
    val issueList: List<IssueListBean>?,
    val nextPageUrl: String?
) {
    data class IssueListBean(val itemList: List<ItemListBean>?) {
        data class ItemListBean(val type: String?, val data: DataBean?) {
            data class DataBean(
                val id: Int?,
                val title: String?,
                val category: String?,
                val duration: Long?,
                val author: AuthorBean?,
                val cover: CoverBean?
            )

            data class AuthorBean(val icon: String?)

            data class CoverBean(val feed: String?)
        }
    }
}

/*
 * The four states a network request result can be in.
 */
package com.uc.platform.framework.net.livedata

/**
 * 网络请求的状态
 */
enum class Status {
    LOADING, SUCCESS, EMPTY, ERROR
}

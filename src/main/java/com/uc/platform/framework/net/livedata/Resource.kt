/*
 * Immutable holder that pairs a request Status with optional data and a message. Equality and
 * hashing use all three fields, so two identical states compare equal.
 */
package com.uc.platform.framework.net.livedata

/**
 * 网络状态与数据的包装实体
 */
class Resource<T> constructor(@JvmField val status: Status, @JvmField val data: T?, @JvmField val message: String?) {
    override fun equals(other: Any?): Boolean {
        return (this === other
                || other is Resource<*> && status == other.status && data == other.data && message == other.message)
    }

    override fun hashCode(): Int {
        // A null data or message contributes 0, so null fields still hash consistently with
        // equals.
        var result = status.hashCode()
        result = 31 * result + (data?.hashCode() ?: 0)
        result = 31 * result + (message?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Resource(status=$status, data=$data, message=$message)"
    }

    companion object {
        /**
         * Builds an ERROR resource that carries msg and no data.
         */
        fun <T> error(msg: String): Resource<T> {
            return Resource(Status.ERROR, null, msg)
        }
    }
}

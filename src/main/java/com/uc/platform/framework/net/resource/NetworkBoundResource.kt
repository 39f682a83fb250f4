/*
 * Runs one Retrofit request per instance and publishes its progress as a LiveData of Resource.
 * Construction creates the call, posts LOADING, then enqueues it. The callback maps the outcome to
 * EMPTY, to SUCCESS through processResponse, or to ERROR, and every state goes through
 * dispatchResult.
 */
package com.uc.platform.framework.net.resource

import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.uc.platform.framework.net.livedata.Resource
import com.uc.platform.framework.net.livedata.Status
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class NetworkBoundResource<ResultType, RequestType> @MainThread constructor() {
    private val resultLiveData = MutableLiveData<Resource<ResultType>?>()

    @MainThread
    protected abstract fun createCall(): Call<RequestType>

    @WorkerThread
    protected abstract fun processResponse(request: RequestType): ResultType

    @MainThread
    internal fun dispatchResult(result: Resource<ResultType>?) {
        // Resource compares by value, so a result equal to the current one is skipped and
        // observers are not notified twice.
        if (resultLiveData.value != result) {
            resultLiveData.value = result
        }
    }

    val asLiveData: LiveData<Resource<ResultType>>
        get() = resultLiveData as LiveData<Resource<ResultType>>

    /**
     * Runs during base-class construction, so subclass overrides of createCall execute before
     * subclass property initializers have run.
     */
    init {
        val call = createCall()
        dispatchResult(Resource(Status.LOADING, null, null))
        call.enqueue(object : Callback<RequestType> {
            override fun onResponse(call: Call<RequestType>, response: Response<RequestType>) {
                if (response.isSuccessful) {
                    // A successful reply with a null body or status 204 becomes EMPTY and is never
                    // passed to processResponse.
                    if (response.body() == null || response.code() == 204) {
                        dispatchResult(Resource(Status.EMPTY, null, "content is empty."))
                    } else {
                        // 非204进行业务转化
                        dispatchResult(Resource(Status.SUCCESS, processResponse(response.body()!!), null))
                    }
                } else {
                    // Non-2xx replies use the HTTP status message as the error text.
                    dispatchResult(Resource.error<ResultType>(response.message()))
                }
            }

            override fun onFailure(call: Call<RequestType>, t: Throwable) {
                dispatchResult(Resource.error<ResultType>(t.message ?: "unknown error"))
            }
        })
    }
}

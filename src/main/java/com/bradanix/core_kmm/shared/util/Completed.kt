/*
 * Models a finished outcome that is either a Success carrying data or a BaseFailure, with helpers
 * that transform or chain on success and pass any failure through unchanged. doSuccess,
 * onFailureWith and processWith return the same value, so calls can be chained.
 */
package com.bradanix.core_kmm.shared.util

import com.bradanix.core_kmm.shared.service.BaseError

sealed class Completed<out T>: Resource<T>{
    suspend fun doSuccess(action: suspend (T) -> Unit): Completed<T> =
        this.also {
            if(it is Success<T>) action(it.data)
        }
    override fun <R> map(transform: (T) -> R): Completed<R> = when(this){
        is Success<T> -> Success(transform(this.data))
        is BaseFailure<*> -> this as Completed<R>
    }

    /**
     * If transform returns null or throws (the exception is logged), the result becomes
     * BaseFailure(error), which defaults to InvalidResponse; an existing failure is returned as
     * is.
     */
    fun <R,> mapOrFail(error: BaseError = BaseError.InvalidResponse, transform: (T) -> R?): Completed<R> =
        (this
                .runCatching {
                    when(this){
                        is Success<T> -> transform(this.data)?.toResource()
                        is BaseFailure<*> -> this
                    }
                }
                .logException("in Resource.mapOrFail originalData:- ${this.dataOrNull}")
                .getOrNull() ?: BaseFailure(error)) as Completed<R>
    fun<U: BaseFailure<*>> onFailureWith(action: (U) -> Unit) = also { result ->
        if (result is BaseFailure<*>) action(result as U)
    }
    /**
     * Calls exactly one of the two callbacks, depending on the case, then returns this.
     */
    fun<U: BaseFailure<*>> processWith(onFailure: (U) -> Unit, onSuccess: (T) -> Unit) = also { result ->
        when(result){
            is BaseFailure<*> -> { result.onFailureWith(onFailure) }
            is Success<T> -> onSuccess(result.data)
        }
    }
    // Without a type argument, the failure is taken to carry a BaseError.
    @JvmName("onFailureWithError")
    fun onFailureWith(action: (BaseFailure<BaseError>) -> Unit) = onFailureWith<BaseFailure<BaseError>>(action)
    @JvmName("processWithError")
    fun processWith(onFailure: (BaseFailure<BaseError>) -> Unit, onSuccess: (T) -> Unit) =
        processWith<BaseFailure<BaseError>>(onFailure, onSuccess)
    /**
     * On failure, action is skipped and the failure is returned; on success, the result of action
     * becomes the new outcome.
     */
    suspend fun <R> reduce(action: suspend (T) -> Completed<out R>): Completed<out R> =  when(this){
        is Success<T> -> action(this.data)
        is BaseFailure<*> -> this
    }
}

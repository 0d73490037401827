// These helpers build on the standard library's internal continuation classes.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package coroutines.intrinsics

import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.jvm.internal.BaseContinuationImpl
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl
import kotlin.coroutines.jvm.internal.probeCoroutineCreated

/**
 * Builds a coroutine that has not started. Resuming the result with Unit runs the lambda on the
 * caller's thread, without the context's interceptor. A lambda that is a BaseContinuationImpl
 * creates its own instance; any other lambda is wrapped in a small state machine.
 */
public fun <T> (suspend () -> T).createCoroutineUnintercepted(completion: Continuation<T>): Continuation<Unit> {
    // Lets installed debug probes see the coroutine; the returned continuation is used as the
    // completion.
    val coroutine: Continuation<T> = probeCoroutineCreated(completion)
    if (this is BaseContinuationImpl) {
        return (this as BaseContinuationImpl).create(coroutine)
    } else {
        val context = coroutine.context
        // RestrictedContinuationImpl accepts only a completion with EmptyCoroutineContext, so
        // other contexts need ContinuationImpl, which keeps the context and supports interception.
        return if (context === EmptyCoroutineContext) {
            object: RestrictedContinuationImpl(coroutine as Continuation<Any?>) {
                /**
                 * 0 means not started, 1 means the lambda has been started, and 2 means a final
                 * result was delivered.
                 */
                private var label = 0

                override fun invokeSuspend(result: Result<Any?>): Any? {
                    return when (this.label) {
                        // On the first resume, a failure passed to the start is rethrown before
                        // the body runs. The lambda is then called as a function taking this
                        // continuation, and it returns its value or COROUTINE_SUSPENDED.
                        0 -> {
                            this.label = 1
                            result.throwOnFailure()
                            (this@createCoroutineUnintercepted as Function1<Continuation<T>, Any?>).invoke(this)
                        }
                        // The second resume delivers the suspended body's final result. getOrThrow
                        // returns it or rethrows it, so BaseContinuationImpl forwards it to the
                        // completion.
                        1 -> {
                            this.label = 2
                            result.getOrThrow()
                        }
                        else -> {
                            throw IllegalStateException("This coroutine had already completed")
                        }
                    }
                }
            }
        } else {
            object: ContinuationImpl(coroutine as Continuation<Any?>, context) {
                private var label = 0

                override fun invokeSuspend(result: Result<Any?>): Any? {
                    return when (this.label) {
                        0 -> {
                            this.label = 1
                            result.throwOnFailure()
                            (this@createCoroutineUnintercepted as Function1<Continuation<T>, Any?>).invoke(this)
                        }
                        1 -> {
                            this.label = 2
                            result.getOrThrow()
                        }
                        else -> {
                            throw IllegalStateException("This coroutine had already completed")
                        }
                    }
                }
            }
        }
    }
}

/**
 * Same as createCoroutineUnintercepted, but the lambda is called with the receiver as its first
 * argument and the continuation second.
 */
public fun <R, T> (suspend R.() -> T).createCoroutineUninterceptedWithReceiver(receiver: R, completion: Continuation<T>): Continuation<Unit> {
    val coroutine: Continuation<T> = probeCoroutineCreated(completion)
    if (this is BaseContinuationImpl) {
        return (this as BaseContinuationImpl).create(receiver, coroutine)
    } else {
        val context = coroutine.context
        return if (context === EmptyCoroutineContext) {
            object: RestrictedContinuationImpl(coroutine as Continuation<Any?>) {
                private var label = 0

                override fun invokeSuspend(result: Result<Any?>): Any? {
                    return when (this.label) {
                        0 -> {
                            this.label = 1
                            result.throwOnFailure()
                            (this@createCoroutineUninterceptedWithReceiver as Function2<R, Continuation<T>, Any?>).invoke(receiver, this)
                        }
                        1 -> {
                            this.label = 2
                            result.getOrThrow()
                        }
                        else -> {
                            throw IllegalStateException("This coroutine had already completed")
                        }
                    }
                }
            }
        } else {
            object: ContinuationImpl(coroutine as Continuation<Any?>, context) {
                private var label = 0

                override fun invokeSuspend(result: Result<Any?>): Any? {
                    return when (this.label) {
                        0 -> {
                            this.label = 1
                            result.throwOnFailure()
                            (this@createCoroutineUninterceptedWithReceiver as Function2<R, Continuation<T>, Any?>).invoke(receiver, this)
                        }
                        1 -> {
                            this.label = 2
                            result.getOrThrow()
                        }
                        else -> {
                            throw IllegalStateException("This coroutine had already completed")
                        }
                    }
                }
            }
        }
    }
}

/**
 * Only a ContinuationImpl can be dispatched through the context's ContinuationInterceptor; any
 * other continuation comes back as it is.
 */
public fun <T> Continuation<T>.intercepted(): Continuation<T> = (this as? ContinuationImpl)?.intercepted() ?: this

/**
 * Runs the body at once in the caller's frame and returns its value or COROUTINE_SUSPENDED. A
 * later resume goes to the wrapped completion, which passes the result straight through to the
 * original.
 */
public fun <R, T> (suspend R.() -> T).invokeUnintercepted(receiver: R, completion: Continuation<T>): Any? {
    return (this as Function2<R, Continuation<T>, Any?>).invoke(receiver, probeCoroutineCreated(completion).wrapCompletion())
}

/**
 * Chooses the wrapper class by context for the same reason as createCoroutineUnintercepted;
 * invokeSuspend only unwraps the result.
 */
private fun <T> Continuation<T>.wrapCompletion(): Continuation<T> {
    val context = this.context
    return if (context === EmptyCoroutineContext) {
        object: RestrictedContinuationImpl(this as Continuation<Any?>) {
            override fun invokeSuspend(result: Result<Any?>): Any? {
                return result.getOrThrow()
            }
        }
    } else {
        object: ContinuationImpl(this as Continuation<Any?>, context) {
            override fun invokeSuspend(result: Result<Any?>): Any? {
                return result.getOrThrow()
            }
        }
    }
}

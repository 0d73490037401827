/*
 * Suspends until a DefaultClientWebSocketSession is ready or setup fails, while the work runs in a
 * coroutine launched on client. A preset block and then the caller's builder configure
 * builderObject, and S7.g_2 turns it into a factory whose session result is converted and handed
 * back through ret. That coroutine then waits for F0's completion callback and finally passes the
 * session to sessionFactory.a, even on failure.
 */
package io.ktor.client.plugins.websocket

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.launch
import kotlin.reflect.typeOf

abstract class b_2 {
    companion object{
        suspend fun b(
            client: E7.c_2,
            builder: R7.f_2.() -> Unit
        ): DefaultClientWebSocketSession {
            K7.r_2.b(client, h_2.d)
            val ret = CompletableDeferred<DefaultClientWebSocketSession>()
    
            val builderObject = R7.f_2()
            builderObject.s {
                z(V7.O_2.c.d())
                y(o().d())
            }
            builderObject.builder()
    
            val sessionFactory = S7.g_2(builderObject, client)

            client.launch {
                try {
                    try {
                        val session = sessionFactory.b()
                        try {
                            val response = session.Z0().a(
                                r8.a_2(DefaultClientWebSocketSession::class,
                                    runCatching { typeOf<DefaultClientWebSocketSession>() }.getOrNull())) as DefaultClientWebSocketSession
                            val completion = CompletableDeferred<Unit>()
                            // ret completes before the wait, so the caller resumes while this
                            // coroutine stays suspended until the callback fires.
                            ret.complete(response)
                            response.F0().l { cause ->
                                if (cause != null) {
                                    completion.completeExceptionally(cause)
                                } else {
                                    completion.complete(Unit)
                                }
                            }
                            completion.await()
                        } finally {
                            sessionFactory.a(session)
                        }
                    } catch (cause: CancellationException) {
                        // A cancellation is mapped by T7.d_2.a and rethrown, then the outer catch
                        // hands it to ret; if ret already completed, completeExceptionally has no
                        // effect.
                        throw T7.d_2.a(cause)
                    }
                } catch (cause: Throwable) {
                    ret.completeExceptionally(cause)
                }
            }
            return ret.await()
        }
    }
}

package app.flow3

import A0.f_2
import N0.G_2
import N0.b_2
import N0.n_2
import N0.q_2
import N0.y_2
import z.d
import z.t

internal suspend fun observeResult(handler: G_2, onResult: (f_2) -> Unit) {
    handler.d {
        val firstEmit: y_2 = firstSuccessInternal(this)
        firstEmit.a()
        onResult(f_2.d(firstEmit.h()))
        t(this)?.a()
    }
}

// Keeps awaiting events until one passes the type check and all of its changes pass; returns its first change.
private suspend fun firstSuccessInternal(source: b_2): y_2 {
    // Events failing either check are dropped; the loop only ends by returning a match or by the
    // await throwing.
    while (true) {
        val result = source.X1()
        if (q_2.c(result.b())) {
            if (result.c().all { n_2.a(it) }) {
                return result.c()[0]
            }
        }
    }
}

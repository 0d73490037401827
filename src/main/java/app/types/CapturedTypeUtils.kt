/*
 * Rebuilds a type, replacing each non-invariant argument with a wrapped i_2 value whose supertypes
 * come from its parameter's substituted upper bounds. The new argument list is computed first,
 * then passed with the original's V0(), W0() and X0() parts to V_2.m, and the result is null when
 * nothing is replaced.
 */
package app.types

import T9.B0_2
import T9.M0_2
import T9.N0_2
import T9.V_2
import T9.d0_2
import T9.w0_2
import U9.f_2
import U9.i_2
import X9.b_2
import Y9.d_2

object CapturedTypeUtils {

    fun approximateCapturedType(type: d0_2, status: b_2): d0_2? {
        val newArguments = computeCapturedArguments(type, status)
        return newArguments?.run { buildSimpleType(type, newArguments) }
    }

    // Returns null when the argument count does not match or no argument needs capturing
    private fun computeCapturedArguments(capturedType: M0_2, typeParameterUpperBoundEraser: b_2): List<B0_2>? {
        // The zip below pairs arguments with parameters by index, so both counts must agree.
        if (capturedType.U0().size != capturedType.W0().x().size) return null

        val arguments = capturedType.U0()
        if (arguments.isEmpty()) return null

        // The loop only finds a non-invariant argument; the first one runs the body, which handles
        // all arguments and returns, so the body runs at most once.
        for (argument in arguments) {
            if (argument.a() == N0_2.INVARIANT) continue

            val substitutionMap = arguments
                .zip(capturedType.W0().x())
                .map { (argument, parameter) ->
                    if (argument.a() != N0_2.INVARIANT) {
                        val variance =
                            if (!argument.b() && argument.a() == N0_2.IN_VARIANCE) argument.getType().Z0() else null

                        val newArgument = i_2(
                            typeParameterUpperBoundEraser,
                            variance,
                            argument,
                            parameter
                        )
                        d_2.d(newArgument)
                    } else argument
                }

            val substitutor = w0_2.c.b(capturedType.W0(), substitutionMap)
            val substitution = substitutor.c()

            // Supertypes are set only after the substitution is built from the finished map,
            // because each bound is rewritten through it.
            for (i in arguments.indices) {
                val argument = arguments[i]
                val capturedTypeArgument = substitutionMap[i]

                if (argument.a() != N0_2.INVARIANT) {
                    val supertypes = capturedType.W0().x()[i].upperBounds.map { bound ->
                        f_2.a_2.a.a(substitution.n(bound, N0_2.INVARIANT).Z0())
                    }.toMutableList()

                    // When b() is false and the variance is OUT_VARIANCE, the argument's own type
                    // is added as well, so two bounds give three supertypes.
                    if (!argument.b() && argument.a() == N0_2.OUT_VARIANCE) {
                        supertypes.add(f_2.a_2.a.a(argument.getType().Z0()))
                    }

                    (capturedTypeArgument.getType() as i_2).W0().j(supertypes)
                }
            }

            return substitutionMap
        }
        return null
    }

    private fun buildSimpleType(capturedType: M0_2, newArguments: List<B0_2>): d0_2 =
        V_2.m(capturedType.V0(), capturedType.W0(), newArguments, capturedType.X0())
}

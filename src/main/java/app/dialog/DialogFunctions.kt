/*
 * Wraps Dialogs' *Defaults methods for Kotlin callers. An optional argument left null is passed as
 * a placeholder (true, 0 or null) and sets its bit in a mask, which makes the callee use its own
 * default. Bits start at 2 and double for each optional parameter in order; the last argument is
 * always null.
 */
package app.dialog

import androidx.fragment.app.Fragment

/*
 * The Kotlin form of the dialog helpers in Dialogs: an argument left out takes the default that
 * Dialogs' *Defaults methods give it.
 */

fun Fragment.showConfirmDialogForFragment(
    message: String,
    cancelable: Boolean? = null,
    canceled: (() -> Unit)? = null,
    buttonTextRes: Int? = null,
    call: (() -> Unit)? = null,
) = Dialogs.showConfirmDialogForFragmentDefaults(
    this, message, cancelable ?: true, canceled, buttonTextRes ?: 0, call,
    (if (cancelable == null) 2 else 0) or (if (canceled == null) 4 else 0) or
        (if (buttonTextRes == null) 8 else 0) or (if (call == null) 16 else 0),
    null,
)

/**
 * With only message given, the mask is 2 or 4 = 6, so both title and call take Dialogs' defaults.
 */
fun Fragment.showErrorDialogForFragment(message: String, title: String? = null, call: (() -> Unit)? = null) =
    Dialogs.showErrorDialogForFragmentDefaults(
        this, message, title, call, (if (title == null) 2 else 0) or (if (call == null) 4 else 0), null,
    )

/**
 * Leaving out forCancel passes true and sets bit 4; giving only call yields mask 2 or 4 = 6.
 */
fun Fragment.showWarningDialogForFragment(
    message: String,
    title: String? = null,
    forCancel: Boolean? = null,
    call: (() -> Unit)? = null,
) = Dialogs.showWarningDialogForFragmentDefaults(
    this, message, title, forCancel ?: true, call,
    (if (title == null) 2 else 0) or (if (forCancel == null) 4 else 0) or (if (call == null) 8 else 0),
    null,
)

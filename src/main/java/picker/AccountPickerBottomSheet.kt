/*
 * Shows a non-draggable bottom sheet that lists the trading accounts passed in the arguments and
 * returns the chosen account id as a fragment result when the sheet closes. The first list hides
 * accounts that already have a stored status. While the view is at least STARTED, the active-keys
 * feed replaces that list with the keys whose connection type matches the argument account with
 * the same id. A tap, or a feed emission that leaves nothing to pick, stores a result bundle and
 * dismisses; onDismiss then sends whatever bundle is pending.
 */
package picker

import android.content.Context
import android.content.DialogInterface
import android.graphics.Canvas
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.DividerItemDecoration
import app.exchange.ExpiredApiKeyStore
import app.exchange.ExpiredKeyFeed
import bottomsheet.BaseBottomSheetDialog
import app.resources2.ChartDrawables
import app.trading2.DomainMappers
import alerts.presentation.TradingAccountUiData
import com.syvaria.trading.adapter.AccountsDialogAdapter
import com.syvaria.trading.databinding.FragmentAccountPickerBottomSheetBinding
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject

class AccountPickerBottomSheet : BaseBottomSheetDialog<FragmentAccountPickerBottomSheetBinding>() {

    private val selectionStore: ExpiredApiKeyStore by inject()
    private val accountsStore: ExpiredKeyFeed by inject()

    /**
     * Set once a pick or an automatic close has happened, so later feed emissions neither rebuild
     * the list nor overwrite the result.
     */
    private var selectionMade = false
    /**
     * Result prepared just before dismiss(); null means the sheet closed without a pick.
     */
    private var resultBundle: Bundle? = null

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // With no pending pick, the result carries only the request id, so the caller can still
        // match the closure to its request.
        val bundle = resultBundle ?: bundleOf(
            "selected account request id" to arguments?.getString("account picker request id"),
        )
        setFragmentResult("account selected req key", bundle)
        // Cleared so that a repeated dismissal sends only the request id, not an earlier pick.
        resultBundle = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setDraggable(false)
        super.onViewCreated(view, savedInstanceState)

        // Missing arguments give an empty list, which makes the first feed emission close the
        // sheet with no account chosen.
        val accounts = arguments?.getParcelableArrayList<TradingAccountUiData>("accounts bundle key") ?: emptyList()
        val requestId = arguments?.getString("account picker request id")

        val adapter = AccountsDialogAdapter { uiData ->
            resultBundle = bundleOf(
                "selected account" to uiData.id,
                "selected account request id" to requestId,
            )
            selectionMade = true
            dismiss()
        }

        ContextCompat
            .getDrawable(requireContext(), ChartDrawables.divider)
            ?.let { drawable ->
                binding.accountList.addItemDecoration(
                    AccountDividerDecoration(requireContext()).apply {
                        setDrawable(drawable)
                    },
                )
            }

        // First render, shown before the feed emits.
        adapter.submitList(accounts.filterNot { selectionStore.hasAccountStatus(it.id) })
        binding.accountList.adapter = adapter

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                accountsStore.observeActiveKeys().collect { keys ->
                    if (selectionMade) return@collect

                    val byId = accounts.associateBy { it.id }
                    // A key is kept only when an argument account has its id and the two
                    // connection type names are equal; for example, key A of type X is dropped if
                    // argument A has type Y.
                    val validAccounts = keys.filter { account ->
                        byId[account.id]?.connectionTypeUi?.name == account.connectionType.name
                    }
                    // From here on, rows come from feed keys mapped through DomainMappers rather
                    // than from the argument objects.
                    adapter.submitList(validAccounts.map(DomainMappers::toAccountSummary))
                    // Nothing left to pick: close, preselecting a failed account if there is one
                    if (validAccounts.isEmpty()) {
                        // Order of preference is the first account whose stored status has the
                        // invalid flag, then the first with any stored status; if neither exists,
                        // the result holds only the request id.
                        val failed = accounts.firstOrNull {
                            selectionStore.getAccountStatus(it.id)?.isInvalidFlag() == true
                        } ?: accounts.firstOrNull { selectionStore.hasAccountStatus(it.id) }
                        if (failed != null) {
                            resultBundle = bundleOf(
                                "selected account" to failed.id,
                                "selected account request id" to requestId,
                            )
                        }
                        // Set before dismiss() so that any emission arriving during teardown
                        // returns early.
                        selectionMade = true
                        dismiss()
                    }
                }
            }
        }
    }

    /**
     * Vertical divider whose onDraw is replaced; each divider spans the list width inside its
     * horizontal padding.
     */
    internal class AccountDividerDecoration(context: Context) : DividerItemDecoration(context, DividerItemDecoration.VERTICAL) {

        // Draws the divider below every child except the last one
        override fun onDraw(c: Canvas, parent: androidx.recyclerview.widget.RecyclerView, state: androidx.recyclerview.widget.RecyclerView.State) {
            val left = parent.paddingLeft
            val right = parent.width - parent.paddingRight
            // Stopping at childCount - 1 skips the last visible child; with zero or one child,
            // nothing is drawn.
            for (index in 0 until parent.childCount - 1) {
                val child = parent.getChildAt(index)
                val params = child.layoutParams as androidx.recyclerview.widget.RecyclerView.LayoutParams
                // Each divider starts below the child's bottom margin, so it never overlaps the
                // child.
                val top = child.bottom + params.bottomMargin
                val bottom = top + drawable!!.intrinsicHeight
                drawable?.setBounds(left, top, right, bottom)
                drawable?.draw(c)
            }
        }
    }
}

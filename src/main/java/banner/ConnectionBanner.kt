package banner

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.core.VisibilityState
import com.syvaria.trading.R

/**
 * The connection banner at the top of the navigation screen: red while the phone has no network
 * (LOST), green for a moment once it is back (RESTORED), nothing when HIDDEN.
 */
@Composable
fun ConnectionBanner(state: VisibilityState) {
    AnimatedVisibility(
        visible = state != VisibilityState.HIDDEN,
        enter = expandVertically(),
        exit = shrinkVertically(),
    ) {
        val lost = state == VisibilityState.LOST
        Text(
            text = stringResource(if (lost) R.string.connection_lost else R.string.connection_restored),
            color = Color.White,
            fontSize = 13.sp,
            textAlign = TextAlign.Center,
            modifier = Modifier
                .fillMaxWidth()
                .background(if (lost) Color(0xFFE5484D) else Color(0xFF2EBD85))
                .padding(vertical = 6.dp),
        )
    }
}

package app.telrevex.api

import Bb.f_2
import Bb.j_2
import Bb.y_2
import com.telrevex.model.response.TelrevexResponse
import com.telrevex.model.response.FillsPage

/**
 * getFills matches the transform signature of fetchData, so it can be passed there directly.
 */
interface TelrevexFillsService {
    @f_2
    suspend fun getFills(
        @y_2 url: String,
        @j_2 headers: Map<String, String>,
    ): TelrevexResponse<FillsPage>
}

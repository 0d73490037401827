package di

import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.websocket.WebSockets
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module
import telrevex.socket.ConnectLimiter
import telrevex.socket.SocketConnector
import telrevex.socket.SocketTiming
import telrevex.socket.TelrevexSocketConnector
import telrevex.socket.TelrevexSocketManager

/**
 * The Telrevex websocket: a Ktor client with websockets, the connector on it and the shared socket
 * manager behind the public channels (GatewayAdapter) and the private session (PrivateWsSession).
 */
val telrevexSocketModule: Module = module {
    single(named("telrevex")) { HttpClient(OkHttp) { install(WebSockets) } }
    single<SocketConnector> { TelrevexSocketConnector(get(named("telrevex"))) }
    single { TelrevexSocketManager(get(), SocketTiming(), ConnectLimiter()) }
}

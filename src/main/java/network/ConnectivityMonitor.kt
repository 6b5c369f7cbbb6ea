/*
 * Looks up the ConnectivityManager once from the given context. Callback is an open network
 * callback that can be subclassed, and StreamHandler takes one RPC request.
 */
package network

import android.content.Context
import android.net.ConnectivityManager
import rpc.RpcCall

class ConnectivityMonitor(context: Context) {
    val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    open class Callback : ConnectivityManager.NetworkCallback()
}

fun interface StreamHandler {
    fun handle(request: RpcCall.Request)
}

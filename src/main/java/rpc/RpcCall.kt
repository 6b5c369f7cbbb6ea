/*
 * Declares an empty call class with an empty nested request class.
 */
package rpc

class RpcCall {
    class Request
}

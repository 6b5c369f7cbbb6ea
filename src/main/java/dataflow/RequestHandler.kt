/*
 * Contract that maps a function request to a result, possibly null; FunctionRequest itself carries
 * no data.
 */
package dataflow

interface RequestHandler {
    fun invoke2(request: FunctionRequest): Any?
}

class FunctionRequest

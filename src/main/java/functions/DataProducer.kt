/*
 * Lambda-friendly producer that turns a function request into a result, possibly null.
 */
package functions

import dataflow.FunctionRequest

fun interface DataProducer {
    fun invoke(request: FunctionRequest): Any?
}

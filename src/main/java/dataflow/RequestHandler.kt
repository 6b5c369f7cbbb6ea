package dataflow

interface RequestHandler {
    fun invoke2(b: FunctionRequest): Any?
}

class FunctionRequest

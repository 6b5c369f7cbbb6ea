/*
 * Counter contract with a single increment operation and no way to read the count.
 */
package metrics

interface MetricSink {
    fun increment()
}

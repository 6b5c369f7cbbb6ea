/*
 * Unchecked exception whose message always reads "No current activity".
 */
package errors

class NoActivityException : RuntimeException("No current activity")

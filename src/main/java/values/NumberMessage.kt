/*
 * Wraps one value of any type, possibly null, in a message object.
 */
package values

class NumberMessage(val value: Any?)

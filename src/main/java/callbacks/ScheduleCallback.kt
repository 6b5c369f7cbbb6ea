/*
 * Carries only a kind number and has no behaviour of its own.
 */
package callbacks

class ScheduleCallback(val kind: Int)

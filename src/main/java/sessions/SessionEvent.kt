/*
 * Declares an empty event class with no members.
 */
package sessions

class SessionEvent

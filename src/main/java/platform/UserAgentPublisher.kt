/*
 * Declares an interface that has no members of its own.
 */
package platform

interface UserAgentPublisher

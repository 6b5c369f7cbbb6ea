/*
 * Declares an empty state class, whose instances compare by identity.
 */
package player

class AppState

/*
 * Empty event type; QueryEngine's dispatcher passes instances of it to every listener.
 */
package events

class ChangeEvent

/*
 * Empty marker model type passed to marker event listeners.
 */
package mapmodel

class MapMarker

/*
 * Declares a listener told which marker a map marker event concerns.
 */
package maps

import mapmodel.MapMarker

class MapHandle {
    interface OnMarkerListener {
        fun onMarkerEvent(marker: MapMarker)
    }
}

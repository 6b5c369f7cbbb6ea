// Stand-in for the geolocator plug-in's location service.
package com.baseflow.geolocator

class GeolocatorLocationService {
    init {
        t++
    }

    companion object {
        // Services created so far.
        var t = 0
    }
}

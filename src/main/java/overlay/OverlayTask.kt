/*
 * Wraps an entry list in owner, outer and controller layers, and setActive writes each entry's
 * shown flag, which starts false.
 */
package overlay

class OverlayTask(val owner: Owner) {
    class Owner(val outer: Outer)
    class Outer(val controller: Controller)
    class Controller(val entries: List<Entry>)

    class Entry {
        var isShown = false

        fun setActive(active: Boolean) {
            isShown = active
        }
    }
}

class OverlayItem(val index: Int)

/*
 * Holds an optional binding whose activity may itself be null.
 */
package wakelock

import android.app.Activity

class WakelockPlugin {
    var binding: Binding? = null

    class Binding(val activity: Activity?)
}

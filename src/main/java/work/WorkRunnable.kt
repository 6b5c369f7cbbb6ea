/*
 * Picks an action by kind: kind 6 replaces the store's field indexes with the argument list, and
 * any other kind does nothing.
 */
package work

import local.LocalStore

class WorkRunnable(val kind: Int, val target: Any?, val argument: Any?) : Runnable {
    override fun run() {
        when (kind) {
            // Configure indexes: runs inside the caller's transaction.
            6 -> (target as LocalStore).indexManager.fieldIndexes.run {
                clear()
                addAll(argument as List<*>)
            }
        }
    }
}

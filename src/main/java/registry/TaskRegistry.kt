/*
 * Keeps a task map per instance, which reset clears, and a pending set shared by all instances,
 * which reset leaves alone.
 */
package registry

class TaskRegistry {
    val tasks = HashMap<String, Any?>()

    fun reset() = tasks.clear()

    companion object {
        val pending = HashSet<Any?>()
    }
}

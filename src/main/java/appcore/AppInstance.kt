/*
 * Identifies an app by name and id; its persistence key joins the two with a plus, so "main" and
 * "x1" give "main+x1".
 */
package appcore

class AppInstance(val name: String, val appId: String) {
    fun persistenceKey() = "$name+$appId"
}

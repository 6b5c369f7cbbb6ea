/*
 * Plain value holders for a store client: database info, an async queue, a component provider
 * carrying settings, and other collaborators typed only as Any.
 */
package core

import firestoreutil.AsyncQueue

open class ComponentProvider(val settings: Any?)

class DatabaseInfo(val databaseId: String, val persistenceKey: String, val host: String, val sslEnabled: Boolean)

class StoreClient(
    val context: Any?,
    val databaseInfo: DatabaseInfo,
    val authProvider: Any?,
    val appCheckProvider: Any?,
    val asyncQueue: AsyncQueue,
    val metadataProvider: Any?,
    val componentProvider: ComponentProvider
)

class ViewSnapshot

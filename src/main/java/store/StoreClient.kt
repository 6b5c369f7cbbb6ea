/*
 * Wraps a LocalStore so that callers reach it through one public property.
 */
package store

import local.LocalStore

class StoreClient(val localStore: LocalStore)

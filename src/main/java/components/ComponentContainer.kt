/*
 * Contracts for looking up components by type, as sets, as providers or by qualifier, and for
 * factories that build one from a container.
 */
package components

import inject.Provider

interface ComponentContainer {
    fun <T> get(type: Class<T>): T
    fun <T> setOf(type: Class<T>): Set<T>
    fun <T> getProvider(type: Class<T>): Provider<T>
    fun <T> getQualified(q: Qualified<T>): T
}

interface ComponentFactory<T> {
    fun create(container: ComponentContainer): T
}

class Qualified<T>

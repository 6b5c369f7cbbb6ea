package breadcrumbs

interface BreadcrumbHandler

/**
 * Implementations decide whether a registered handler ever receives breadcrumbs.
 */
interface BreadcrumbSource {
    fun registerHandler(handler: BreadcrumbHandler)
}

// Breadcrumbs are off: the handler is dropped here and kept pending by AnalyticsProxy.
class DisabledBreadcrumbSource : BreadcrumbSource {
    override fun registerHandler(handler: BreadcrumbHandler) {}
}

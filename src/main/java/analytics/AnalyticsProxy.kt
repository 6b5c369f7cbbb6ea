/*
 * Holds a breadcrumb source, disabled unless another is passed in, and a list of breadcrumb
 * handlers kept pending.
 */
package analytics

import breadcrumbs.BreadcrumbHandler
import breadcrumbs.BreadcrumbSource
import breadcrumbs.DisabledBreadcrumbSource

class AnalyticsProxy(var source: BreadcrumbSource = DisabledBreadcrumbSource()) {
    val pendingHandlers = ArrayList<BreadcrumbHandler>()
}

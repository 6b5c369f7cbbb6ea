/*
 * Holds only the semaphore it is given, exposed as a property.
 */
package throttle

import java.util.concurrent.Semaphore

class ThrottledExecutor(val permits: Semaphore)

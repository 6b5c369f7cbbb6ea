/*
 * Two atomic holders, each empty at first and keeping at most one App Check interop or auth
 * interop reference for any thread to read.
 */
package deferredauth

import appcheck.AppCheckInterop
import authinterop.AuthInterop
import java.util.concurrent.atomic.AtomicReference

class AppCheckHolder {
    val reference = AtomicReference<AppCheckInterop?>()
}

class AuthHolder {
    val reference = AtomicReference<AuthInterop?>()
}

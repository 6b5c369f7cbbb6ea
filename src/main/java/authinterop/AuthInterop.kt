/*
 * Empty marker interface; auth instances implement it so other code can hold them by this type.
 */
package authinterop

interface AuthInterop

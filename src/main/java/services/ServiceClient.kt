/*
 * Declares an empty client class with no members or constructor parameters.
 */
package services

class ServiceClient

/*
 * Declares an empty plugin class, and a HashMap subclass with string keys for results.
 */
package reporting

class ReportingPlugin

class ResultMap : HashMap<String, Any?>()

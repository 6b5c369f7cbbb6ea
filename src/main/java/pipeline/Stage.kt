/*
 * Declares empty stage, input and output classes that have no members.
 */
package pipeline

class Stage

class StageInput

class StageOutput

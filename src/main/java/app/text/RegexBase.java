/*
 * Empty abstract base that links NumberParsingKt to SequenceOperations.
 */
package app.text;

public abstract class RegexBase extends sequences.SequenceOperations {
}

import org.gradle.api.GradleException

/**
 * Thrown when the JavaPG ParserGenerator fails to process a grammar file.
 */
class JavaPGException extends GradleException {
}

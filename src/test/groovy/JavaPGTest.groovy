/*
 * Runs real Gradle builds in a throwaway project to check how the JavaPG plugin generates and
 * compiles parsers. The gradle helper writes each given file plus a build.gradle into the
 * temporary folder, runs Gradle offline and quietly, and returns the exit code with the merged
 * output for each test to assert on.
 */
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class JavaPGTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder()

	private List gradle(String plugin, String task, Map files, String extra = '') {
		// The path is relative, so the tests must run from the project root.
		def classes = new File('target/classes').absolutePath
		// Any build.gradle in the files map is replaced, and the caller's map is changed.
		files['build.gradle'] = "buildscript { dependencies { classpath files('$classes') } }\n" +
				"apply plugin: '$plugin'\napply plugin: JavaPG\n$extra"
		files.each { path, text ->
			def file = new File(tmp.root, path)
			file.parentFile.mkdirs()
			file.text = text
		}
		def process = new ProcessBuilder(['gradle', '--offline', '--no-daemon', '-q'] + task.tokenize())
				.directory(tmp.root).redirectErrorStream(true).start()
		// The output is read before waitFor, so a full pipe cannot stall the build.
		def output = process.inputStream.text
		[process.waitFor(), output]
	}

	private boolean built(String path) {
		new File(tmp.root, path).exists()
	}

	@Test
	void generatesAndCompilesDirectGrammarsOnly() {
		def (code, output) = gradle('java', 'build', ['src/main/javapg/A.grammar': 'a',
				'src/main/javapg/B.grammar': 'b', 'src/main/javapg/sub/C.grammar': 'c',
				'src/main/java/Main.java': 'class Main { AParser a; BParser b; }'])
		assert code == 0 : output
		assert built('build/classes/java/main/AParser.class') && built('build/classes/java/main/BParser.class')
		// Grammars in subfolders of src/main/javapg get no parser.
		assert !built('build/generated-src/javapg/CParser.java')
	}

	// Without compileJava, which runs javapg too; Groovy compiles the parser's source.
	@Test
	void groovyCompileWaitsForJavapg() {
		def (code, output) = gradle('groovy', 'compileGroovy -x compileJava', ['src/main/javapg/A.grammar': 'a',
				'src/main/groovy/G.groovy': 'class G { AParser a }'],
				"dependencies { compile localGroovy() }\nsourceSets.main.groovy.srcDir 'build/generated-src/javapg'")
		assert code == 0 : output
	}

	@Test
	void rejectedGrammarFailsBuild() {
		def (code, output) = gradle('java', 'build', ['src/main/javapg/A.grammar': ' \n'])
		assert code != 0 && output.contains('JavaPGException') : output
	}

	@Test
	void missingOrPlainFileInputDir() {
		def (code, output) = gradle('java', 'build', [:])
		assert code == 0 && !built('build/generated-src') : output
		(code, output) = gradle('java', 'build', ['src/main/javapg': ''])
		assert code != 0 && output.contains('assert') : output
	}
}

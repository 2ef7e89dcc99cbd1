/*
 * Registers a 'javapg' task that runs the JavaPG ParserGenerator on each .grammar file directly
 * inside src/main/javapg and writes the results under build/generated-src/javapg. Grammar inputs
 * are gathered when the plugin is applied; the generation itself runs later, when the task
 * executes. The output directory, the compile-task dependencies and the extra Java source
 * directory are set up only when at least one grammar file was found.
 */
import com.hello2morrow.javapg.ParserGenerator

import org.gradle.api.Plugin
import org.gradle.api.Project
import org.gradle.api.Task

/**
 * The Gradle build plugin for JavaPG.
 */
class JavaPG implements Plugin<Project> {
	/**
	 * The main Gradle plugin method.
	 * 
	 * @param project the current Gradle project to which JavaPG should be applied
	 */
	void apply(Project project) {
		def generatedSrcDir = new File(project.buildDir, 'generated-src/javapg')
		
		// Create the JavaPG task, which will find and process all .grammar files in
		// the src/main/javapg directory. (.grammar files located anywhere else are
		// excluded.)
		def javapgTask = project.task('javapg') {
			description = 'Processes javapg grammar files'
		}
		// The action runs at execution time, so the inputs registered further below are already
		// known; here `it` is the task.
		javapgTask << {
			generatedSrcDir.mkdirs()
			ParserGenerator generator = new ParserGenerator(System.out)
			generator.setSrcDir(generatedSrcDir.path)
			it.inputs.sourceFiles.files.each {
				println "processing $it.path"
				// A false result stops the build at the first failing grammar, so any later files
				// are not processed.
				if (!generator.process(it.path)) {
					throw new JavaPGException()
				}
			}
		}
		def inputDir = new File(project.projectDir, 'src/main/javapg')
		// Fails if the path exists as a plain file rather than a directory.
		assert !inputDir.exists() || inputDir.isDirectory()
		if (inputDir.isDirectory()) {
			// Only direct children are matched; subdirectories are not searched.
			inputDir.eachFileMatch(~'.*\\.grammar') {
				javapgTask.inputs.files(it).skipWhenEmpty()
			}
		}
		if (!javapgTask.inputs.sourceFiles.isEmpty()) {
			javapgTask.outputs.dir(generatedSrcDir)
			
			// Ensure that JavaPG runs before any of the Java sources are compiled.
			project.tasks.getByName('compileJava').dependsOn('javapg')
			
			// Ensure that JavaPG runs before any of the Groovy sources are compiled,
			// if the project has a Groovy compile task.
			Task compileGroovy = project.tasks.findByName('compileGroovy')
			// findByName returns null when no Groovy compile task exists.
			if (compileGroovy != null) {
				compileGroovy.dependsOn('javapg')
			}

			// Add the generated source path into the Java source set.
			project.sourceSets {
				main {
					java {
						srcDir generatedSrcDir.path
					}
				}
			}
		}
	}
}

/*
 * A stand-in for the real JavaPG parser generator, which no package registry serves. It writes
 * an empty <Name>Parser class for each grammar that holds any text, and rejects a blank grammar.
 */
package com.hello2morrow.javapg

class ParserGenerator {
	private PrintStream out
	private String srcDir

	ParserGenerator(PrintStream out) {
		this.out = out
	}

	void setSrcDir(String dir) {
		srcDir = dir
	}

	boolean process(String grammarPath) {
		def grammar = new File(grammarPath)
		if (!grammar.text.trim()) {
			out.println "$grammarPath holds no rules"
			return false
		}
		def name = grammar.name - ~/\.grammar$/ + 'Parser'
		new File(srcDir, "${name}.java").text = "public class $name {}\n"
		return true
	}
}

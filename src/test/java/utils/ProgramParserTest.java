/*
 * Parses small Java files written to a temporary folder with ProgramParser. It checks the package,
 * the imports, the method list, the type content, and how comments are kept or dropped. It also
 * covers a file that can't be parsed, a missing file, and a file that declares no type.
 */
package utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProgramParserTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Writes the source as UTF-8 and returns its path for the parser.
	 */
	private String write(String name, String source) throws Exception {
		File file = folder.newFile(name);
		Files.write(file.toPath(), source.getBytes("UTF-8"));
		return file.getPath();
	}

	@Test
	public void parsesPackageImportsMethodsAndContent() throws Exception {
		String path = write("Shape.java", "package a.b;\nimport java.util.List;\nimport java.io.File;\n"
				+ "/** Shapes. */\npublic class Shape {\n\t// the sides\n\tint sides;\n"
				+ "\t/** Makes one. */\n\tShape() { sides = 3; /* three */ }\n"
				+ "\tint area(List<File> files) { return 0; }\n\tclass Inner { void draw() {} }\n}\n");
		ProgramParser parser = new ProgramParser(path, false);
		assertTrue(parser.isParsable());
		assertEquals("a.b", parser.getPackagePath());
		assertEquals(Arrays.asList("java.util.List", "java.io.File"), parser.getImportedPackagesList());
		// There are three callables: the constructor, area, and draw from the nested Inner class.
		// They are listed with the constructor first and draw last.
		assertEquals(3, parser.getMethods().size());
		assertTrue(parser.getMethods().get(0).startsWith("Shape()"));
		assertTrue(parser.getMethods().get(2).startsWith("void draw()"));
		String content = parser.getContent();
		// The content starts at the class itself, so the leading Javadoc is gone and no package or
		// import line remains.
		assertTrue(content.startsWith("public class Shape"));
		assertFalse(content.contains("import"));
		// With keepComments false, line, block and Javadoc comments are all gone from both the
		// content and the methods.
		assertFalse(content.contains("Shapes") || content.contains("the sides") || content.contains("three")
				|| String.join("", parser.getMethods()).contains("Makes"));

		ProgramParser commented = new ProgramParser(path, true);
		assertTrue(commented.getContent().contains("// the sides"));
		assertTrue(commented.getMethods().get(0).contains("Makes one."));
	}

	@Test
	public void unparsableFileAndFileWithoutType() throws Exception {
		// A syntax error and a missing file both leave the parser unparsable instead of throwing.
		assertFalse(new ProgramParser(write("Broken.java", "class Broken { void x( }"), false).isParsable());
		assertFalse(new ProgramParser(new File(folder.getRoot(), "Missing.java").getPath(), false).isParsable());
		// A package-info file parses but declares no type, so its content is empty.
		ProgramParser empty = new ProgramParser(write("package-info.java", "package a;\n"), false);
		assertTrue(empty.isParsable());
		assertEquals("", empty.getContent());
	}
}

/*
 * Runs ProgramDataProcessor.main twice. The first run uses a folder of two Java files and checks
 * the content file and the list file it writes. The second uses a folder that doesn't exist and
 * checks the error it prints.
 */
package program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProgramDataProcessorTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void mainWritesCodeContentAndCodeList() throws Exception {
		File dir = folder.newFolder("software");
		File first = new File(dir, "Alpha.java"), second = new File(dir, "Beta.java");
		Files.write(first.toPath(), "class Alpha { int one() { return 1; } }".getBytes());
		Files.write(second.toPath(), "class Beta { int two() { return 2; } }".getBytes());
		File content = new File(folder.getRoot(), "content.txt"), list = new File(folder.getRoot(), "list.txt");

		ProgramDataProcessor.main(new String[] { dir.getPath(), content.getPath(), list.getPath() });
		// Content records are split by a blank line, and tabs are removed before comparing. Each
		// file's method source becomes its words, so "int one() { return 1; }" turns into "int one
		// return 1".
		assertEquals(Arrays.asList("int one return 1", "int two return 2"),
				Arrays.asList(new String(Files.readAllBytes(content.toPath())).replace("\t", "").split("\n\n")));
		// The list file holds one absolute path per line, in the same name order as the content
		// records.
		assertEquals(Arrays.asList(first.getAbsolutePath(), second.getAbsolutePath()), Files.readAllLines(list.toPath()));

		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		System.setOut(new PrintStream(printed));
		try {
			ProgramDataProcessor.main(new String[] { new File(folder.getRoot(), "none").getPath(),
					new File(folder.getRoot(), "c.txt").getPath(), new File(folder.getRoot(), "l.txt").getPath() });
		} finally {
			System.setOut(stdout);
		}
		// A missing folder prints an error, and neither output file is created.
		assertTrue(printed.toString().contains("Error--wrong software directory path"));
		assertFalse(new File(folder.getRoot(), "c.txt").exists() || new File(folder.getRoot(), "l.txt").exists());
	}
}

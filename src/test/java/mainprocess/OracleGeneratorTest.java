/*
 * Runs OracleGenerator end to end on small projects in a temporary folder. It checks the files the
 * generator writes: the oracle lines, the relevant snippets, the bug and code contents, and the
 * help printed when the issue sheet is missing. The generate helper fixes every path argument, so
 * each test only creates the inputs it needs before calling it. The index folder stays in place
 * after a run, and the first test relies on that for its second run.
 */
package mainprocess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import its.IssueSheet;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OracleGeneratorTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private String path(String name) {
		return new File(folder.getRoot(), name).getPath();
	}

	/**
	 * Reads a generated file as records separated by blank lines, each trimmed so that trailing
	 * newlines don't count.
	 */
	private List<String> records(String name) throws Exception {
		List<String> records = new ArrayList<String>();
		for (String oneRecord : new String(Files.readAllBytes(new File(path(name)).toPath())).split("\n\n"))
			records.add(oneRecord.trim());
		return records;
	}

	private void generate(String codeContent) {
		// "--p 111110" turns on camel-case splitting, lower case, stemming, stop-word removal and
		// length filtering, and drops punctuation, following the option order of
		// Preprocessor.setOptions.
		OracleGenerator.parseArgs(new String[] { "-i", path("issues.xls"), "-d", path("project"), "-x", path("index"),
				"-f", path("mappings.txt"), "-r", path("relevant.txt"), "-c", path(codeContent), "-b", path("bugs.txt"),
				"-o", path("oracle.txt"), "--p", "111110", "--n", "5" });
	}

	@Test
	public void generatesOracleAndContents() throws Exception {
		File src = folder.newFolder("project", "src");
		Files.write(new File(src, "Alpha.java").toPath(), "class Alpha { String readFileNames() { return null; } }".getBytes());
		Files.write(new File(src, "Beta.java").toPath(), "class Beta { void saveFile() { } }".getBytes());
		Files.write(new File(src, "Gamma.java").toPath(), "class Gamma { int count() { return 0; } }".getBytes());
		IssueSheet.write(folder.newFile("issues.xls"),
				new String[] { "1", "Bug 1 saving", "Saving a file loses the file names", "2020-01-02 03:04:05", "abc123", "src/Beta.java", "" },
				new String[] { "2", "Bug 2 counting", "Counting is off by one", "2020-01-03 03:04:05", "zzz999", "src/Gamma.java", "" });
		// Only commit abc123 of issue 1 has a changed snippet; commit zzz999 of issue 2 has none.
		Files.write(new File(path("mappings.txt")).toPath(),
				"================= abc123^:src/Beta.java\nvoid saveFile() {\nwrite();\n".getBytes());

		generate("code.txt");
		List<String> oracle = Files.readAllLines(new File(path("oracle.txt")).toPath());
		// Each oracle line holds three tab-separated numbers. Only "0\t1\t1" and "1\t2\t1" may end
		// in 1, and exactly two lines do.
		assertTrue(oracle.contains("0\t1\t1"));
		assertTrue(oracle.contains("0\t0\t0"));
		for (String oneLine : oracle)
			assertTrue(oneLine, oneLine.equals("0\t1\t1") || oneLine.equals("1\t2\t1") || oneLine.endsWith("\t0"));
		assertEquals(2, oracle.stream().filter(oneLine -> oneLine.endsWith("\t1")).count());
		List<String> relevant = Files.readAllLines(new File(path("relevant.txt")).toPath());
		assertEquals(2, relevant.size());
		// There is one line per issue, in sheet order. Issue 1's snippet is split at "saveFile",
		// lowered and stripped of braces and parentheses. Issue 2, whose commit has no snippet,
		// gets an empty line.
		assertEquals("void save file write", relevant.get(0));
		assertEquals("", relevant.get(1));
		assertEquals(2, records("bugs.txt").size());
		// The description's stop words "a" and "the" are dropped, and "Saving", "loses" and
		// "names" are stemmed.
		assertEquals("save file lose file name", records("bugs.txt").get(0));
		List<String> code = records("code.txt");
		// There is one code record per source file: Alpha, Beta and Gamma.
		assertEquals(3, code.size());

		// The index is left in place, so the code content is now read from it.
		for (File oneFile : src.listFiles())
			oneFile.delete();
		// The records must match exactly, so content read back from the index must keep the text
		// written the first time.
		generate("indexed.txt");
		assertEquals(code, records("indexed.txt"));
	}

	/**
	 * The timeout fails the test if generation runs longer than ten seconds.
	 */
	@Test(timeout = 10000)
	public void issueOfStopWordsOnlyKeepsItsGoldSet() throws Exception {
		File src = folder.newFolder("project", "src");
		Files.write(new File(src, "Alpha.java").toPath(), "class Alpha { void it() { } }".getBytes());
		// The description "The it" holds only stop words, and the summary has nothing after its
		// "Bug 1" prefix, so the issue yields no words after preprocessing.
		IssueSheet.write(folder.newFile("issues.xls"),
				new String[] { "1", "Bug 1", "The it", "2020-01-02 03:04:05", "abc123", "src/Alpha.java", "" });
		Files.write(new File(path("mappings.txt")).toPath(), new byte[0]);
		generate("code.txt");
		// The single oracle line still ends in 1, so an issue with no query words keeps its one
		// gold file.
		assertEquals(Arrays.asList("0\t0\t1"), Files.readAllLines(new File(path("oracle.txt")).toPath()));
	}

	@Test
	public void missingIssueFilePrintsHelp() {
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		// Standard output is captured to read the help text, and it is restored in finally so that
		// later tests print normally.
		System.setOut(new PrintStream(printed));
		try {
			// No issue sheet exists in this test, and generate must return here rather than throw.
			generate("code.txt");
		} finally {
			System.setOut(stdout);
		}
		assertTrue(printed.toString().contains("itsFilePath does not exist!"));
		assertTrue(printed.toString().contains("usage: java -jar OracleGenerator.jar"));
	}
}

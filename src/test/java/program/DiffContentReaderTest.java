/*
 * Checks that DiffContentReader splits a mappings file at its header lines and groups the snippets
 * under the commit each header names, in file order.
 */
package program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DiffContentReaderTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void groupsSnippetsUnderTheirCommit() throws Exception {
		File mappings = folder.newFile("mappings.txt");
		// Each header is a run of '=' signs, then the commit, "^:" and a path. The lines up to the
		// next header form one snippet, and commit abc123 appears twice.
		Files.write(mappings.toPath(), ("================= abc123^:src/A.java\n"
				+ "Override\npublic String name() {\n// the name\nreturn \"a\";\n"
				+ "================= abc123^:src/A.java\nvoid run() { }\n"
				+ "================= def456^:src/B.java\nint size() { return 1; }\n").getBytes("UTF-8"));
		assertEquals("abc123", DiffContentReader.getCommitIDFromLine("================= abc123^:src/A.java"));

		Map<String, ArrayList<String>> contents = DiffContentReader.readDiffContent(mappings.getPath(), false);
		assertEquals(2, contents.size());
		ArrayList<String> first = contents.get("abc123");
		assertEquals(2, first.size());
		// Snippets come back re-printed: "Override" gains its '@', the body is indented four
		// spaces and closed with '}', and the comment is dropped unless the second argument is
		// true.
		assertEquals("@Override\npublic String name() {\n    return \"a\";\n}", first.get(0));
		assertEquals("void run() {\n}", first.get(1));
		assertEquals(1, contents.get("def456").size());

		assertTrue(DiffContentReader.readDiffContent(mappings.getPath(), true).get("abc123").get(0).contains("// the name"));
	}
}

/*
 * Checks ITSDataProcessor against a sheet written by IssueSheet. Each test imports the same two
 * issues, then checks the parsed columns, the text chosen for a field, the exported gold sets and
 * the lookup by commit; the last test checks the path rule of
 * IssueTrackingSystemData.hasImpactFile. The TemporaryFolder rule gives each test a fresh folder,
 * so neither the sheet nor the exported file carries over between tests.
 */
package its;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ITSDataProcessorTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Issue 42 has an empty description and an affected-version cell "v3:src/B.java". Issue 7 has
	 * nothing after its "Bug 7" prefix and no affected-version cell, so IssueSheet leaves those
	 * cells out.
	 */
	private ArrayList<IssueTrackingSystemData> importTwoIssues() throws Exception {
		File xls = IssueSheet.write(folder.newFile("issues.xls"),
				new String[] { "42", "Bug 42 crash on save", "", "2020-01-02 03:04:05", "c1", "src/A.java", "v3:src/B.java" },
				new String[] { "7", "Bug 7", "A long description", "2020-01-03 03:04:05", "c2", "src/C.java", "" });
		return ITSDataProcessor.ImportFromHyLocXLS(xls.getPath());
	}

	@Test
	public void importsColumnsOfEachIssue() throws Exception {
		ArrayList<IssueTrackingSystemData> issues = importTwoIssues();
		assertEquals(2, issues.size());
		IssueTrackingSystemData first = issues.get(0);
		assertEquals("42", first.getID());
		// The expected values show that the "Bug 42" prefix is stripped and the space after it
		// kept, and that a missing description reads as a single space.
		assertEquals(" crash on save", first.getSummary());
		assertEquals(" ", first.getDescription());
		// The affected-version value "v3:src/B.java" joins the gold set as "src/B.java", so the
		// part up to ':' is dropped.
		assertEquals(new HashSet<String>(Arrays.asList("src/A.java", "src/B.java")), first.getImpactSet());
		assertEquals("c1", first.getCommitIDSet().iterator().next());
		assertEquals(" ", issues.get(1).getSummary());
	}

	@Test
	public void contentFallsBackToDescriptionAndSummary() throws Exception {
		ArrayList<IssueTrackingSystemData> issues = importTwoIssues();
		// When the asked field is blank, the result is the description, a space and then the
		// summary, with blank parts kept as spaces: " " + " " + " crash on save" gives three
		// leading spaces. A field with real text comes back alone.
		assertEquals("   crash on save", ITSDataProcessor.getContentByField(issues.get(0), "description"));
		assertEquals("A long description  ", ITSDataProcessor.getContentByField(issues.get(1), "summary"));
		assertEquals("A long description", ITSDataProcessor.getContentByField(issues.get(1), "description"));
	}

	@Test
	public void exportsImpactSetsAndFindsIssueByCommit() throws Exception {
		ArrayList<IssueTrackingSystemData> issues = importTwoIssues();
		File out = new File(folder.getRoot(), "impact.txt");
		ITSDataProcessor.ExportImpactSetToFile(issues, out.getPath());
		// Each gold set is written as one record, with files split by single spaces and records
		// split by a blank line. Set order is not fixed, so the first record is compared as a set.
		String[] entries = new String(Files.readAllBytes(out.toPath())).split("\n\n");
		assertEquals(2, entries.length);
		assertEquals(new HashSet<String>(Arrays.asList("src/A.java", "src/B.java")),
				new HashSet<String>(Arrays.asList(entries[0].split(" "))));
		assertEquals("src/C.java", entries[1]);
		// The lookup returns the stored object itself, and null for a commit that no issue lists.
		assertSame(issues.get(1), ITSDataProcessor.getIssueByCommit(issues, "c2"));
		assertNull(ITSDataProcessor.getIssueByCommit(issues, "c3"));
	}

	@Test
	public void impactFileMatchesWholeTrailingPath() {
		IssueTrackingSystemData issue = new IssueTrackingSystemData();
		issue.setImpactSet(new HashSet<String>(Arrays.asList("src/a/B.java")));
		assertTrue(issue.hasImpactFile("/home/u/proj/src/a/B.java"));
		// Backslashes are read as '/', so a Windows path matches the same entry.
		assertTrue(issue.hasImpactFile("C:\\proj\\src\\a\\B.java"));
		assertTrue(issue.hasImpactFile("src/a/B.java"));
		// A different file name in the same folder must not match.
		assertFalse(issue.hasImpactFile("/home/u/proj/src/a/MyB.java"));
	}
}

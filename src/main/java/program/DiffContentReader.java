/*
 * Reads a text file in which separator lines beginning with a run of '=' carry a commit ID, and
 * groups the non-blank lines after each separator into code snippets for that commit. Before
 * storing, each snippet gets its missing closing braces appended and is parsed as a class body
 * declaration. It is kept in printed form, with comments removed unless keepComments is set, or
 * kept raw if parsing fails. Snippets build up in contentList until the commit ID changes, and are
 * then copied into the map under the previous ID.
 */
package program;

import com.github.javaparser.JavaParser;
import com.github.javaparser.ParseProblemException;
import com.github.javaparser.ast.body.BodyDeclaration;

import its.ITSDataProcessor;
import its.IssueTrackingSystemData;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import utils.FileUtils;
import utils.ProgramParser;

public class DiffContentReader {

	/**
	 * Takes the last space-separated token before the first "^:". For example, "===== abc123^:x"
	 * yields "abc123". Without "^:", it takes the last token of the whole line.
	 */
	public static String getCommitIDFromLine(String line) {
		String[] parts = line.split("\\^\\:");
		String[] segments = parts[0].split(" ");
		String commitID = segments[segments.length - 1];
		return commitID;
	}

	public static Map<String, ArrayList<String>> readDiffContent(String mappingPath, boolean keepComments)
			throws IOException {
		BufferedReader reader = new BufferedReader(new FileReader(mappingPath));
		Map<String, ArrayList<String>> commitContentMap = new HashMap<String, ArrayList<String>>();
		String line = "";
		BodyDeclaration<?> declaration = null;
		ArrayList<String> contentList = new ArrayList<String>();
		String methodContent = "";
		String previousCommitID = "";
		// These count lines containing an opening or closing brace, not individual braces, so a
		// line holding both adds one to each.
		int left = 0, right = 0;
		while ((line = reader.readLine()) != null) {
			// A separator ends the current snippet, so the pending text is finished and parsed
			// here before the commit ID is switched.
			if (line.startsWith("=================")) {
				String commitID = getCommitIDFromLine(line);
				if (methodContent.length() > 0) {
					// close any braces left open in the collected snippet
					if (left > right) {
						for (int i = 0; i < (left - right); i++) {
							methodContent += "}\n";
						}
					}
					try {
						declaration = JavaParser.parseClassBodyDeclaration(methodContent);
						if (keepComments == false) {
							ProgramParser.removeComments(declaration);
						}
						contentList.add(declaration.toString());
					} catch (ParseProblemException e) {
						contentList.add(methodContent);
					}
					methodContent = "";
				}
				// The list is copied before being cleared, because clearing the shared list would
				// otherwise empty the stored value; consecutive separators with the same ID keep
				// adding to one list.
				if (!commitID.equals(previousCommitID) && !previousCommitID.equals("")) {
					ArrayList<String> contents = new ArrayList<String>();
					contents.addAll(contentList);
					commitContentMap.put(previousCommitID, contents);
					contentList.clear();
				}
				previousCommitID = commitID;
				left = 0;
				right = 0;
				continue;
			}
			String lineStr = line.trim();

			if (lineStr.length() > 0) {
				// Bare "Test" and "Override" lines get their "@" restored so they parse as
				// annotations.
				if (lineStr.equals("Test") || lineStr.equals("Override")) {
					lineStr = "@" + lineStr;
				}
				methodContent += (lineStr + "\n");
				if (lineStr.contains("{")) {
					left += 1;
				}
				if (lineStr.contains("}")) {
					right += 1;
				}
			}
		}
		// The file does not end with a separator, so the last snippet is flushed here.
		if (methodContent.length() > 0) {
			if (left > right) {
				for (int i = 0; i < (left - right); i++) {
					methodContent += "}\n";
				}
			}
			try {
				declaration = JavaParser.parseClassBodyDeclaration(methodContent);
				if (keepComments == false) {
					ProgramParser.removeComments(declaration);
				}
				contentList.add(declaration.toString());
			} catch (ParseProblemException e) {
				contentList.add(methodContent);
			}
			methodContent = "";
		}
		// If the file had no separator at all, these snippets are stored under the empty-string
		// key.
		ArrayList<String> contents = new ArrayList<String>();
		contents.addAll(contentList);
		commitContentMap.put(previousCommitID, contents);
		contentList.clear();
		reader.close();
		return commitContentMap;
	}

	public static void main(String args[]) throws Exception {
		String mappingsPath = "C:/Users/user/Dropbox/NeeDLes/data/Hyloc_data/tomcat-code.txt";
		String issueListPath = "C:/Users/user/Dropbox/NeeDLes/data/Hyloc_data/Tomcat.xls";
		String noMethodsCommitPath = "C:/Users/user/Dropbox/NeeDLes/data/Hyloc_data/commit-list.txt";
		Map<String, ArrayList<String>> mappings = readDiffContent(mappingsPath, false);
		ArrayList<IssueTrackingSystemData> issueList = ITSDataProcessor.ImportFromHyLocXLS(issueListPath);
		for (IssueTrackingSystemData oneIssue : issueList) {
			// Only the first element returned by toArray is checked against the map.
			if (!mappings.containsKey(oneIssue.getCommitIDSet().toArray(new String[0])[0])) {
				FileUtils.write_append2file(oneIssue.getCommitIDSet().toArray(new String[0])[0] + "\n",
						noMethodsCommitPath);
			}
		}
		System.out.println(mappings.size());
	}
}

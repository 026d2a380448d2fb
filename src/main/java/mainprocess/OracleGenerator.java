/*
 * Builds labelled issue-to-code pairs for training. It parses or reuses a Lucene code index,
 * writes code and issue text files, then for each issue appends rows of issue index, document
 * number and label to an oracle file, plus one line of relevant method texts. generate fixes the
 * order: preprocessor setup, diff mappings, indexing or export, issue import, then the per-issue
 * steps. Positive rows are documents whose absolutePath is in the issue's impact set; negative
 * rows are top search hits for the issue text that are not in it. parseArgs turns command-line
 * flags into the option arrays generate expects.
 */
package mainprocess;

import its.ITSDataProcessor;
import its.IssueTrackingSystemData;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Map;

import net.sourceforge.argparse4j.ArgumentParsers;
import net.sourceforge.argparse4j.inf.ArgumentParser;
import net.sourceforge.argparse4j.inf.ArgumentParserException;
import net.sourceforge.argparse4j.inf.Namespace;

import org.apache.lucene.analysis.core.WhitespaceAnalyzer;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.queryparser.classic.QueryParser;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.MatchNoDocsQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.similarities.ClassicSimilarity;
import org.apache.lucene.search.similarities.Similarity;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;

import program.DiffContentReader;
import program.ProgramDataProcessor;
import program.Project;

import utils.FileUtils;
import utils.Preprocessor;

public class OracleGenerator {
	
	/**
	 * preprocessorOptions and programParserOptions are copied left to right into arrays of six and
	 * three slots, so they must not be longer than that. wordLengths supplies the minimum and
	 * maximum kept word length.
	 */
	public static void generate(String itsFilePath, String projectDirPath, String bugContentPath, 
			String codeIndexPath, String codeMappingsPath, String codeContentPath, String oracleFilePath, 
			String relevantMethodsPath, String itsField, boolean[] preprocessorOptions, boolean[] programParserOptions, int[] wordLengths,
			int negSampleNum) 
					throws Exception{
		// Every issue appends one line here, so a leftover file would shift line n away from issue
		// n. The oracle file is cleared below for the same reason.
		if(new File(relevantMethodsPath).isFile())
			new File(relevantMethodsPath).delete();
		Project project;
		ArrayList<IssueTrackingSystemData> issueList;
		
		System.out.println("Initializing text preprocessor...");
		
		Preprocessor preprocessor = new Preprocessor();
		// Slots the caller leaves out stay false.
		boolean[] options = new boolean[6];
		if(preprocessorOptions.length > 0)
			for(int i = 0; i < preprocessorOptions.length; i++)
				options[i] = preprocessorOptions[i];
		preprocessor.setOptions(options[0], options[1], options[2], options[3], options[4], options[5]);
		// Defaults of 0 and 20 apply when wordLengths is empty; a single entry changes only the
		// minimum.
		int minVal = 0, maxVal = 20; 
		if(wordLengths.length > 0) {
			minVal = wordLengths[0];
			if(wordLengths.length > 1)
				maxVal = wordLengths[1];
		}
		preprocessor.setFilterLength(minVal, maxVal);
		
		System.out.println("Finished.");
		
		boolean[] parserOptions = new boolean[3];
		// Slot 1 (split into methods) defaults to true, but any passed array with at least two
		// entries overwrites it.
		parserOptions[1] = true;
		if(programParserOptions.length > 0)
			for(int i = 0; i < programParserOptions.length; i++)
				parserOptions[i] = programParserOptions[i];
		
		// Slot 2 (keep comments) is passed both here and to the project parser. The map is keyed
		// by commit ID, which is how generateRelevantMethodsForSingleIssue looks it up.
		Map<String, ArrayList<String> > mappings = DiffContentReader.readDiffContent(codeMappingsPath, parserOptions[2]);
		
		// Every issue appends rows to this file, so leftovers from an earlier run would mix with
		// the new rows.
		if(new File(oracleFilePath).exists())
			new File(oracleFilePath).delete();
		
		// If the index directory already exists, parsing and indexing are skipped and code
		// contents are exported from the index. In that case projectDirPath is not read and the
		// preprocessor is not passed to the export.
		if(!new File(codeIndexPath).exists()) {
			System.out.println("Parsing project data...");
			project = ProgramDataProcessor.generate(projectDirPath, parserOptions[2]);
			System.out.println("Finished.");
			
			System.out.println("Indexing codes...");
			ProgramDataProcessor.indexProgramData(project, codeIndexPath, preprocessor);
			System.out.println("Finished.");
			
			System.out.println("Writing all code contents to file...");
			ProgramDataProcessor.ExportCodeContent(project, codeContentPath, preprocessor, parserOptions[0], parserOptions[1]);
			System.out.println("Finished.");
		}
		else {
			System.out.println("Writing all code contents to file...");
			ProgramDataProcessor.ExportCodeContent(codeIndexPath, codeContentPath, parserOptions[0], parserOptions[1]);
			System.out.println("Finished.");
		}
		
		System.out.println("Loading issue list...");
		// Issue order here fixes the issueIndex written to the oracle file and the line order of
		// the bug-content and relevant-methods files.
		issueList = ITSDataProcessor.ImportFromHyLocXLS(itsFilePath);
		System.out.println("Finished.");
		
		System.out.println("Writing all bug contents to file...");
		ITSDataProcessor.ExportContentToFile(issueList, bugContentPath, itsField, preprocessor);
		System.out.println("Finished.");
		
		System.out.println("Generating oracles...");
		// The loop index, not the issue ID, is what identifies the issue in the oracle rows,
		// matching its block position in bugContentPath.
		for(int issueIndex = 0; issueIndex < issueList.size(); issueIndex++) {
			IssueTrackingSystemData oneIssue = issueList.get(issueIndex);
			System.out.println("Generating oracle for issue "+issueList.get(issueIndex).getID());
			generateOracleForSingleIssue(issueIndex, oneIssue, codeIndexPath, oracleFilePath, itsField, negSampleNum);
			//generate the relevant methods of this issue
			generateRelevantMethodsForSingleIssue(oneIssue, mappings, relevantMethodsPath, preprocessor);
		}
		System.out.println("Finished.");
		
		preprocessor.close();
	}
	
	/**
	 * Uses only the first commit of the issue, so the commit set must not be empty. A missing
	 * mapping still writes an empty line, so line n of the output stays tied to issue n.
	 */
	public static void generateRelevantMethodsForSingleIssue(IssueTrackingSystemData oneIssue,
			Map<String, ArrayList<String> > bugMethodMappings, String relevantMethodsPath, Preprocessor preprocessor) throws Exception {
		// ImportFromHyLocXLS stores one commit per issue, so element 0 is that commit.
		String[] commitSet = oneIssue.getCommitIDSet().toArray(new String[0]);
		String relMethodStr = "";
		System.out.println(commitSet[0]);
		if(bugMethodMappings.containsKey(commitSet[0])) {
			System.out.println("Match!");
			ArrayList<String> relevantMethods = bugMethodMappings.get(commitSet[0]);
			for(String oneRelevantMethod : relevantMethods) {
				// Each method text is preprocessed with the shared preprocessor and the results
				// are tab-joined.
				relMethodStr += preprocessor.preprocess(oneRelevantMethod) + "\t";
			}
		}
		else
			System.out.println("Mismatch!");
		// trim drops the trailing tab, and the newline ends this issue's line.
		FileUtils.write_append2file(relMethodStr.trim()+"\n", relevantMethodsPath);
	}
	
	/**
	 * Opens the index stored in the "index" subdirectory of codeIndexPath on every call and closes
	 * both reader and directory at the end.
	 */
	public static void generateOracleForSingleIssue(int issueIndex, IssueTrackingSystemData oneIssue, String codeIndexPath, String oracleFilePath, String itsField, int negSampleNum) throws Exception {
		Directory codeDir = FSDirectory.open(Paths.get(codeIndexPath, "index"));
		IndexReader codeReader = DirectoryReader.open(codeDir);
		IndexSearcher searcher = new IndexSearcher(codeReader);
		
		//get the similarity methodology
		Similarity similarity = new ClassicSimilarity();
		searcher.setSimilarity(similarity);
		
		//Preprocessor for issue text
		Preprocessor queryPreprocessor = new Preprocessor();
		// The query preprocessor uses fixed options (first five on, punctuation kept off) that
		// ignore the command-line options; it is closed once the query string is built.
		queryPreprocessor.setOptions(true, true, true, true, true, false);
		// WhitespaceAnalyzer splits only on whitespace, so query terms stay exactly as
		// preprocessed.
		QueryParser parser = new QueryParser("content", new WhitespaceAnalyzer());
		String queryString = queryPreprocessor.preprocess(ITSDataProcessor.getContentByField(oneIssue, itsField));
		
		queryPreprocessor.close();
		
		//positive samples generated directly from the gold set
		for(int i = 0; i < codeReader.numDocs(); i++) {
			//get the path of this document
			String filePath = codeReader.document(i).get("absolutePath");
			if(oneIssue.hasImpactFile(filePath)) {
				FileUtils.write_append2file(issueIndex+"\t"+i+"\t"+"1\n", oracleFilePath);
			}
		}
		
		Query q = null;
		boolean retry = true;
		while(retry == true) {
			try {
				retry = false;
				// Too many clauses raises the global BooleanQuery limit by 1024 and retries. For
				// example, a limit of 1024 becomes 2048, then 3072. The raised limit stays in force
				// for later issues. Any other parse failure, such as an empty query, matches nothing.
				q = parser.parse(queryString);
			}
			catch(Exception e) {
				if(!(e.getCause() instanceof BooleanQuery.TooManyClauses)) {
					q = new MatchNoDocsQuery();
					break;
				}
				int currMaxClause = BooleanQuery.getMaxClauseCount();
				int newMaxClause = currMaxClause + 1024;
				System.out.println("max clause:" + newMaxClause);
				BooleanQuery.setMaxClauseCount(newMaxClause);
				retry = true;
			}
		}
		// Takes the top negSampleNum hits and skips those in the impact set. For example, 10 hits
		// that include 3 gold files write 7 rows labelled 0, so an issue can get fewer than
		// negSampleNum negatives.
		ScoreDoc[] scoreDocs = searcher.search(q, negSampleNum).scoreDocs;
		for(ScoreDoc oneScore : scoreDocs) {
			String codeName = codeReader.document(oneScore.doc).get("absolutePath");
			//check if is within impact set
			if(!oneIssue.hasImpactFile(codeName)) {
				FileUtils.write_append2file(issueIndex+"\t"+oneScore.doc+"\t"+"0\n", oracleFilePath);
			}
		}
		codeReader.close();
		codeDir.close();
	}
	
	/**
	 * Defines the flags, converts the binary option strings into boolean arrays, checks the input
	 * paths, then calls generate or prints usage.
	 */
	public static void parseArgs(final String[] args) {
		ArgumentParser parser = ArgumentParsers.newArgumentParser("java -jar OracleGenerator.jar", true)
	            .description("Generating oracles for the NeeDLes framework.");
		parser.addArgument("-i").dest("itsFilePath").type(String.class).help("the .xls file of the issue reports.").required(true);
		parser.addArgument("-d").dest("projectDirPath").type(String.class).help("the directory of the target software project.").required(true);
		parser.addArgument("-x").dest("codeIndexPath").type(String.class).help("the directory storing the code index.").required(true);
		parser.addArgument("-f").dest("codeMappingsPath").type(String.class).help("the directory storing the diff information for each commit.").required(true);
		parser.addArgument("-r").dest("relevantMethodsPath").type(String.class).help("the directory storing the relevant method contents for each bug.").required(true);
		parser.addArgument("-c").dest("codeContentPath").type(String.class).help("the file containing all code contents.").required(true);
		parser.addArgument("-b").dest("bugContentPath").type(String.class).help("the file containing all bug contents.").required(true);
		parser.addArgument("-o").dest("oraclePath").type(String.class).help("the file storing relevance information between bugs and codes.").required(true);
		
		parser.addArgument("--f").dest("issueField").type(String.class).choices("description", "summary", "both").setDefault("description")
			.help("indicating which field of bug reports will be put into consideration.").required(false);
		parser.addArgument("--p").dest("preprocessingOptions").type(String.class).setDefault("000000")
			.help("a 6-bit binary number specifying the preprocessing options.\r\n"
					+ "\t (from left to right) bit-1 denotes whether to apply camel case splitter,\r\n"
					+ "\t bit-2 denotes whether to transform to lower case,\r\n"
					+ "\t bit-3 denotes whether to apply stemmer,\r\n"
					+ "\t bit-4 denotes whether to remove stop words,\r\n"
					+ "\t bit-5 denotes whether to filter word by lengths,\r\n"
					+ "\t bit-6 denotes whether to keep punctuations.\r\n").required(false);
		parser.addArgument("--r").dest("parsingOptions").type(String.class).setDefault("010")
			.help("a 3-bit binary number specifying the parsing options.\r\n"
					+ "\t (from left to right) bit-1 determines if imported packages should be added to the contents,\r\n"
					+ "\t bit-2 determines if the content should be split into methods,\r\n"
					+ "\t bit-3 determines if comments should be kept").required(false);
		parser.addArgument("--m").dest("minWordLength").type(Integer.class).setDefault(0)
			.help("words with a length of smaller than this value will be removed.").required(false);
		parser.addArgument("--M").dest("maxWordLength").type(Integer.class).setDefault(20)
			.help("words with a length of larger than this value will be removed.").required(false);
		parser.addArgument("--n").dest("negSampleNum").type(Integer.class).setDefault(10)
			.help("the number of negative samples for each bug.\r\n").required(false);
		
		boolean isLegal = true;
		try {
			Namespace ns = parser.parseArgs(args);
			boolean[] options = new boolean[6];
			boolean[] parseOptions = new boolean[3];
			// Word-length defaults match generate's own defaults of 0 and 20 before the parsed
			// values replace them.
			int lengths[] = new int[2]; lengths[1] = 20;
			
			String optionStr = ns.getString("preprocessingOptions");
			// Each '1' among the first six characters turns on that option. Other characters and
			// extra digits are ignored, so "1101" sets options 0, 1 and 3.
			for(int k = 0; k < Math.min(optionStr.length(), 6); k++) {
				if(optionStr.charAt(k) == '1')
					options[k] = true;
			}
			optionStr = ns.getString("parsingOptions");
			for(int k = 0; k < Math.min(optionStr.length(), 3); k++) {
				if(optionStr.charAt(k) == '1')
					parseOptions[k] = true;
			}
			lengths[0] = ns.getInt("minWordLength");
			lengths[1] = ns.getInt("maxWordLength");
			
			// Every flag takes exactly one value, so an odd token count is rejected.
			if(args.length % 2 == 1) {
				System.out.println("the argument format is wrong!");
				isLegal = false;
			}
				
			if (!(new File(ns.getString("itsFilePath")).isFile())) {
				System.out.println("itsFilePath does not exist!");
				isLegal = false;
			}
			else if(!new File(ns.getString("projectDirPath")).isDirectory() && !new File(ns.getString("codeIndexPath")).exists()) {
				System.out.println("projectDirPath and codeIndexPath invalid!");
				isLegal = false;
			}
			
			if(isLegal)
				generate(ns.getString("itsFilePath"), ns.getString("projectDirPath"), ns.getString("bugContentPath"),
						ns.getString("codeIndexPath"), ns.getString("codeMappingsPath"), ns.getString("codeContentPath"), ns.getString("oraclePath"), 
						ns.getString("relevantMethodsPath"), ns.getString("issueField"), options, parseOptions, lengths, ns.getInt("negSampleNum"));
			else
				parser.printHelp();

		} catch (ArgumentParserException e) {
			// Unparseable arguments print usage and exit with status 1.
			parser.printHelp();
		    System.exit(1);
		} catch (Exception e) {
			// Any exception raised by generate also prints usage and exits with status 1, without
			// reporting the exception itself.
			parser.printHelp();
		    System.exit(1);
		}
	}
	/*
	* Entrance of the program: parse command line arguments
	*/
	public static void main(final String[] args) throws Exception {
		parseArgs(args);
	}

}

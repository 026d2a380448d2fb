/*
 * Runs Preprocessor on one sentence with all options off, with each option alone, and with the
 * query options at default lengths. Each expected string shows the effect of one rule.
 */
package utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PreprocessorTest {

	private static final String TEXT = "The getFileName() of XMLParser is running,  files!";

	private static String preprocess(boolean camelCase, boolean lowerCase, boolean stem, boolean removeStopWords,
			boolean filterLength, boolean keepPunctuation) throws Exception {
		Preprocessor preprocessor = new Preprocessor();
		preprocessor.setOptions(camelCase, lowerCase, stem, removeStopWords, filterLength, keepPunctuation);
		// Length filtering keeps words of 3 to 7 characters here, so "The" and "running" survive
		// while "getFileName" and "XMLParser" are too long and "of" and "is" too short.
		preprocessor.setFilterLength(3, 7);
		String words = preprocessor.preprocess(TEXT);
		preprocessor.close();
		return words;
	}

	@Test
	public void everythingOffRemovesOnlyPunctuation() throws Exception {
		// Punctuation becomes spaces, and the whitespace tokenizer drops the empty gaps, so the
		// double space and "()" leave no trace.
		assertEquals("The getFileName of XMLParser is running files", preprocess(false, false, false, false, false, false));
	}

	@Test
	public void eachOptionAppliesItsRule() throws Exception {
		// The second camel-case rule splits before the last capital of a run, which gives "XML
		// Parser".
		assertEquals("The get File Name of XML Parser is running files", preprocess(true, false, false, false, false, false));
		assertEquals("the getfilename of xmlparser is running files", preprocess(false, true, false, false, false, false));
		assertEquals("The getFileNam of XMLParser is run file", preprocess(false, false, true, false, false, false));
		// Stop words are matched whatever their case, so "The" is removed too.
		assertEquals("getFileName XMLParser running files", preprocess(false, false, false, true, false, false));
		assertEquals("The running files", preprocess(false, false, false, false, true, false));
		assertEquals("The getFileName() of XMLParser is running, files!", preprocess(false, false, false, false, false, true));
	}

	@Test
	public void queryOptionsUseDefaultLengths() throws Exception {
		Preprocessor preprocessor = new Preprocessor();
		preprocessor.setOptions(true, true, true, true, true, false);
		// Without setFilterLength, the defaults of 0 to 20 keep every word. Stemming after
		// lowering turns "running" into "run" and "files" into "file".
		assertEquals("get file name xml parser run file", preprocessor.preprocess(TEXT));
		preprocessor.close();
	}
}

package utils;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.CharArraySet;
import org.apache.lucene.analysis.LowerCaseFilter;
import org.apache.lucene.analysis.StopFilter;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.Tokenizer;
import org.apache.lucene.analysis.core.WhitespaceTokenizer;
import org.apache.lucene.analysis.en.EnglishAnalyzer;
import org.apache.lucene.analysis.en.PorterStemFilter;
import org.apache.lucene.analysis.miscellaneous.LengthFilter;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;

/**
 * Text preprocessing of bug reports and source code
 */
public class Preprocessor {
	/**
	 * English stop words, matched whatever their case
	 */
	private static final CharArraySet STOP_WORDS = new CharArraySet(EnglishAnalyzer.ENGLISH_STOP_WORDS_SET, true);

	/**
	 * Whether to split camel case words, e.g., "getFileName" into "get File Name"
	 */
	private boolean _camelCase = false;

	/**
	 * Whether to lower the case of each word
	 */
	private boolean _lowerCase = false;

	/**
	 * Whether to apply the Porter stemmer
	 */
	private boolean _stem = false;

	/**
	 * Whether to remove stop words
	 */
	private boolean _removeStopWords = false;

	/**
	 * Whether to drop words shorter than _minLength or longer than _maxLength
	 */
	private boolean _filterLength = false;

	/**
	 * Whether to keep punctuation
	 */
	private boolean _keepPunctuation = false;

	/**
	 * The shortest length kept
	 */
	private int _minLength = 0;

	/**
	 * The longest length kept
	 */
	private int _maxLength = 20;

	/**
	 * The analyzer for the current options, built on first use
	 */
	private Analyzer _analyzer = null;

	/**
	 * Sets the six options, in the order of the bits of the --p option.
	 */
	public void setOptions(boolean camelCase, boolean lowerCase, boolean stem, boolean removeStopWords,
			boolean filterLength, boolean keepPunctuation) {
		this._camelCase = camelCase;
		this._lowerCase = lowerCase;
		this._stem = stem;
		this._removeStopWords = removeStopWords;
		this._filterLength = filterLength;
		this._keepPunctuation = keepPunctuation;
		close();
	}

	/**
	 * Sets the shortest and the longest length kept when filtering by length.
	 */
	public void setFilterLength(int minLength, int maxLength) {
		this._minLength = minLength;
		this._maxLength = maxLength;
		close();
	}

	/**
	 * Returns the words left by the options, joined by single spaces.
	 */
	public String preprocess(String text) throws IOException {
		if (!this._keepPunctuation) {
			text = text.replaceAll("[^\\p{L}\\p{N}\\s]", " ");
		}
		if (this._camelCase) {
			text = text.replaceAll("(?<=[a-z0-9])(?=[A-Z])|(?<=[A-Z])(?=[A-Z][a-z])", " ");
		}
		if (this._analyzer == null) {
			this._analyzer = new Analyzer() {
				@Override
				protected TokenStreamComponents createComponents(String fieldName) {
					Tokenizer tokenizer = new WhitespaceTokenizer();
					TokenStream stream = tokenizer;
					if (_lowerCase)
						stream = new LowerCaseFilter(stream);
					if (_removeStopWords)
						stream = new StopFilter(stream, STOP_WORDS);
					if (_stem)
						stream = new PorterStemFilter(stream);
					if (_filterLength)
						stream = new LengthFilter(stream, _minLength, _maxLength);
					return new TokenStreamComponents(tokenizer, stream);
				}
			};
		}
		ArrayList<String> words = new ArrayList<String>();
		TokenStream stream = this._analyzer.tokenStream("", text);
		CharTermAttribute term = stream.addAttribute(CharTermAttribute.class);
		stream.reset();
		while (stream.incrementToken()) {
			words.add(term.toString());
		}
		stream.end();
		stream.close();
		return String.join(" ", words);
	}

	/**
	 * Releases the analyzer; a later preprocess builds a new one.
	 */
	public void close() {
		if (this._analyzer != null) {
			this._analyzer.close();
			this._analyzer = null;
		}
	}
}

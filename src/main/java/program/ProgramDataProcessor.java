/*
 * Scans a directory for .java files, parses each with ProgramParser into a CodeFile, and collects
 * them in a Project. The project is then either indexed into a Lucene index, one document per
 * file, or written to a plain text file, one record per file. The second ExportCodeContent reads
 * back the fields that indexProgramData stored, which are already preprocessed. So indexing
 * followed by reading back gives the same record layout as exporting straight from a Project.
 * parseArgs writes the code list in the same file order as the content export, so record N and
 * path N describe the same file.
 */
package program;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Paths;
import java.util.ArrayList;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.core.WhitespaceAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.FieldType;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexOptions;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;

import utils.FileUtils;
import utils.Preprocessor;
import utils.ProgramParser;

/**
 * Extracting and processing textual information of a software project
 *
 */
public class ProgramDataProcessor {

	/**
	 * Stored fields with term vectors, positions and offsets, so later readers can get both the
	 * text and per-term statistics. freeze makes the type immutable after this static block.
	 */
	public static final FieldType TYPE_STORED = new FieldType();
	static {
		TYPE_STORED.setStored(true);
		TYPE_STORED.setIndexOptions(IndexOptions.DOCS_AND_FREQS_AND_POSITIONS_AND_OFFSETS);
		TYPE_STORED.setStoreTermVectors(true);
		TYPE_STORED.setStoreTermVectorPositions(true);
		TYPE_STORED.freeze();
	}

	public static Project generate(String projectDirPath, boolean keepComments) throws Exception {
		Project project = new Project();
		String projectName = new File(projectDirPath).getName();
		project.setName(projectName);
		ArrayList<String> fileNameList = new ArrayList<String>();
		// detectAllFiles fills fileNameList in place with paths matching the "java" extension.
		FileUtils.detectAllFiles(projectDirPath, "java", fileNameList);
		for (String oneFileName : fileNameList) {
			String absoluteFilePath = new File(oneFileName).getAbsolutePath();
			String fileName = new File(oneFileName).getName();
			CodeFile oneFile = new CodeFile();
			// the attribute of absolute path
			oneFile.setAbsolutePath(absoluteFilePath);

			// parse the source code file
			ProgramParser parser = new ProgramParser(oneFileName, keepComments);
			// Unparsable files are dropped silently, so the project can hold fewer files than were
			// found.
			if (parser.isParsable() == false) {
				continue;
			}

			// the attribute of full package path
			String packagePath = parser.getPackagePath();
			// The file name keeps its extension; package "a.b" and "C.java" give "a.b.C.java".
			String fullPackagePath = packagePath + "." + fileName;
			oneFile.setFullPackagePath(fullPackagePath);

			// the attribute of imported packages
			ArrayList<String> packageList = parser.getImportedPackagesList();
			oneFile.setImportedPackageList(packageList);

			// the attribute of methods
			ArrayList<String> methodList = parser.getMethods();
			oneFile.setMethodList(methodList);

			// the attribute of content
			String content = parser.getContent();
			oneFile.setContent(content);

			// Files whose parsed content is empty are not added, even though they parsed.
			if (content.length() != 0) {
				project.addFile(oneFile);
			}
		}
		return project;
	}

	public static void indexProgramData(Project project, String indexDirPath, Preprocessor preprocessor)
			throws Exception {
		File indexDir = new File(indexDirPath);
		if (!indexDir.isDirectory()) {
			// mkdir creates only the last path level; the index itself goes into an "index"
			// subdirectory.
			indexDir.mkdir();
		}

		Directory dir = FSDirectory.open(Paths.get(indexDirPath, "index"));
		Analyzer analyzer = new WhitespaceAnalyzer();
		IndexWriterConfig iwc = new IndexWriterConfig(analyzer);
		// CREATE replaces any existing index in that directory instead of appending to it.
		iwc.setOpenMode(IndexWriterConfig.OpenMode.CREATE);
		IndexWriter writer = new IndexWriter(dir, iwc);

		for (CodeFile oneFile : project.getFileList()) {
			String methodsStr = "";
			for (String oneMethodContent : oneFile.getMethodList()) {
				// Methods are tab-separated so they stay distinguishable inside one field; the
				// trailing tab is removed by trim below.
				methodsStr += preprocessor.preprocess(oneMethodContent) + "\t";
			}
			String importedPackagesStr = "";

			for (String oneImportedPackage : oneFile.getImportedPackageList()) {
				importedPackagesStr += preprocessor.preprocess(oneImportedPackage) + " ";
			}
			Document doc = new Document();
			Field nameField = new Field("absolutePath", oneFile.getAbsolutePath(), TYPE_STORED);
			Field importedPackagesField = new Field("importedPackages", importedPackagesStr.trim(), TYPE_STORED);
			// The whitespace analyzer splits only on whitespace, so the tokens are exactly those
			// produced by the preprocessor.
			Field contentField = new Field("content", preprocessor.preprocess(oneFile.getContent()), TYPE_STORED);
			Field methodsField = new Field("methods", methodsStr.trim(), TYPE_STORED);
			Field fullPackagePathField = new Field("fullPackagePath", oneFile.getFullPackagePath(), TYPE_STORED);

			doc.add(nameField);
			doc.add(importedPackagesField);
			doc.add(contentField);
			doc.add(methodsField);
			doc.add(fullPackagePathField);
			writer.addDocument(doc);
		}
		writer.close();
	}

	/**
	 * Each record is the imports joined by spaces plus a tab (when keepImports is set), then the
	 * methods separated by tabs or the whole content, followed by a blank line.
	 */
	public static void ExportCodeContent(Project project, String codeDataPath, Preprocessor preprocessor,
			boolean keepImports, boolean splitIntoMethods) throws Exception {
		String outputStr = "";
		FileWriter codeContentWriter = new FileWriter(codeDataPath);
		for (CodeFile oneFile : project.getFileList()) {
			outputStr = "";
			if (keepImports) {
				for (String oneImportedPackage : oneFile.getImportedPackageList()) {
					outputStr += preprocessor.preprocess(oneImportedPackage) + " ";
				}
				outputStr += "\t";
			}
			// Files without extracted methods fall back to their full content even when splitting
			// is requested.
			if (splitIntoMethods == true && oneFile.getMethodList().size() > 0) {
				for (String oneMethodContent : oneFile.getMethodList()) {
					outputStr += preprocessor.preprocess(oneMethodContent) + "\t";
				}
			} else {
				outputStr += preprocessor.preprocess(oneFile.getContent());
			}
			if (outputStr.trim().length() == 0) {
				// "-1" keeps a placeholder record so record positions still line up with file
				// order.
				outputStr = "-1";
			}
			codeContentWriter.write(outputStr + "\n" + "\n");
		}
		codeContentWriter.close();
	}

	public static void ExportCodeContent(String codeIndexPath, String codeDataPath, boolean keepImports,
			boolean splitIntoMethods) throws Exception {
		String outputStr = "";
		Directory codeDir = FSDirectory.open(Paths.get(codeIndexPath, "index"));
		IndexReader codeReader = DirectoryReader.open(codeDir);
		FileWriter codeContentWriter = new FileWriter(codeDataPath);
		// Documents are read by internal id from 0 up to numDocs, one record each, in the same
		// layout as the Project-based export.
		for (int i = 0; i < codeReader.numDocs(); i++) {
			outputStr = "";
			if (keepImports) {
				// The stored field was trimmed when indexed, so unlike the other export there is
				// no trailing space before the tab.
				outputStr += codeReader.document(i).get("importedPackages");
				outputStr += "\t";
			}
			// The stored methods field is the tab-joined, trimmed string, so an empty string means
			// no methods were extracted.
			if (splitIntoMethods == true && codeReader.document(i).get("methods").length() > 0) {
				outputStr += codeReader.document(i).get("methods");
			} else {
				outputStr += codeReader.document(i).get("content");
			}
			if (outputStr.trim().length() == 0) {
				outputStr = "-1";
			}
			codeContentWriter.write(outputStr + "\n" + "\n");
		}
		codeContentWriter.close();
		codeReader.close();
	}

	private static void showHelp() {
		String usage = "Usage:" + "java -jar CodeDataGenerator datasetDirPath codeContentFilePath codeListFilePath\r\n"
				+ " datasetDirPath(input) indicates the absolute path of the software directory\r\n"
				+ " codeContentFilePath(output) indicates the absolute path of the code content file\r\n"
				+ "oracleFilePath(output) indicates the absolute path of the code list file.";
		System.out.println(usage);
	}

	/**
	 * Checks the argument count and that the dataset directory exists, then writes the code
	 * content and the code list in the same file order; errors print usage.
	 */
	public static void parseArgs(String args[]) throws Exception {
		if (args.length != 3) {
			System.out.println("Error--the number of parameters is wrong");
			showHelp();
		} else {
			String datasetDirPath = args[0];
			String codeContentFilePath = args[1];
			String codeListFilePath = args[2];
			if (!new File(datasetDirPath).exists()) {
				System.out.println("Error--wrong software directory path");
				showHelp();
			} else {
				// Comments are dropped; imports are left out of the export and methods are split.
				Project project = generate(datasetDirPath, false);
				ExportCodeContent(project, codeContentFilePath, new Preprocessor(), false, true);
				FileWriter codeListWriter = new FileWriter(codeListFilePath);
				// Iterates the same list as the export, so line order matches record order.
				for (CodeFile oneFile : project.getFileList()) {
					codeListWriter.write(oneFile.getAbsolutePath() + "\n");
				}
				codeListWriter.close();
			}
		}
	}

	public static void main(String args[]) throws Exception {
		parseArgs(args);
	}
}

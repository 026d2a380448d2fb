/*
 * Reads issue reports from the first sheet of an .xls workbook into IssueTrackingSystemData
 * objects, writes their text or gold-set files to plain files, and finds an issue by commit ID.
 * ImportFromHyLocXLS builds the list that the export methods and getIssueByCommit consume. List
 * order is kept throughout, so the n-th issue becomes the n-th block in each exported file.
 * getContentByField picks the text that ExportContentToFile preprocesses and writes.
 */
package its;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;

import utils.Preprocessor;

public class ITSDataProcessor {
	
	/**
	 * Reads fixed column positions: 1 ID, 2 summary, 3 description, 4 creation time, 6 status, 7
	 * commit, 9 gold-set files and 10 affected-version files. Only columns 3 and 10 are checked
	 * for absent or blank cells; the first row is skipped as headers.
	 */
	public static ArrayList<IssueTrackingSystemData> ImportFromHyLocXLS(String inputFilePath) throws Exception {
		Iterator<Row> rowIterator;
		Row row;
		String issueID, summary, description, createDateStr, commit, status, impactFilesStr;
		String[] impactFiles, impactFileStrs, impactFileStrArray;
		Cell cell;
		// A creation-time cell in any other form makes parse throw, which ends the whole import.
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		ArrayList<IssueTrackingSystemData> issueList = new ArrayList<IssueTrackingSystemData>();
		
		InputStream is = new FileInputStream(inputFilePath);
		HSSFWorkbook workbook = new HSSFWorkbook(is);
		HSSFSheet sheet = workbook.getSheetAt(0);
		
		rowIterator = sheet.iterator();
		//first line are titles
		rowIterator.next();
		while(rowIterator.hasNext()) {
			IssueTrackingSystemData oneIssue = new IssueTrackingSystemData();
			row = rowIterator.next();
			//Get issue ID
			issueID = String.format("%.0f", row.getCell(1).getNumericCellValue());
			oneIssue.setID(issueID);
				
			//Get issue summary
			summary = row.getCell(2).toString();
			// The summary cell holds the ID followed by the title, and only the text after the ID
			// is kept. For example, ID "1234" with "Bug 1234 - crash" keeps " - crash"; if the ID
			// is absent, the single-part result gives a blank summary.
			String[] summaryStrs = summary.split(issueID.trim());
			if(summaryStrs.length == 1)
				summary = " ";
			else
				summary = summaryStrs[1];
			oneIssue.setSummary(summary);
			
			//Get description
			description = " ";
			// An absent or blank cell keeps the single-space default, which getContentByField
			// treats as too short.
			cell = row.getCell(3);
			if(cell != null && cell.getCellType() != Cell.CELL_TYPE_BLANK) {
				description = cell.toString();
			}
			oneIssue.setDescription(description);

			//Get create time
			createDateStr = row.getCell(4).toString();
			oneIssue.setCreateDate(format.parse(createDateStr));
			
			//Get status
			status = row.getCell(6).toString();
			oneIssue.setStatus(status);
			
			//Get fixed commit
			//Hyloc data only contain one commit per issue
			commit = row.getCell(7).toString();
			// Only one commit per row is recorded.
			oneIssue.addOneCommitID(commit);
				
			//Get impact files (Gold Set)
			impactFilesStr = row.getCell(9).toString();
			HashSet<String> impactSet = new HashSet<String>();
			// The gold set is a space-separated list of paths; the HashSet drops duplicates.
			impactFiles = impactFilesStr.split(" ");
			for(String oneImpactFile : impactFiles)
				impactSet.add(oneImpactFile);
			//Get "Affected Version Files" (i.e., previous fixed files)
			cell = row.getCell(10);
			if(cell != null && cell.getCellType() != Cell.CELL_TYPE_BLANK) {
				impactFilesStr = cell.toString();
				impactFileStrs = impactFilesStr.split(" ");
				for(String oneImpactFileStr : impactFileStrs) {
					// Only the part after the last colon is kept, so "x:y:src/A.java" adds
					// "src/A.java" to the same set as the gold files.
					impactFileStrArray = oneImpactFileStr.split(":");
					impactSet.add(impactFileStrArray[impactFileStrArray.length - 1]);
				}	
			}
			oneIssue.setImpactSet(impactSet);
			
			//Add this issue into issue list
			issueList.add(oneIssue);
		}
		
		is.close();
		
		return issueList;
	}
	
	/**
	 * A chosen field shorter than 3 characters falls back to description plus summary, so a " "
	 * placeholder description becomes "  " followed by the summary. An unrecognised fieldType
	 * returns an empty string.
	 */
	public static String getContentByField(IssueTrackingSystemData oneIssue, String fieldType) {
		String content = new String();
		if(fieldType.equals("description")) {
			content = oneIssue.getDescription();
			if(content.length() < 3)
				content = oneIssue.getDescription() + " " + oneIssue.getSummary();
		}
		else if(fieldType.equals("summary")) {
			content = oneIssue.getSummary();
			if(content.length() < 3)
				content = oneIssue.getDescription() + " " + oneIssue.getSummary();
		}
		else if(fieldType.equals("both"))
			content = oneIssue.getDescription() + " " + oneIssue.getSummary();
		
		return content;
	}
	
	/**
	 * Replaces any existing file and writes one preprocessed block per issue, each followed by a
	 * blank line, in list order.
	 */
	public static void ExportContentToFile(ArrayList<IssueTrackingSystemData> issueList, String outputFilePath, 
		String fieldType, Preprocessor preprocessor) throws Exception{
		String str;
		
		File outputFile = new File(outputFilePath);
		if(outputFile.exists())
			outputFile.delete();
		FileWriter writer = new FileWriter(outputFile);
		for(IssueTrackingSystemData oneIssue : issueList) {
			str = getContentByField(oneIssue, fieldType);
			writer.write(preprocessor.preprocess(str) + "\n\n");
		}
		
		writer.close();
	}
	
	public static void ExportImpactSetToFile(ArrayList<IssueTrackingSystemData> issueList, String outputFilePath) throws Exception{
		File outputFile = new File(outputFilePath);
		if(outputFile.exists())
			outputFile.delete();
		FileWriter writer = new FileWriter(outputFile);
		for(IssueTrackingSystemData oneIssue : issueList) {
			// HashSet iteration order sets the path order within a line, so that order is not
			// fixed.
			String impactSetStr = String.join(" ", oneIssue.getImpactSet());
			writer.write(impactSetStr + "\n\n");
		}
		
		writer.close();
	}
	
	/**
	 * Linear scan that returns the first issue whose commit set contains the ID, or null if none
	 * does.
	 */
	public static IssueTrackingSystemData getIssueByCommit(ArrayList<IssueTrackingSystemData> issueList, String commitID) {
		for(IssueTrackingSystemData oneIssue : issueList) {
			if(oneIssue.containsCommit(commitID)) {
				return oneIssue;
			}
		}
		return null;
	}
	
	public static void main(String[] args) throws Exception {
		String XMLPath = "C:/Users/user/Dropbox/NeeDLes/data/Hyloc_data/SWT_repository.xml";
		// Parses a fixed XML file with external general and parameter entities and external DTD
		// loading disabled and entity references not expanded; the parsed document is not kept.
		DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
		//do not resolve external entities or DTDs
		domFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		domFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		domFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		domFactory.setExpandEntityReferences(false);
	    DocumentBuilder domBuilder = domFactory.newDocumentBuilder();
	    InputStream is = new FileInputStream(XMLPath);
	    domBuilder.parse(is);
	    is.close();
	}

}

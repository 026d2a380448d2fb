package its;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * Writes an .xls of issue reports for tests: a title row, then one row per issue with the
 * columns that ITSDataProcessor.ImportFromHyLocXLS reads.
 */
public class IssueSheet {

	/**
	 * Each issue is {ID, summary, description, creation time, commit, impact files, affected
	 * version files}; an empty value leaves its cell out.
	 */
	public static File write(File xlsFile, String[]... issues) throws Exception {
		HSSFWorkbook workbook = new HSSFWorkbook();
		workbook.createSheet().createRow(0).createCell(0).setCellValue("titles");
		int[] columns = { 1, 2, 3, 4, 7, 9, 10 };
		for (int r = 0; r < issues.length; r++) {
			HSSFRow row = workbook.getSheetAt(0).createRow(r + 1);
			row.createCell(1).setCellValue(Double.parseDouble(issues[r][0]));
			row.createCell(6).setCellValue("RESOLVED");
			for (int c = 1; c < columns.length; c++) {
				if (issues[r][c].length() > 0)
					row.createCell(columns[c]).setCellValue(issues[r][c]);
			}
		}
		FileOutputStream out = new FileOutputStream(xlsFile);
		workbook.write(out);
		out.close();
		workbook.close();
		return xlsFile;
	}
}

package utils;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * File helpers
 */
public class FileUtils {

	/**
	 * Adds the path of every file under the directory, at any depth, whose name ends with "." and
	 * the extension; entries are visited in name order.
	 */
	public static void detectAllFiles(String dirPath, String extension, ArrayList<String> fileList) {
		File[] files = new File(dirPath).listFiles();
		if (files == null) {
			return;
		}
		Arrays.sort(files);
		for (File oneFile : files) {
			if (oneFile.isDirectory()) {
				detectAllFiles(oneFile.getPath(), extension, fileList);
			} else if (oneFile.getName().endsWith("." + extension)) {
				fileList.add(oneFile.getPath());
			}
		}
	}

	/**
	 * Appends the content to the file, creating it when absent.
	 */
	public static void write_append2file(String content, String filePath) throws Exception {
		FileWriter writer = new FileWriter(filePath, true);
		writer.write(content);
		writer.close();
	}
}

package program;

import java.util.ArrayList;
import java.util.Random;

/**
 * A set of source files
 */
public class Project {
	/**
	 * The project name
	 */
	private String _name = null;

	/**
	 * The collection of source files
	 */
	private ArrayList<CodeFile> _fileList = new ArrayList<CodeFile>();

	/**
	 * Package-private constructor.
	 */
	Project() {
	}

	/**
	 * Sets the project name.
	 */
	public void setName(String projectName) {
		this._name = projectName;
	}

	/**
	 * Sets the list of source files.
	 */
	public void setFileList(ArrayList<CodeFile> fileList) {
		// Stores the given list itself, so later changes by the caller show in this project.
		this._fileList = fileList;
	}

	/**
	 * Adds a single source file to the collection.
	 */
	public void addFile(CodeFile oneFile) {
		this._fileList.add(oneFile);
	}

	/**
	 * Returns the project name.
	 */
	public String getName() {
		return this._name;
	}

	/**
	 * Returns the list of source files.
	 */
	public ArrayList<CodeFile> getFileList() {
		// Returns the live list, not a copy.
		return this._fileList;
	}

	/**
	 * Returns the content of the source file at the given index, e.g., Returns the content of the first file if
	 * index==0
	 */

	public String getContentByIndex(int index) {
		// Throws IndexOutOfBoundsException outside 0 to size minus one.
		return this._fileList.get(index).getContent();
	}

	/**
	 * Prints ten random values between 10 (inclusive) and 100 (exclusive).
	 */
	public static void main(String args[]) {
		Random r = new Random();
		int Low = 10;
		int High = 100;
		int[] randomValues = new int[10];
		for (int i = 0; i < 10; i++) {
			// nextInt(90) gives 0 to 89, so each value lies in 10 to 99.
			randomValues[i] = r.nextInt(High - Low) + Low;
		}
		for (int i = 0; i < 10; i++) {
			System.out.println(randomValues[i]);
		}
	}
}

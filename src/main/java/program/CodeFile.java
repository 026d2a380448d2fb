package program;

import java.util.ArrayList;

/**
 * One parsed source file
 */
public class CodeFile {
	/**
	 * The absolute path of the file
	 */
	private String _absolutePath = null;

	/**
	 * The package and the file name, e.g., "a.b.C.java"
	 */
	private String _fullPackagePath = null;

	/**
	 * The names of the imported packages
	 */
	private ArrayList<String> _importedPackageList = new ArrayList<String>();

	/**
	 * The source of each method and constructor
	 */
	private ArrayList<String> _methodList = new ArrayList<String>();

	/**
	 * The source of the type declarations
	 */
	private String _content = null;

	/**
	 * Sets the absolute path.
	 */
	public void setAbsolutePath(String absolutePath) {
		this._absolutePath = absolutePath;
	}

	/**
	 * Returns the absolute path.
	 */
	public String getAbsolutePath() {
		return this._absolutePath;
	}

	/**
	 * Sets the full package path.
	 */
	public void setFullPackagePath(String fullPackagePath) {
		this._fullPackagePath = fullPackagePath;
	}

	/**
	 * Returns the full package path.
	 */
	public String getFullPackagePath() {
		return this._fullPackagePath;
	}

	/**
	 * Sets the list of imported packages.
	 */
	public void setImportedPackageList(ArrayList<String> importedPackageList) {
		this._importedPackageList = importedPackageList;
	}

	/**
	 * Returns the list of imported packages.
	 */
	public ArrayList<String> getImportedPackageList() {
		return this._importedPackageList;
	}

	/**
	 * Sets the list of methods.
	 */
	public void setMethodList(ArrayList<String> methodList) {
		this._methodList = methodList;
	}

	/**
	 * Returns the list of methods.
	 */
	public ArrayList<String> getMethodList() {
		return this._methodList;
	}

	/**
	 * Sets the content.
	 */
	public void setContent(String content) {
		this._content = content;
	}

	/**
	 * Returns the content.
	 */
	public String getContent() {
		return this._content;
	}
}

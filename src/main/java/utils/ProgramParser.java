package utils;

import java.io.File;
import java.util.ArrayList;

import com.github.javaparser.JavaParser;
import com.github.javaparser.ast.CompilationUnit;
import com.github.javaparser.ast.ImportDeclaration;
import com.github.javaparser.ast.Node;
import com.github.javaparser.ast.body.CallableDeclaration;
import com.github.javaparser.ast.body.TypeDeclaration;
import com.github.javaparser.ast.comments.Comment;

/**
 * Parses one Java source file
 */
public class ProgramParser {
	/**
	 * The parsed file, null when it could not be read or parsed
	 */
	private CompilationUnit _compilationUnit = null;

	/**
	 * Parses the file, dropping every comment unless keepComments.
	 */
	public ProgramParser(String filePath, boolean keepComments) {
		try {
			this._compilationUnit = JavaParser.parse(new File(filePath));
			if (keepComments == false) {
				removeComments(this._compilationUnit);
			}
		} catch (Exception e) {
			this._compilationUnit = null;
		}
	}

	/**
	 * Returns whether the file could be read and parsed.
	 */
	public boolean isParsable() {
		return this._compilationUnit != null;
	}

	/**
	 * Returns the package name, "" when the file declares none.
	 */
	public String getPackagePath() {
		return this._compilationUnit.getPackageDeclaration().map(p -> p.getNameAsString()).orElse("");
	}

	/**
	 * Returns the names of the imports in order, e.g., "java.util.List".
	 */
	public ArrayList<String> getImportedPackagesList() {
		ArrayList<String> packageList = new ArrayList<String>();
		for (ImportDeclaration oneImport : this._compilationUnit.getImports()) {
			packageList.add(oneImport.getNameAsString());
		}
		return packageList;
	}

	/**
	 * Returns the source of every method and constructor, nested types included.
	 */
	public ArrayList<String> getMethods() {
		ArrayList<String> methodList = new ArrayList<String>();
		for (CallableDeclaration<?> oneMethod : this._compilationUnit.findAll(CallableDeclaration.class)) {
			methodList.add(oneMethod.toString());
		}
		return methodList;
	}

	/**
	 * Returns the source of the type declarations without the package and import lines, "" when
	 * the file declares no type.
	 */
	public String getContent() {
		String content = "";
		for (TypeDeclaration<?> oneType : this._compilationUnit.getTypes()) {
			content += oneType.toString() + "\n";
		}
		return content;
	}

	/**
	 * Removes every comment inside and attached to the node, so that its toString prints none.
	 */
	public static void removeComments(Node node) {
		for (Comment oneComment : node.getAllContainedComments()) {
			oneComment.remove();
		}
		node.removeComment();
	}
}

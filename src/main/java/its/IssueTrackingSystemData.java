package its;

import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;

/**
 * One issue report of an issue tracking system
 */
public class IssueTrackingSystemData {
	/**
	 * The issue ID
	 */
	private String _ID = null;

	/**
	 * The one-line summary
	 */
	private String _summary = null;

	/**
	 * The description
	 */
	private String _description = null;

	/**
	 * The creation time
	 */
	private Date _createDate = null;

	/**
	 * The status, e.g., "RESOLVED"
	 */
	private String _status = null;

	/**
	 * The IDs of the fixing commits, in the order they were added
	 */
	private LinkedHashSet<String> _commitIDSet = new LinkedHashSet<String>();

	/**
	 * The repository-relative paths of the files fixed for this issue (the gold set)
	 */
	private HashSet<String> _impactSet = new HashSet<String>();

	/**
	 * Sets the issue ID.
	 */
	public void setID(String ID) {
		this._ID = ID;
	}

	/**
	 * Returns the issue ID.
	 */
	public String getID() {
		return this._ID;
	}

	/**
	 * Sets the summary.
	 */
	public void setSummary(String summary) {
		this._summary = summary;
	}

	/**
	 * Returns the summary.
	 */
	public String getSummary() {
		return this._summary;
	}

	/**
	 * Sets the description.
	 */
	public void setDescription(String description) {
		this._description = description;
	}

	/**
	 * Returns the description.
	 */
	public String getDescription() {
		return this._description;
	}

	/**
	 * Sets the creation time.
	 */
	public void setCreateDate(Date createDate) {
		this._createDate = createDate;
	}

	/**
	 * Sets the status.
	 */
	public void setStatus(String status) {
		this._status = status;
	}

	/**
	 * Adds one fixing commit ID.
	 */
	public void addOneCommitID(String commitID) {
		this._commitIDSet.add(commitID);
	}

	/**
	 * Returns the fixing commit IDs in the order they were added.
	 */
	public LinkedHashSet<String> getCommitIDSet() {
		return this._commitIDSet;
	}

	/**
	 * Returns whether the commit is one of this issue's fixing commits.
	 */
	public boolean containsCommit(String commitID) {
		return this._commitIDSet.contains(commitID);
	}

	/**
	 * Sets the gold set of files.
	 */
	public void setImpactSet(HashSet<String> impactSet) {
		this._impactSet = impactSet;
	}

	/**
	 * Returns the gold set of files.
	 */
	public HashSet<String> getImpactSet() {
		return this._impactSet;
	}

	/**
	 * Returns whether the file is in the gold set: its path, with '\' read as '/', equals an entry
	 * or ends with "/" and an entry, e.g., "/home/u/proj/src/a/B.java" matches "src/a/B.java".
	 */
	public boolean hasImpactFile(String filePath) {
		String path = filePath.replace('\\', '/');
		for (String oneImpactFile : this._impactSet) {
			if (path.equals(oneImpactFile) || path.endsWith("/" + oneImpactFile)) {
				return true;
			}
		}
		return false;
	}
}

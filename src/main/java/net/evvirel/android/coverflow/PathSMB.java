package net.evvirel.android.coverflow;

/**
 * A saved SMB folder with the user and password that open it.
 */
public class PathSMB {

	/**
	 * Plain holder: nothing checks the fields, and any of them may be null.
	 */
	public String path;
	public String user;
	public String pass;

	public PathSMB(String path, String user, String pass) {
		this.path = path;
		this.user = user;
		this.pass = pass;
	}
}

/*
 * Holds the JDBC URL, user and password of one database type; CTHandle hands all three to
 * DriverManager.getConnection.
 */
package cn.j.dataaccesss.bean;

public class CTCache {
	private String url;
	private String user;
	private String password;

	public CTCache(String url, String user, String password) {
		this.url = url;
		this.user = user;
		this.password = password;
	}

	public String getUrl() {
		return url;
	}

	public String getUser() {
		return user;
	}

	public String getPassword() {
		return password;
	}
}

/*
 * Lazily built singleton that reads /database.properties from the classpath once and keeps one
 * CTCache per database type. Each key ending in ".url" names a type; for example "mysql.url"
 * yields type "mysql" with "mysql.user" and "mysql.password", null where absent.
 */
package cn.j.dataaccesss.database.ct.manager;

import cn.j.dataaccesss.bean.CTCache;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

public class CTManager {
	private static final Logger LOG = Logger.getLogger(CTManager.class);

	private static CTManager ctManager;

	private Map<String, CTCache> ctCacheMap = new HashMap<String, CTCache>();

	private CTManager() {
		Properties properties = new Properties();
		// A missing file makes load throw; the error is logged and no type is configured, so
		// getCTCache returns null for all.
		try {
			InputStream in = CTManager.class.getResourceAsStream("/database.properties");
			properties.load(in);
			in.close();
		} catch (Exception e) {
			LOG.error(e, e);
		}
		// 每个 "<dbType>.url" 对应一个数据库类型
		for (String key : properties.stringPropertyNames()) {
			if (key.endsWith(".url")) {
				String dbType = key.substring(0, key.length() - ".url".length());
				ctCacheMap.put(dbType, new CTCache(properties.getProperty(key),
						properties.getProperty(dbType + ".user"), properties.getProperty(dbType + ".password")));
			}
		}
	}

	public static synchronized CTManager getCTManager() {
		if (ctManager == null) {
			ctManager = new CTManager();
		}

		return ctManager;
	}

	public CTCache getCTCache(String dbType) {
		return ctCacheMap.get(dbType);
	}
}

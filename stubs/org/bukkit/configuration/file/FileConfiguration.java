// Stand-in for the Bukkit API's FileConfiguration.
package org.bukkit.configuration.file;

import java.util.LinkedHashMap;
import java.util.Map;

public class FileConfiguration {

	/**
	 * Keys are flat here, so a dotted path is one key, unlike Bukkit's nested sections.
	 */
	public final Map<String, Object> values = new LinkedHashMap<>();
	final Map<String, Object> defaults = new LinkedHashMap<>();
	boolean copyDefaults;

	public void addDefault(String key, Object value){
		defaults.put(key, value);
	}

	public FileConfiguration options(){
		return this;
	}

	public void copyDefaults(boolean copy){
		copyDefaults = copy;
	}

	public String getString(String key){
		Object value = values.getOrDefault(key, defaults.get(key));
		return value == null ? null : value.toString();
	}

	public void set(String key, Object value){
		values.put(key, value);
	}

	public Map<String, Object> saved(){
		if(copyDefaults) defaults.forEach(values::putIfAbsent);
		return values;
	}

}

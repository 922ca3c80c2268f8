// Stand-in for the Bukkit API's ChatColor.
package org.bukkit;

import java.util.regex.Pattern;

public class ChatColor {

	public static String translateAlternateColorCodes(char alt, String text){
		return text.replaceAll(Pattern.quote(String.valueOf(alt)) + "(?=[0-9A-FK-ORa-fk-or])", "§");
	}

}

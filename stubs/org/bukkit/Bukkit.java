// Stand-in for the Bukkit API's Bukkit.
package org.bukkit;

public class Bukkit {

	public static Server server;

	public static World getWorld(String name){
		return server.getWorlds().stream().filter(w -> w.getName().equals(name)).findFirst().orElse(null);
	}

}

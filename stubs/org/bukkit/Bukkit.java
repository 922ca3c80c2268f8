// Stand-in for the Bukkit API's Bukkit.
package org.bukkit;

public class Bukkit {

	public static Server server;

	public static World getWorld(String name){
		return server.world.name.equals(name) ? server.world : null;
	}

}

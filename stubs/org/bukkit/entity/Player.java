// Stand-in for the Bukkit API's Player: prints and keeps what it is sent.
package org.bukkit.entity;

import java.util.*;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {

	final String name;
	Location location;
	public boolean op;
	public final List<String> messages = new ArrayList<>();

	public Player(String name, Location location){
		this.name = name;
		this.location = location;
	}

	public void sendMessage(String message){
		messages.add(message);
		System.out.println("[" + name + "] " + message);
	}

	// plugin.yml's default: true is all, false none, else ops.
	public boolean hasPermission(String node){
		Map<String, Object> declared = Bukkit.server.declared("permissions", node);
		Object allowed = declared == null ? null : declared.get("default");
		return Boolean.TRUE.equals(allowed) || op && !Boolean.FALSE.equals(allowed);
	}

	public Location getLocation(){
		return location;
	}

	public boolean teleport(Location to){
		System.out.println(name + " is teleported to " + (location = to));
		return true;
	}

}

// Stand-in for the Bukkit API's JavaPlugin, with config.yml in YAML.
package org.bukkit.plugin.java;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {

	final Server server = Bukkit.server;
	final File file = new File(server.pluginFolder, "config.yml");
	FileConfiguration config;

	public Server getServer(){
		return server;
	}

	public FileConfiguration getConfig(){
		if(config == null) reloadConfig();
		return config;
	}

	/**
	 * Unlike Bukkit, no defaults come from a bundled config.yml, and a file that cannot be read
	 * throws instead of being logged.
	 */
	public void reloadConfig(){
		config = new FileConfiguration();
		try{
			if(file.exists()) config.values.putAll(new Yaml().load(Files.readString(file.toPath())));
		}catch(Exception e){
			throw new RuntimeException(e);
		}
	}

	public void saveConfig(){
		try{
			file.getParentFile().mkdirs();
			Files.writeString(file.toPath(), new Yaml().dumpAsMap(getConfig().saved()));
		}catch(Exception e){
			throw new RuntimeException(e);
		}
	}

	public void onEnable(){
	}

	public void onDisable(){
	}

	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args){
		return false;
	}

}

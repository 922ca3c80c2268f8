// Stand-in for the Minecraft server: one world, Vault, the plug-in that plugin.yml names, a console.
package org.bukkit;

import java.io.File;
import java.lang.reflect.Method;
import java.util.*;

import net.milkbowl.vault.permission.Permission;

import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {

	final World world = new World("world");
	final Map<String, Player> players = new HashMap<>();
	final Map<Method, Listener> handlers = new HashMap<>();
	final RegisteredServiceProvider<Permission> permission = new RegisteredServiceProvider<>(new Permission());
	final Map<String, Object> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
	public final File pluginFolder;
	final JavaPlugin plugin;

	public Server(File folder) throws ReflectiveOperationException {
		pluginFolder = new File(folder, "plugins/" + description.get("name"));
		Bukkit.server = this;
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
		plugin.onEnable();
	}

	@SuppressWarnings("unchecked")
	public Map<String, Object> declared(String section, String name){
		return ((Map<String, Map<String, Object>>) description.get(section)).get(name);
	}

	public List<World> getWorlds(){
		return List.of(world);
	}

	public Server getPluginManager(){
		return this;
	}

	public void registerEvents(Listener listener, JavaPlugin plugin){
		for(Method m : listener.getClass().getMethods()){
			if(m.isAnnotationPresent(EventHandler.class)) handlers.put(m, listener);
		}
	}

	public Server getServicesManager(){
		return this;
	}

	@SuppressWarnings("unchecked")
	public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service){
		return service == Permission.class ? (RegisteredServiceProvider<T>) permission : null;
	}

	public Player player(String name){
		return players.computeIfAbsent(name, n -> new Player(n, new Location(world, 0, 64, 0)));
	}

	public Player join(String name) throws ReflectiveOperationException {
		PlayerJoinEvent event = new PlayerJoinEvent(player(name));
		for(Method m : handlers.keySet()){
			if(m.getParameterTypes()[0].isInstance(event)) m.invoke(handlers.get(m), event);
		}
		return event.getPlayer();
	}

	// The line typed after the slash, such as "register Abbc283".
	public void command(Player player, String line){
		String[] words = line.split(" +");
		Map<String, Object> command = declared("commands", words[0]);
		if(command == null){
			player.sendMessage("Unknown command");
		}else if(!plugin.onCommand(player, new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length))){
			player.sendMessage(command.get("usage").toString().replace("<command>", words[0]));
		}
	}

	public void stop(){
		plugin.onDisable();
	}

	public static void main(String[] args) throws ReflectiveOperationException {
		Server server = new Server(new File("."));
		Scanner in = new Scanner(System.in);
		String line;
		while(in.hasNextLine() && !(line = in.nextLine().trim()).equals("stop")){
			String[] w = line.split(" +");
			String rest = line.substring(w[0].length()).trim();
			if(w[0].equals("join")){
				server.join(rest);
			}else if(w[0].equals("op")){
				server.player(rest).op = true;
			}else if(w[0].equals("tp")){
				server.player(w[1]).teleport(new Location(server.world, Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4])));
			}else if(rest.startsWith("/")){
				server.command(server.player(w[0]), rest.substring(1));
			}
		}
		server.stop();
	}

}

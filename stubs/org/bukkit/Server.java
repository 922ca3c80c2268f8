// Stand-in for the Minecraft server, with a console.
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
	final Map<Class<?>, RegisteredServiceProvider> services = Map.of(Permission.class, new RegisteredServiceProvider<>(new Permission()));
	final Map<String, Object> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
	public final File pluginFolder;
	final JavaPlugin plugin;
	boolean enabled = true;

	public Server(File folder) throws ReflectiveOperationException {
		pluginFolder = new File(folder, "plugins/" + description.get("name"));
		Bukkit.server = this;
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
		plugin.onEnable();
	}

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

	public RegisteredServiceProvider getRegistration(Class<?> service){
		return services.get(service);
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

	public void command(Player player, String line){
		String[] words = line.split(" +");
		if(!enabled || declared("commands", words[0]) == null){
			player.sendMessage("Unknown command");
		}else{
			plugin.onCommand(player, new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length));
		}
	}

	/**
	 * Listeners stay registered after this, so join still reaches them, while Bukkit unregisters a
	 * disabled plugin's listeners.
	 */
	public void disablePlugin(JavaPlugin plugin){
		if(enabled) plugin.onDisable();
		enabled = false;
	}

	public void stop(){
		disablePlugin(plugin);
	}

	public static void main(String[] args) throws ReflectiveOperationException {
		Server server = new Server(new File("."));
		Scanner in = new Scanner(System.in);
		String line;
		while(in.hasNextLine() && !(line = in.nextLine().trim()).equals("stop")){
			String[] w = line.split(" +");
			if(w.length < 2) continue;
			if(w[0].equals("join")){
				server.join(w[1]);
			}else if(w[0].equals("op")){
				server.player(w[1]).op = true;
			}else if(w[0].equals("tp")){
				server.player(w[1]).teleport(new Location(server.world, Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4])));
			}else if(w[1].startsWith("/")){
				server.command(server.player(w[0]), line.substring(line.indexOf('/') + 1));
			}
		}
		server.stop();
	}

}

/*
 * Gates new players behind a code: on join, members of the configured visitor permission group get
 * a prompt and are teleported to the register room, and /register with the matching code moves
 * them into the player group and teleports them to the spawn room. Messages, the code, group names
 * and both room locations are read from the config into fields at enable. Two admin commands
 * overwrite a room in the config and refresh its field. A Vault Permission provider must exist at
 * enable, because the join handler and /register both call it.
 */
package me.ixbetor.easyregister;

import net.milkbowl.vault.permission.Permission;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class EasyRegister extends JavaPlugin implements Listener{

	/**
	 * Set only by setupPermissions; stays null if no provider is registered, and the plugin then
	 * disables itself before the join listener is registered.
	 */
	public static Permission perm = null;
	
	/**
	 * Cached parsed locations, stored in the config as strings in the turnToString format;
	 * replaced by /setregroom and /setspawnroom.
	 */
	Location REGISTER_ROOM;
	Location SPAWN_ROOM;
	String CODE;
	String NO_CODE;
	String FIRST_JOIN_MESSAGE;
	String ALREADY_REGISTERED;
	String ACCEPT_MESSAGE_SUCCESS;
	String ACCEPT_MESSAGE_FAIL;
	String PERMISSION_REGISTER;
	String PERMISSION_SETSPAWN;
	String PERMISSION_SETROOM;
	String SET_ROOM;
	String SET_SPAWN;
	String VISITOR_GROUP;
	String PLAYER_GROUP;
	
	public void onEnable(){
		
		// Defaults point at the first loaded world at 0, 90, 0; addDefault leaves keys already
		// present in the file untouched.
		getConfig().addDefault("REGISTER_ROOM", turnToString(new Location(getServer().getWorlds().get(0), 0, 90, 0)));
		getConfig().addDefault("SPAWN_ROOM", turnToString(new Location(getServer().getWorlds().get(0), 0, 90, 0)));
		getConfig().addDefault("CODE", "Abbc283");
		getConfig().addDefault("NO_CODE", "&cYou did not write the code (&f/register <code>&c).");
		getConfig().addDefault("FIRST_JOIN_MESSAGE", "&aPlease find the code and type in: &f/register <code>&a.");
		getConfig().addDefault("ALREADY_REGISTERED", "&cYou are already registered!");
		getConfig().addDefault("ACCEPT_MESSAGE_SUCCESS", "&aYou are now registered!");
		getConfig().addDefault("ACCEPT_MESSAGE_FAIL", "&cThe code is wrong!");
		getConfig().addDefault("PERMISSION_REGISTER", "&cYou do not have the following permission: &feasyregister.register&c.");
		getConfig().addDefault("PERMISSION_SETSPAWN", "&cYou do not have the following permission: &feasyregister.setspawnroom&c.");
		getConfig().addDefault("PERMISSION_SETROOM", "&cYou do not have the following permission: &feasyregister.setregroom&c.");
		getConfig().addDefault("SET_ROOM", "&aRegister room set!");
		getConfig().addDefault("SET_SPAWN", "&aSpawn set!");
		getConfig().addDefault("VISITOR_GROUP", "Visitor");
		getConfig().addDefault("PLAYER_GROUP", "Player");
		// With copyDefaults on, saveConfig writes any missing default keys into the file, so a
		// fresh install gets a complete editable config.
		getConfig().options().copyDefaults(true);
		saveConfig();
		
		// Read after saving so the fields reflect the file plus filled-in defaults.
		REGISTER_ROOM = turnToLocation(getConfig().getString("REGISTER_ROOM"));
		SPAWN_ROOM = turnToLocation(getConfig().getString("SPAWN_ROOM"));
		CODE = getConfig().getString("CODE");
		NO_CODE = getConfig().getString("NO_CODE");
		FIRST_JOIN_MESSAGE = getConfig().getString("FIRST_JOIN_MESSAGE");
		ALREADY_REGISTERED = getConfig().getString("ALREADY_REGISTERED");
		ACCEPT_MESSAGE_SUCCESS = getConfig().getString("ACCEPT_MESSAGE_SUCCESS");
		ACCEPT_MESSAGE_FAIL = getConfig().getString("ACCEPT_MESSAGE_FAIL");
		PERMISSION_REGISTER = getConfig().getString("PERMISSION_REGISTER");
		PERMISSION_SETSPAWN = getConfig().getString("PERMISSION_SETSPAWN");
		PERMISSION_SETROOM = getConfig().getString("PERMISSION_SETROOM");
		SET_ROOM = getConfig().getString("SET_ROOM");
		SET_SPAWN = getConfig().getString("SET_SPAWN");
		VISITOR_GROUP = getConfig().getString("VISITOR_GROUP");
		PLAYER_GROUP = getConfig().getString("PLAYER_GROUP");
		
		// Runs after the fields load, and the listener is registered only if a provider was found.
		if(!setupPermissions()){
			getServer().getPluginManager().disablePlugin(this);
			return;
		}
		
		getServer().getPluginManager().registerEvents(this, this);
		
	}
	
	public void onDisable(){
		saveConfig();
	}
	
	/**
	 * Returns true only when the services manager holds a Permission registration with a non-null
	 * provider.
	 */
	private boolean setupPermissions()
    {
        RegisteredServiceProvider<Permission> permissionProvider = getServer().getServicesManager().getRegistration(Permission.class);
        if (permissionProvider != null) {
            perm = permissionProvider.getProvider();
        }
        return (perm != null);
    }
	
	/**
	 * Placeholders take live config values rather than the cached fields, then every '&' becomes
	 * '§', so "&aSpawn set!" yields "§aSpawn set!".
	 */
	public String parse(String s){
		return ChatColor.translateAlternateColorCodes('&', 
				s.replace("%visitor%", getConfig().getString("VISITOR_GROUP"))
				.replace("%code%", getConfig().getString("CODE"))
				.replace("%player%", getConfig().getString("PLAYER_GROUP"))
				.replaceAll("&", "§"));
	}
	
	@EventHandler
	public void onFirstLogin(PlayerJoinEvent e){
		// Group membership is the only test; players outside the visitor group join normally.
		if(perm.playerInGroup(e.getPlayer(), VISITOR_GROUP)){
			e.getPlayer().sendMessage(parse(FIRST_JOIN_MESSAGE));
			e.getPlayer().teleport(REGISTER_ROOM);
		}
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if(cmd.getName().equalsIgnoreCase("register")){
			if(!sender.hasPermission("easyregister.register")){
				sender.sendMessage(parse(PERMISSION_REGISTER));
				return true;
			}
			// Checked before the player test, so the console gets NO_CODE but is ignored when it
			// passes one argument.
			if(args.length != 1){
				sender.sendMessage(parse(NO_CODE));
				return true;
			}
			if(!(sender instanceof Player p)) return true;
			if(!perm.playerInGroup(p, VISITOR_GROUP)){
				p.sendMessage(parse(ALREADY_REGISTERED));
				return true;
			}
			// Exact, case-sensitive comparison; "abbc283" fails against "Abbc283".
			if(args[0].equals(CODE)){
				perm.playerRemoveGroup(p, VISITOR_GROUP);
				perm.playerAddGroup(p, PLAYER_GROUP);
				p.sendMessage(parse(ACCEPT_MESSAGE_SUCCESS));
				p.teleport(SPAWN_ROOM);
			}else{
				p.sendMessage(parse(ACCEPT_MESSAGE_FAIL));
			}
			return true;
		}
		if(cmd.getName().equalsIgnoreCase("setregroom")){
			if(!sender.hasPermission("easyregister.setregroom")){
				sender.sendMessage(parse(PERMISSION_SETROOM));
				return true;
			}
			if(!(sender instanceof Player p)) return true;
			// Saves, reloads from disk, then re-parses, so the field matches the stored string,
			// e.g. "world,10.5,64.0,-3.2,90.0,0.0".
			getConfig().set("REGISTER_ROOM", turnToString(p.getLocation()));
			saveConfig();
			reloadConfig();
			REGISTER_ROOM = turnToLocation(getConfig().getString("REGISTER_ROOM"));
			p.sendMessage(parse(SET_ROOM));
			return true;
		}
		if(cmd.getName().equalsIgnoreCase("setspawnroom")){
			if(!sender.hasPermission("easyregister.setspawnroom")){
				sender.sendMessage(parse(PERMISSION_SETSPAWN));
				return true;
			}
			if(!(sender instanceof Player p)) return true;
			getConfig().set("SPAWN_ROOM", turnToString(p.getLocation()));
			// Unlike /setregroom, the confirmation goes out before the location is saved.
			p.sendMessage(parse(SET_SPAWN));
			saveConfig();
			reloadConfig();
			SPAWN_ROOM = turnToLocation(getConfig().getString("SPAWN_ROOM"));
			return true;
		}
		return false;
	}
	
	/**
	 * Expects six comma-separated parts: world name, x, y, z, yaw, pitch. Fewer parts throw, and
	 * an unloaded world name gives a Location with a null world.
	 */
	public Location turnToLocation(final String l) {
        final String[] loc = l.split("\\,");
        final World w = Bukkit.getWorld(loc[0]);
        final double x = Double.parseDouble(loc[1]);
        final double y = Double.parseDouble(loc[2]);
        final double z = Double.parseDouble(loc[3]);
        final float yaw = Float.parseFloat(loc[4]);
        final float pitch = Float.parseFloat(loc[5]);
        return new Location(w, x, y, z, yaw, pitch);
    }
	
	/**
	 * Produces exactly the six-part format that turnToLocation splits.
	 */
	public String turnToString(Location loc) {
        return loc.getWorld().getName() + "," + loc.getX() + "," + loc.getY() + "," + loc.getZ() + "," + loc.getYaw() + "," + loc.getPitch();
    }

}

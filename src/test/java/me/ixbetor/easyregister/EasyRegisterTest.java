/*
 * Drives the EasyRegister plugin end to end against the stubbed server. Each test writes a
 * config.yml into a temporary folder, starts a Server that loads and enables the plugin, then
 * joins players and runs commands. Assertions check the messages a player was sent, the player's Y
 * coordinate and the saved config file. start must run first, because it sets the shared config
 * and s fields that the other helpers use.
 */
package me.ixbetor.easyregister;

import static org.junit.Assert.*;

import java.nio.file.*;

import org.bukkit.*;
import org.bukkit.entity.Player;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class EasyRegisterTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();
	Path config;
	Server s;

	Player start(String yml) throws Exception {
		// The file must sit in the folder Server builds from plugin.yml's name, or the plugin
		// starts without this config.
		config = dir.getRoot().toPath().resolve("plugins/EasyRegister/config.yml");
		Files.createDirectories(config.getParent());
		Files.writeString(config, yml);
		s = new Server(dir.getRoot());
		return s.join("Steve");
	}

	void says(Player p, String line, String part){
		s.command(p, line);
		// Only the newest message is checked, so an earlier match does not pass.
		assertTrue(p.messages.get(p.messages.size() - 1).contains(part));
	}

	void at(Player p, double y){
		assertEquals(y, p.getLocation().getY(), 0);
	}

	void move(Player p, double y){
		p.teleport(new Location(Bukkit.getWorld("world"), 1, y, 3));
	}

	@Test
	public void startWritesDefaultsAndKeepsTheFile() throws Exception {
		says(start("CODE: Xyz9"), "register Xyz9", "now registered");
		assertEquals(15, Files.readAllLines(config).size());
	}

	@Test
	public void joinSendsOnlyVisitorsToTheRegisterRoom() throws Exception {
		Player p = start("CODE: Abbc283");
		assertTrue(p.messages.get(0).contains("find the code"));
		at(p, 90);
		s.command(p, "register Abbc283");
		move(p, 2);
		// Joining under the same name gives back the same Player from the server's map. Two
		// messages here means this second join sent nothing and did not move the player.
		s.join("Steve");
		assertEquals(2, p.messages.size());
		at(p, 2);
	}

	@Test
	public void registerTakesTheExactCodeOnce() throws Exception {
		Player p = start("CODE: Abbc283");
		says(p, "register", "did not write");
		says(p, "register a b", "did not write");
		says(p, "register abbc283", "wrong");
		move(p, 2);
		says(p, "register Abbc283", "now registered");
		at(p, 90);
		assertTrue(EasyRegister.perm.playerInGroup(p, "Player") && !EasyRegister.perm.playerInGroup(p, "Visitor"));
		says(p, "register Abbc283", "already");
	}

	@Test
	public void setRoomsNeedOpAndSurviveARestart() throws Exception {
		Player p = start("CODE: Abbc283");
		says(p, "setregroom", "easyregister.setregroom");
		says(p, "setspawnroom", "easyregister.setspawnroom");
		p.op = true;
		move(p, 70);
		says(p, "setregroom", "set");
		move(p, 2);
		says(p, "setspawnroom", "set");
		assertTrue(Files.readString(config).contains("REGISTER_ROOM: world,1.0,70.0,3.0,0.0,0.0"));
		// A new Server re-enables the plugin from the saved file. Bob is a new player and has not
		// registered.
		s = new Server(dir.getRoot());
		p = s.join("Bob");
		at(p, 70);
		s.command(p, "register Abbc283");
		at(p, 2);
	}

	@Test
	public void messagesFillPlaceholdersAndColours() throws Exception {
		assertEquals("§6Visitor Player A$1", start("FIRST_JOIN_MESSAGE: '&6%visitor% %player% %code%'\nCODE: A$1").messages.get(0));
	}

	@Test
	public void stopSavesTheConfig() throws Exception {
		start("CODE: Xyz9");
		Files.delete(config);
		s.stop();
		assertTrue(Files.readString(config).contains("CODE: Xyz9"));
	}

}

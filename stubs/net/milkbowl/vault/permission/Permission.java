// Stand-in for Vault's Permission and a permissions plug-in whose default group is Visitor.
package net.milkbowl.vault.permission;

import java.util.*;

import org.bukkit.entity.Player;

public class Permission {

	final Map<Player, Set<String>> groups = new HashMap<>();

	Set<String> groupsOf(Player player){
		return groups.computeIfAbsent(player, p -> new HashSet<>(Set.of("Visitor")));
	}

	public boolean playerInGroup(Player player, String group){
		return groupsOf(player).contains(group);
	}

	public boolean playerAddGroup(Player player, String group){
		return groupsOf(player).add(group);
	}

	public boolean playerRemoveGroup(Player player, String group){
		return groupsOf(player).remove(group);
	}

}

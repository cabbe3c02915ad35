package kit;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * The /kitpvp command: saves the player's current loadout as a class, or takes a class off "list".
 */
public class KitPvPcmd {

	public static void perform(CommandSender sender, String[] args) {
		Player p = (Player) sender;
		if (!p.hasPermission("kitpvp.admin")) {
			p.sendMessage(PvP.cmdFail);
			return;
		}
		if (args.length == 2 && args[0].equalsIgnoreCase("create")) {
			PvP.setClass(args[1], p);
			p.sendMessage(ChatColor.GREEN + "Class " + args[1] + " saved.");
		}else if (args.length == 2 && args[0].equalsIgnoreCase("remove")) {
			PvP.unregisterClass(args[1]);
			p.sendMessage(ChatColor.GREEN + "Class " + args[1] + " removed.");
		}else {
			p.sendMessage("Usage:");
			p.sendMessage("/kitpvp create [class-name]");
			p.sendMessage("/kitpvp remove [class-name]");
		}
	}
}

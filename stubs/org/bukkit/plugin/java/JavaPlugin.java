// Stand-in for Bukkit's JavaPlugin: the server calls these.
package org.bukkit.plugin.java;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
	/**
	 * This gives the CraftServer class, not Bukkit's Server interface.
	 */
	public CraftServer getServer(){return Bukkit.getServer();}
	public void onEnable(){}
	public void onDisable(){}
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args){return false;}
}

// Stand-in for Bukkit's static entry point to the server (the host program, Minecraft).
package org.bukkit;

import java.util.Collection;
import java.util.logging.Logger;

import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.bukkit.entity.Player;

public final class Bukkit {
	private static CraftServer server;
	public static void setServer(CraftServer s){server=s;}
	public static CraftServer getServer(){return server;}
	public static Logger getLogger(){return server.getLogger();}
	/**
	 * Returns the server itself, where Bukkit returns a BukkitScheduler.
	 */
	public static CraftServer getScheduler(){return server;}
	public static Collection<Player> getOnlinePlayers(){return server.getOnlinePlayers();}
	public static String getVersion(){return server.getVersion();}
	public static CommandSender getConsoleSender(){return server.getConsoleSender();}
}

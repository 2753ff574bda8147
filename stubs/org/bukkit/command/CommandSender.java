// Stand-in for Bukkit's CommandSender; as it is, the console, which has every permission.
package org.bukkit.command;

import java.util.HashSet;

import org.bukkit.ChatColor;

public class CommandSender {
	private final String name;
	private final boolean op;
	private final HashSet<String> permissions=new HashSet<String>();
	public CommandSender(String name, boolean op){this.name=name;this.op=op;}
	public String getName(){return name;}
	/**
	 * An op passes every check here; Bukkit denies ops nodes whose default is false or not-op.
	 */
	public boolean hasPermission(String node){return op||permissions.contains(node.toLowerCase());}
	public void addPermission(String node){permissions.add(node.toLowerCase());}
	public void sendMessage(String message){print(message);}
	public void print(String text){System.out.println(ChatColor.stripColor(text));}
}

// Stand-in for a Bukkit player: what the client is shown is printed behind [NAME].
package org.bukkit.entity;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.Plugin;

public class Player extends CommandSender {
	private Location location;
	private final PlayerInventory inventory=new PlayerInventory(this);
	private final HashMap<String,String> shownSigns=new HashMap<String,String>();
	public Player(String name, boolean op, Location location){super(name,op);this.location=location;}
	public void print(String text){super.print("["+getName()+"] "+text);}
	public Location getLocation(){return location;}
	public void teleport(Location l){location=l;}
	public World getWorld(){return location.getWorld();}
	public PlayerInventory getInventory(){return inventory;}
	/**
	 * Always slot 0, where Bukkit gives the selected hotbar slot.
	 */
	public ItemStack getItemInHand(){return inventory.getContents()[0];}
	public void sendSignChange(Location l, String[] lines){
		String where=World.key(l);
		String text=String.join("|",lines);
		// Prints only when the text differs from the last shown there, whereas Bukkit sends on
		// every call.
		if(!text.equals(shownSigns.put(where,text))){print("sign "+where+": "+text);}
	}
	public void sendPluginMessage(Plugin source, String channel, byte[] message){
		DataInputStream in=new DataInputStream(new ByteArrayInputStream(message));
		StringBuilder text=new StringBuilder(channel+":");
		try{while(in.available()>0){text.append(" ").append(in.readUTF());}}catch(IOException e){e.printStackTrace();}
		print(text.toString());
	}
}

// Stand-in for a Bukkit world: blocks are air until the server places a sign.
package org.bukkit;

import java.util.HashMap;

import org.bukkit.block.Block;

public class World {
	private final String name;
	private final HashMap<String,Block> blocks=new HashMap<String,Block>();
	public World(String name){this.name=name;}
	public String getName(){return name;}
	public Block getBlockAt(Location l){
		String key=l.getBlockX()+" "+l.getBlockY()+" "+l.getBlockZ();
		if(!blocks.containsKey(key)){blocks.put(key,new Block(new Location(this,l.getBlockX(),l.getBlockY(),l.getBlockZ())));}
		return blocks.get(key);
	}
}

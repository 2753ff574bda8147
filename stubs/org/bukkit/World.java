// Stand-in for a Bukkit world: blocks are air until the server places a sign. The places of the
// signs are kept in the file that the server names, so that they stay after a restart.
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;

import org.bukkit.block.Block;

public class World {
	private final String name;
	private final HashMap<String,Block> blocks=new HashMap<String,Block>();
	private final File signs;
	public World(String name, File signs) throws IOException {
		this.name=name;this.signs=signs;
		if(signs.exists()){for(String key:Files.readAllLines(signs.toPath())){getBlockAt(location(key.split(" "))).setSign();}}
	}
	public String getName(){return name;}
	public Block getBlockAt(Location l){
		String key=key(l);
		if(!blocks.containsKey(key)){blocks.put(key,new Block(new Location(this,l.getBlockX(),l.getBlockY(),l.getBlockZ())));}
		return blocks.get(key);
	}
	/**
	 * Not in Bukkit; it also records the place in the signs file.
	 */
	public void placeSign(Location l) throws IOException {
		getBlockAt(l).setSign();
		Files.write(signs.toPath(),(key(l)+"\n").getBytes(),StandardOpenOption.CREATE,StandardOpenOption.APPEND);
	}
	/** "X Y Z" of the block at l. */
	public static String key(Location l){return l.getBlockX()+" "+l.getBlockY()+" "+l.getBlockZ();}
	private Location location(String[] xyz){
		return new Location(this,Integer.parseInt(xyz[0]),Integer.parseInt(xyz[1]),Integer.parseInt(xyz[2]));
	}
}

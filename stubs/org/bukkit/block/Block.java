// Stand-in for a Bukkit block: air, or a sign once placed.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.World;

public class Block {
	private final Location location;
	private boolean sign;
	public Block(Location location){this.location=location;}
	public void setSign(){sign=true;}
	/**
	 * Non-signs give the Block itself, not a BlockState.
	 */
	public Object getState(){return sign?new Sign():this;}
	public Location getLocation(){return location;}
	public World getWorld(){return location.getWorld();}
}

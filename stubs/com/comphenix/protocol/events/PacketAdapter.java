// Stand-in for ProtocolLib 4's PacketAdapter.
package com.comphenix.protocol.events;

import java.util.Arrays;
import java.util.List;

import org.bukkit.plugin.Plugin;

import com.comphenix.protocol.PacketType;

public abstract class PacketAdapter {
	private final List<PacketType> types;
	/**
	 * Ignores plugin and priority, which ProtocolLib keeps.
	 */
	public PacketAdapter(Plugin plugin, ListenerPriority priority, PacketType... types){this.types=Arrays.asList(types);}
	public List<PacketType> getTypes(){return types;}
	public void onPacketReceiving(PacketEvent event){}
}

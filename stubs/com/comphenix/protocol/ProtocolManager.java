// Stand-in for ProtocolLib 4's ProtocolManager: packets to a player are printed, a client's
// packets go to the listeners registered for their type.
package com.comphenix.protocol;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;

import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

public class ProtocolManager {
	private final List<PacketAdapter> listeners=new ArrayList<PacketAdapter>();
	public void addPacketListener(PacketAdapter listener){listeners.add(listener);}
	public PacketContainer createPacket(PacketType type){return new PacketContainer(type);}
	/**
	 * ProtocolLib sends the packet to the client; this sends nothing, only printing a line for the
	 * two sign-editor types.
	 */
	public void sendServerPacket(Player player, PacketContainer packet) throws InvocationTargetException {
		if(packet.getType()==PacketType.Play.Server.OPEN_SIGN_EDITOR||packet.getType()==PacketType.Play.Server.OPEN_SIGN_ENTITY){player.print("sign editor opened");}
	}
	public void receiveClientPacket(Player player, PacketContainer packet){
		for(PacketAdapter listener:new ArrayList<PacketAdapter>(listeners)){
			if(listener.getTypes().contains(packet.getType())){listener.onPacketReceiving(new PacketEvent(player,packet));}
		}
	}
}

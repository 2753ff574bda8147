// Stand-in for ProtocolLib 4's PacketType: the packets Main sends and listens to.
package com.comphenix.protocol;

public class PacketType {
	private final String name;
	private PacketType(String name){this.name=name;}
	public String toString(){return name;}
	public static class Play {
		public static class Client {
			public static final PacketType UPDATE_SIGN=new PacketType("UPDATE_SIGN");
		}
		public static class Server {
			public static final PacketType OPEN_SIGN_ENTITY=new PacketType("OPEN_SIGN_ENTITY");
			public static final PacketType OPEN_SIGN_EDITOR=new PacketType("OPEN_SIGN_EDITOR");
		}
	}
}

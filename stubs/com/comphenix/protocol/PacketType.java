// Stand-in for ProtocolLib 4's PacketType: the packets Main sends and listens to.
package com.comphenix.protocol;

public class PacketType {
	public static class Play {
		public static class Client {
			public static final PacketType UPDATE_SIGN=new PacketType();
		}
		public static class Server {
			public static final PacketType OPEN_SIGN_ENTITY=new PacketType();
			public static final PacketType OPEN_SIGN_EDITOR=new PacketType();
		}
	}
}

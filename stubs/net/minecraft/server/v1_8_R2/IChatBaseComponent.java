// Stand-in for the 1.8 server's chat component, for compiling only: the stand-in server is 1.12.
package net.minecraft.server.v1_8_R2;

public interface IChatBaseComponent {
	String c();
}

// Stand-in for ProtocolLib 4's listener priorities.
package com.comphenix.protocol.events;

public enum ListenerPriority { NORMAL }

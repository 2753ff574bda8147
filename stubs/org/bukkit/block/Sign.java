// Stand-in for Bukkit's sign block state.
package org.bukkit.block;

public class Sign {}

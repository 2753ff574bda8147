// Stand-in for Bukkit's Material: AIR, the only kind Main names; every other item id is OTHER.
package org.bukkit;

public enum Material { AIR, OTHER }

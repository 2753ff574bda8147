// Stand-in for the bStats 1 Metrics class that plug-ins keep in their own package; the
// statistics server is out of reach, so it sends nothing.
package me.obmevex.SignSelector;

import org.bukkit.plugin.Plugin;

public class Metrics {
	public Metrics(Plugin plugin){}
}

// Stand-in for the stats client the plug-in starts: its stats server can't be had, so it sends nothing.
package com.github.sellanix.personalhorses;

import java.io.IOException;

import org.bukkit.plugin.Plugin;

public class Metrics {
	public Metrics(Plugin plugin) throws IOException {
	}

	public boolean start() {
		PersonalHorses.console.info("[PersonalHorses] Metrics stand-in started; it sends nothing.");
		return true;
	}
}

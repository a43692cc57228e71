// Stand-in for the server's plug-in API: a command declared in plugin.yml.
package org.bukkit.command;

public class Command {
}

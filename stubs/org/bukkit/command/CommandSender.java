// Stand-in for the server's plug-in API: whoever types a command.
package org.bukkit.command;

public interface CommandSender {
}

// Stand-in for the Bukkit API's PlayerDropItemEvent; the stand-in server never fires it.
package org.bukkit.event.player;

public class PlayerDropItemEvent {
}

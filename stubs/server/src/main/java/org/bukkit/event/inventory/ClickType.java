// Stand-in for the Bukkit API's ClickType: which button clicked.
package org.bukkit.event.inventory;

public enum ClickType { LEFT, RIGHT }

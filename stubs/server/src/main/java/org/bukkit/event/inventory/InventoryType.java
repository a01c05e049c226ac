// Stand-in for the Bukkit API's InventoryType: kinds of inventories.
package org.bukkit.event.inventory;

public enum InventoryType { CHEST, DISPENSER, HOPPER, WORKBENCH, BREWING, PLAYER }

// Stand-in for the Bukkit API's Command: a named command.
package org.bukkit.command;

public abstract class Command {
    private final String name;
    private String usage;

    protected Command(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getUsage() {
        return usage;
    }

    public void setUsage(String usage) {
        this.usage = usage;
    }
}

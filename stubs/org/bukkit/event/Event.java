package org.bukkit.event;

// Stand-in for the Bukkit API, which no registry here serves: what happens on the server.
public abstract class Event {
}

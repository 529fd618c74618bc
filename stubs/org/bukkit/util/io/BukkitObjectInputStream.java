package org.bukkit.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

// Stand-in for the Bukkit API, which no registry here serves: reads what BukkitObjectOutputStream wrote.
public class BukkitObjectInputStream extends ObjectInputStream {
    public BukkitObjectInputStream(InputStream in) throws IOException {
        // Unlike Bukkit's constructor, this never enables object resolution.
        super(in);
    }
}

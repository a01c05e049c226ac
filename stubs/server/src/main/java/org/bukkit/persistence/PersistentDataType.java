// Stand-in for the Bukkit API's PersistentDataType: the kinds of values a container stores.
package org.bukkit.persistence;

public interface PersistentDataType<P, C> {
    PersistentDataType<Byte, Byte> BYTE = () -> Byte.class;
    PersistentDataType<String, String> STRING = () -> String.class;
    Class<C> getComplexType();
}

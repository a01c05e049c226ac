package dev.ua._klaidi4_.spacepvp.utils;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

public final class Colorize {

    private static final LegacyComponentSerializer AMPERSAND = LegacyComponentSerializer.builder()
            .character('&').hexColors().build();
    private static final LegacyComponentSerializer SECTION = LegacyComponentSerializer.builder()
            .hexColors().useUnusualXRepeatedCharacterHexFormat().build();

    private Colorize() {
    }

    /**
     * Reads {@code &} codes and {@code &#RRGGBB} colours.
     */
    public static Component parseLegacy(String text) {
        return AMPERSAND.deserialize(text);
    }

    /**
     * Turns {@code &} codes and {@code &#RRGGBB} colours into the {@code §} text that chat and item
     * names take.
     */
    public static String parseHEX(String text) {
        return SECTION.serialize(parseLegacy(text));
    }
}

package de.welnerex.veloport.core.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Job 20: every application type has a full list of loaded icons. */
class AppIconsTest {

    @Test
    void everyTypeHasLoadedIcons() {
        for (var type : AppIcons.Type.values()) {
            var icons = AppIcons.getApplicationIcons(type);
            assertFalse(icons.isEmpty(), type.name());
            icons.forEach(icon -> assertTrue(icon.getWidth(null) > 0, type.name()));
        }
    }
}

/*
 * Loads the built plugin and checks its saved config and op help. It then loads a copy whose
 * plugin.yml names a different author and checks that commands answer as non-functional and that
 * kills go unlogged.
 */
package com.lorroto.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class LorroToPluginTest extends PluginTestBase {

    @Test
    void loadsFromPluginYmlSavesItsConfigAndHelpsAnOp() throws Exception {
        String config = Files.readString(server.getPluginsFolder().toPath().resolve("LorroTo/config.yml"));
        assertTrue(config.contains("tracked-killers"));
        String help = type(op, "/vg help");
        assertTrue(help.contains("/vg reload"), help);
        assertTrue(help.contains("/vg villager replace <x> <y> <z>"), help);
        assertTrue(help.contains("/entitylog <x> <y> <z>"), help);
    }

    @Test
    void anotherAuthorInPluginYmlLeavesItNonFunctional() throws Exception {
        // root is the per-test temporary folder from PluginTestBase, so the copy is removed
        // afterwards.
        Path copy = Files.createDirectory(root.resolve("copy"));
        Files.writeString(copy.resolve("plugin.yml"),
                Files.readString(Path.of("target/classes/plugin.yml")).replace("TeamOakfield", "SomeoneElse"));
        Files.copy(Path.of("target/classes/config.yml"), copy.resolve("config.yml"));
        // Replaces the server, plugin and op set up before the test, so the steps that follow run
        // against the copy.
        start(copy.toFile());

        assertEquals("LorroTo is non-functional (integrity check failed).", type(op, "/vg help"));
        assertEquals("LorroTo is non-functional.", type(op, "/entitylog 0 64 0"));
        farmer(1, 64, 1).damage(20, op);
        assertTrue(plugin.getKillLogManager().getAllEntries().isEmpty());
    }
}

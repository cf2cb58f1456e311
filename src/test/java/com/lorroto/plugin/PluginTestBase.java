/*
 * Each test gets a fresh server in a JUnit temporary folder, the plugin loaded and enabled from
 * target/classes, one world and op Alex. Helpers spawn farmers, type commands, edit and reload
 * config.yml, and read webhook bodies as JSON. Call order matters: start runs first through
 * @BeforeEach, and useDiscord must follow it because editConfig types /vg reload as Alex. The
 * receiver that useDiscord opens is closed after each test.
 */
package com.lorroto.plugin;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import discord.DiscordStandIn;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.MerchantRecipe;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** Runs the plugin as the stand-in server loads it from target/classes, with an op player Alex at 0 64 0. */
abstract class PluginTestBase {
    /**
     * JUnit makes a new folder for each test and deletes it afterwards.
     */
    @TempDir Path root;
    Server server;
    LorroToPlugin plugin;
    World world;
    Player op;
    DiscordStandIn discord;

    @BeforeEach
    void start() throws Exception {
        // The path is relative to the working directory, and the build must already have put
        // plugin.yml and config.yml there.
        start(new File("target/classes"));
    }

    void start(File pluginSource) throws Exception {
        // Each call uses a new subfolder, so a second start in one test does not read the first
        // server's config.
        server = new Server(Files.createTempDirectory(root, "server").toFile());
        // The cast throws ClassCastException if the loaded main class is not LorroToPlugin.
        plugin = (LorroToPlugin) server.getPluginManager().loadPlugin(pluginSource);
        server.getPluginManager().enablePlugin(plugin);
        world = server.createWorld("world");
        op = player("Alex", 0, 64, 0);
        op.setOp(true);
    }

    @AfterEach
    void stopDiscord() {
        if (discord != null) discord.close();
    }

    Player player(String name, double x, double y, double z) {
        return world.addEntity(new Player(name), new Location(world, x, y, z));
    }

    Villager farmer(double x, double y, double z) {
        return world.spawn(new Location(world, x, y, z), Villager.class, v -> {
            v.setProfession(Villager.Profession.FARMER);
            // One emerald-for-wheat trade with 1 of its 16 uses spent; the tests read this result
            // and ingredient back from logs and respawns.
            MerchantRecipe trade = new MerchantRecipe(new ItemStack(Material.EMERALD), 1, 16, true, 2, 0.05f);
            trade.addIngredient(new ItemStack(Material.WHEAT));
            v.setRecipes(List.of(trade));
        });
    }

    /** A named taiga farmer, level 3 with 70 experience. */
    Villager veteran(double x, double y, double z) {
        Villager villager = farmer(x, y, z);
        villager.setVillagerType(Villager.Type.TAIGA);
        villager.setVillagerLevel(3);
        villager.setVillagerExperience(70);
        villager.setCustomName("Bob");
        return villager;
    }

    /** Types a command as the player; returns what it was sent meanwhile, colour codes aside. */
    String type(Player player, String line) {
        // Replies are counted from before dispatch, so only this command's output is returned.
        // Anything sent afterwards by an async task is missed.
        int before = player.getMessages().size();
        server.dispatchCommand(player, line);
        return text(player.getMessages().subList(before, player.getMessages().size()));
    }

    static String text(List<Component> messages) {
        return messages.stream().map(PlainTextComponentSerializer.plainText()::serialize)
                .map(s -> s.replaceAll("§[0-9a-fk-or]", "")).collect(Collectors.joining("\n"));
    }

    /** Replaces text in the saved config.yml, then /vg reload. */
    void editConfig(String from, String to) throws Exception {
        Path config = server.getPluginsFolder().toPath().resolve("LorroTo/config.yml");
        // String.replace changes every occurrence. If from is absent, the file is rewritten
        // unchanged and the reload still runs.
        Files.writeString(config, Files.readString(config).replace(from, to));
        type(op, "/vg reload");
    }

    /** Points both webhooks at a Discord stand-in. */
    void useDiscord() throws Exception {
        discord = new DiscordStandIn();
        editConfig("YOUR_WEBHOOK_HERE", discord.url());
    }

    /** The payloads received once every async task has ended; each must be valid JSON. */
    List<JsonObject> payloads() throws Exception {
        // Waits for async tasks so that webhook posts triggered by the last action are counted.
        server.getScheduler().awaitAsyncTasks();
        return discord.payloads().stream().map(p -> {
            try {
                return new Gson().getAdapter(JsonObject.class).fromJson(p);
            } catch (Exception e) {
                // Malformed JSON fails the test with the body in the message, rather than with an
                // unchecked parse error.
                throw new AssertionError("Invalid JSON: " + p, e);
            }
        }).collect(Collectors.toList());
    }

    /** Field name to value of a payload's embed. */
    static Map<String, String> fields(JsonObject payload) {
        Map<String, String> fields = new HashMap<>();
        // Reads only the first embed. A payload without embeds makes getAsJsonArray return null,
        // and this line then throws. A repeated field name keeps its last value.
        for (JsonElement f : payload.getAsJsonArray("embeds").get(0).getAsJsonObject().getAsJsonArray("fields")) {
            fields.put(f.getAsJsonObject().get("name").getAsString(), f.getAsJsonObject().get("value").getAsString());
        }
        return fields;
    }
}

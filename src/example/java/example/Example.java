/*
 * Starts a server in a temporary folder, loads and enables the plugin from the argument, and puts
 * an op player beside a level-3 farmer in one world. The webhook placeholder in the saved
 * config.yml is replaced with the local receiver's URL and applied with /vg reload before the
 * kill, so the death alert has somewhere to go. Each typed line goes through type, which
 * dispatches it and then calls printNew. printNew keeps two static counters between calls, so it
 * skips output it has already printed.
 */
package example;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import discord.DiscordStandIn;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.MerchantRecipe;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Runs LorroTo on the Paper stand-in: a player kills a farmer villager, then each line of standard
 * input is typed by that player as a command. Prints what the player is sent and what Discord gets.
 * Argument: the plugin folder or jar (default target/classes).
 */
public class Example {
    public static void main(String[] args) throws Exception {
        // try-with-resources stops the local HTTP receiver when main ends, including when a step
        // throws.
        try (DiscordStandIn discord = new DiscordStandIn()) {
            Server server = new Server(Files.createTempDirectory("lorroto-server").toFile());
            JavaPlugin plugin = server.getPluginManager().loadPlugin(new File(args.length > 0 ? args[0] : "target/classes"));
            server.getPluginManager().enablePlugin(plugin);

            World world = server.createWorld("world");
            Player player = world.addEntity(new Player("Steve"), new Location(world, 12, 64, 10));
            player.setOp(true);

            Path config = server.getPluginsFolder().toPath().resolve("LorroTo/config.yml");
            // Files.readString throws if saveDefaultConfig in onEnable left no file here;
            // String.replace swaps every occurrence of the placeholder.
            Files.writeString(config, Files.readString(config).replace("YOUR_WEBHOOK_HERE", discord.url()));
            type(server, player, discord, "/vg reload");

            Villager farmer = world.spawn(new Location(world, 10, 64, 10), Villager.class, v -> {
                v.setProfession(Villager.Profession.FARMER);
                v.setVillagerLevel(3);
                v.setVillagerExperience(70);
                // The MerchantRecipe arguments are, in order: result, uses (2), max uses (16),
                // experience reward, villager experience (2) and price multiplier; the wheat
                // ingredient is added on the next line.
                MerchantRecipe trade = new MerchantRecipe(new ItemStack(Material.EMERALD), 2, 16, true, 2, 0.05f);
                trade.addIngredient(new ItemStack(Material.WHEAT));
                v.setRecipes(List.of(trade));
            });
            ItemStack sword = new ItemStack(Material.DIAMOND_SWORD);
            sword.getItemMeta().addEnchant(Enchantment.SHARPNESS, 5);
            player.getInventory().setItemInMainHand(sword);
            System.out.println("> Steve kills the farmer at 10 64 10 with a diamond sword");
            // The tests kill a villager the same way, with 20 damage and a player as the source,
            // and the log then names that player as the killer.
            farmer.damage(20, player);
            printNew(server, player, discord);

            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            // Reading stops at end of input. A blank line is skipped because it would split to one
            // empty word that names no command, which would draw the unknown-command reply.
            for (String line; (line = in.readLine()) != null; ) {
                if (!line.isBlank()) type(server, player, discord, line);
            }
        }
    }

    /**
     * Counts of the player messages and Discord payloads already printed. Both start at 0 and only
     * move forward, to the list sizes at the end of each printNew.
     */
    private static int seenMessages, seenPayloads;

    private static void type(Server server, Player player, DiscordStandIn discord, String line) throws InterruptedException {
        System.out.println("> " + line);
        server.dispatchCommand(player, line);
        printNew(server, player, discord);
    }

    /** Prints what reached the player and Discord since the last call. */
    private static void printNew(Server server, Player player, DiscordStandIn discord) throws InterruptedException {
        // Waits for the scheduler's async tasks first, so a webhook POST started by the last
        // command is in payloads before the lists are read.
        server.getScheduler().awaitAsyncTasks();
        for (Component message : player.getMessages().subList(seenMessages, player.getMessages().size())) {
            // Strips section-sign colour and format codes left in the plain text, so "§aReplaced"
            // becomes "Replaced".
            String text = PlainTextComponentSerializer.plainText().serialize(message).replaceAll("§[0-9a-fk-or]", "");
            // A clickable message also shows its click value, such as /vg villager replace 10 64
            // 10 from an /entitylog listing.
            System.out.println(message.clickEvent() == null ? text : text + "   [click: " + message.clickEvent().value() + "]");
        }
        seenMessages = player.getMessages().size();
        for (String payload : discord.payloads().subList(seenPayloads, discord.payloads().size())) {
            System.out.println("Discord received: " + payload);
        }
        seenPayloads = discord.payloads().size();
    }
}

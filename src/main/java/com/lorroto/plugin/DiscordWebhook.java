/*
 * Turns a villager kill record or an ominous bottle event into a Discord webhook JSON body and
 * POSTs it. Each alert method reads its own config section for the URL, labels, color and image
 * links. It builds field, footer, optional thumbnail and embed strings, wraps them in a payload
 * with the username and optional avatar, and passes the result to sendPayload. Every configured or
 * recorded string goes through escapeJson before it is placed inside quotes. Both alerts share the
 * field, escapeJson and sendPayload helpers, and a send failure ends in a logged warning rather
 * than an exception.
 */
package com.lorroto.plugin;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.bukkit.Location;
import org.bukkit.configuration.file.FileConfiguration;

public class DiscordWebhook {
    /**
     * Supplies the current config on each send and the logger used for send failures.
     */
    private final LorroToPlugin plugin;

    public DiscordWebhook(LorroToPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Reads every death-webhook setting again on each call rather than caching it, so the values
     * in use are whatever the plugin's config holds at that moment.
     */
    public void sendVillagerDeathAlert(KillLogEntry entry) {
        FileConfiguration cfg = plugin.getConfig();
        String webhookUrl = cfg.getString("death-webhook.url", "");
        // An unset, empty or placeholder URL turns this alert off without a message, and nothing
        // is built or sent.
        if (webhookUrl == null || webhookUrl.isEmpty() || webhookUrl.contains("YOUR_WEBHOOK_HERE")) return;

        String username = cfg.getString("death-webhook.username", "LorroTo | Death Log");
        String avatarUrl = cfg.getString("death-webhook.avatar-url", "");
        // The color is written into the JSON as a plain decimal integer, so the default 0xFF0000
        // is sent as 16711680.
        int color = cfg.getInt("death-webhook.color", 0xFF0000);

        String title = cfg.getString("death-webhook.title", "Villager Killed!");
        String description = cfg.getString("death-webhook.description", "A villager has been killed on the server.");
        String thumbnailUrl = cfg.getString("death-webhook.thumbnail-url", "");
        String footerText = cfg.getString("death-webhook.footer-text", "LorroTo");
        String footerIconUrl = cfg.getString("death-webhook.footer-icon-url", "");

        String fieldKiller = cfg.getString("death-webhook.field-killer", "Killer");
        String fieldWeapon = cfg.getString("death-webhook.field-weapon", "Weapon Used");
        String fieldCause = cfg.getString("death-webhook.field-cause", "Cause of Death");
        String fieldKillerCoords = cfg.getString("death-webhook.field-killer-coords", "Killer Coordinates");
        String fieldVillagerCoords = cfg.getString("death-webhook.field-villager-coords", "Villager Coordinates");
        String fieldRaidTrigger = cfg.getString("death-webhook.field-raid-trigger", "Raid Triggered By");

        // The (int) casts drop the fraction toward zero, so x = -12.8 prints as -12 and 64.9
        // prints as 64.
        String villagerCoords = (int) entry.getX() + ", " + (int) entry.getY() + ", " + (int) entry.getZ() + " [" + entry.getWorld() + "]";
        String killerCoords = (int) entry.getKillerX() + ", " + (int) entry.getKillerY() + ", " + (int) entry.getKillerZ();

        // The fields are joined by hand: every append except the last adds a trailing comma, and
        // the optional fields below add a leading one, so the array never gets a leading or
        // doubled comma.
        StringBuilder fields = new StringBuilder();
        fields.append(field(fieldKiller, entry.getKillerName(), true)).append(",");
        fields.append(field(fieldWeapon, entry.getWeapon(), true)).append(",");
        fields.append(field(fieldCause, entry.getCause(), true)).append(",");
        fields.append(field(fieldKillerCoords, killerCoords, true)).append(",");
        fields.append(field(fieldVillagerCoords, villagerCoords, true));

        // The raid-trigger and suspect fields are added only when non-empty, and they are not
        // inline, so Discord gives each one a full row.
        if (entry.getRaidTrigger() != null && !entry.getRaidTrigger().isEmpty()) {
            fields.append(",").append(field(fieldRaidTrigger, entry.getRaidTrigger(), false));
        }
        if (entry.getSuspectPlayers() != null && !entry.getSuspectPlayers().isEmpty()) {
            String fieldSuspect = cfg.getString("death-webhook.field-suspect-players", "Suspicious Players Nearby");
            fields.append(",").append(field(fieldSuspect, entry.getSuspectPlayers(), false));
        }

        // When no footer icon is configured, icon_url is left out entirely instead of being sent
        // empty.
        String footer = "{\"text\":\"" + escapeJson(footerText) + "\"" +
            (footerIconUrl.isEmpty() ? "" : ",\"icon_url\":\"" + escapeJson(footerIconUrl) + "\"") + "}";

        // The string starts with its own comma because it follows the footer member; an empty
        // string means the payload has no thumbnail key.
        String thumbnail = thumbnailUrl.isEmpty() ? "" :
            ",\"thumbnail\":{\"url\":\"" + escapeJson(thumbnailUrl) + "\"}";

        String embed = "{" +
            "\"title\":\"" + escapeJson(title) + "\"," +
            "\"description\":\"" + escapeJson(description) + "\"," +
            "\"color\":" + color + "," +
            "\"fields\":[" + fields + "]," +
            "\"footer\":" + footer +
            thumbnail +
            "}";

        // The avatar member carries its own trailing comma, so leaving it out puts the username
        // member directly before embeds.
        String payload = "{" +
            "\"username\":\"" + escapeJson(username) + "\"," +
            (avatarUrl.isEmpty() ? "" : "\"avatar_url\":\"" + escapeJson(avatarUrl) + "\",") +
            "\"embeds\":[" + embed + "]" +
            "}";

        sendPayload(webhookUrl, payload);
    }

    /**
     * Follows the same build-and-send path as the death alert, but uses an author block in place
     * of a title and description, and takes the player, world, count and location straight from
     * the caller.
     */
    public void sendOminousBottleAlert(String playerName, String world, int villagerCount, Location loc) {
        FileConfiguration cfg = plugin.getConfig();
        String webhookUrl = cfg.getString("ominous-webhook.url", "");
        if (webhookUrl == null || webhookUrl.isEmpty() || webhookUrl.contains("YOUR_WEBHOOK_HERE")) return;

        String username = cfg.getString("ominous-webhook.username", "LorroTo | Raid Detector");
        String avatarUrl = cfg.getString("ominous-webhook.avatar-url", "");
        int color = cfg.getInt("ominous-webhook.color", 0x6A04CA);

        String authorName = cfg.getString("ominous-webhook.author-name", "Ominous Bottle Consumed");
        String authorIconUrl = cfg.getString("ominous-webhook.author-icon-url", "");
        String thumbnailUrl = cfg.getString("ominous-webhook.thumbnail-url", "");
        String footerText = cfg.getString("ominous-webhook.footer-text", "LorroTo");
        String footerIconUrl = cfg.getString("ominous-webhook.footer-icon-url", "");

        String fieldPlayer = cfg.getString("ominous-webhook.field-player", "Player");
        String fieldWorld = cfg.getString("ominous-webhook.field-world", "World");
        String fieldVillagers = cfg.getString("ominous-webhook.field-villagers", "Villagers Nearby");
        String fieldLocation = cfg.getString("ominous-webhook.field-location", "Location");

        // Only truncated block coordinates are sent, because the world is reported in its own
        // field.
        String coords = (int) loc.getX() + ", " + (int) loc.getY() + ", " + (int) loc.getZ();

        StringBuilder fields = new StringBuilder();
        fields.append(field(fieldPlayer, playerName, true)).append(",");
        fields.append(field(fieldWorld, world, true)).append(",");
        fields.append(field(fieldVillagers, String.valueOf(villagerCount), true)).append(",");
        fields.append(field(fieldLocation, coords, false));

        String author = "{\"name\":\"" + escapeJson(authorName) + "\"" +
            (authorIconUrl.isEmpty() ? "" : ",\"icon_url\":\"" + escapeJson(authorIconUrl) + "\"") + "}";

        String footer = "{\"text\":\"" + escapeJson(footerText) + "\"" +
            (footerIconUrl.isEmpty() ? "" : ",\"icon_url\":\"" + escapeJson(footerIconUrl) + "\"") + "}";

        String thumbnail = thumbnailUrl.isEmpty() ? "" :
            ",\"thumbnail\":{\"url\":\"" + escapeJson(thumbnailUrl) + "\"}";

        String embed = "{" +
            "\"author\":" + author + "," +
            "\"color\":" + color + "," +
            "\"fields\":[" + fields + "]," +
            "\"footer\":" + footer +
            thumbnail +
            "}";

        String payload = "{" +
            "\"username\":\"" + escapeJson(username) + "\"," +
            (avatarUrl.isEmpty() ? "" : "\"avatar_url\":\"" + escapeJson(avatarUrl) + "\",") +
            "\"embeds\":[" + embed + "]" +
            "}";

        sendPayload(webhookUrl, payload);
    }

    /**
     * Builds one embed field object; inline true lets Discord place the field beside its
     * neighbours.
     */
    private String field(String name, String value, boolean inline) {
        return "{\"name\":\"" + escapeJson(name) + "\",\"value\":\"" + escapeJson(value) + "\",\"inline\":" + inline + "}";
    }

    /**
     * A null becomes an empty string. Backslashes are escaped first so the backslashes added for
     * quotes and control characters are not doubled, e.g. say "hi" becomes say \"hi\".
     */
    private String escapeJson(String s) {
        if (s == null) return "";
        return s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r").replace("\t", "\\t");
    }

    /**
     * Opens a new connection for each alert on the caller's thread, which waits up to 5 s to
     * connect and up to 5 s for each read.
     */
    private void sendPayload(String webhookUrl, String payload) {
        try {
            URL url = new URL(webhookUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setDoOutput(true);
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);

            // Try-with-resources closes the stream, so the whole body is written before the
            // response code is requested.
            try (OutputStream os = conn.getOutputStream()) {
                os.write(payload.getBytes(StandardCharsets.UTF_8));
            }

            // getResponseCode waits for the status line; a non-2xx code is only logged and is not
            // retried.
            int responseCode = conn.getResponseCode();
            if (responseCode < 200 || responseCode >= 300) {
                plugin.getLogger().warning("Discord webhook returned HTTP " + responseCode);
            }
        } catch (Exception e) {
            plugin.getLogger().warning("Failed to send Discord webhook: " + e.getMessage());
        }
    }
}

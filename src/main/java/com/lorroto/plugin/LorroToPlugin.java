/*
 * On enable, saves the default config and checks plugin.yml's name and author list once. It then
 * creates one of each manager and passes itself to the two command executors and three listeners.
 * Those read the managers and the check result through the getters.
 */
package com.lorroto.plugin;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Main class: wires the kill log, inspect mode, raid tracking and Discord alerts to the commands
 * and listeners.
 */
public class LorroToPlugin extends JavaPlugin {
    private KillLogManager killLogManager;
    private InspectManager inspectManager;
    private RaidTracker raidTracker;
    private DiscordWebhook discordWebhook;
    /**
     * Set only in onEnable; reloadLorroTo does not recompute it.
     */
    private boolean tampered;

    @Override
    public void onEnable() {
        // Writes the bundled config.yml only when none exists, so edits made on disk are kept
        // across restarts.
        saveDefaultConfig();

        // The plugin stays enabled when the check fails; every command and listener then answers
        // as non-functional.
        tampered = !"LorroTo".equals(getDescription().getName())
                || !getDescription().getAuthors().contains("TeamOakfield");
        if (tampered) {
            getLogger().severe("Integrity check failed: plugin.yml does not name LorroTo by TeamOakfield. LorroTo is non-functional.");
        }

        // The managers are built even when the check failed, so the getters do not return null
        // after onEnable.
        killLogManager = new KillLogManager(this);
        inspectManager = new InspectManager();
        raidTracker = new RaidTracker();
        discordWebhook = new DiscordWebhook(this);

        getCommand("vg").setExecutor(new VgCommand(this));
        getCommand("entitylog").setExecutor(new EntityLogCommand(this));

        getServer().getPluginManager().registerEvents(new VillagerDeathListener(this), this);
        getServer().getPluginManager().registerEvents(new InspectListener(this), this);
        getServer().getPluginManager().registerEvents(new OminousBottleListener(this), this);
    }

    public void reloadLorroTo() {
        // Rereads config.yml only; the managers are not recreated and keep their state.
        reloadConfig();
    }

    public boolean isTampered() { return tampered; }
    public KillLogManager getKillLogManager() { return killLogManager; }
    public InspectManager getInspectManager() { return inspectManager; }
    public RaidTracker getRaidTracker() { return raidTracker; }
    public DiscordWebhook getDiscordWebhook() { return discordWebhook; }
}

package com.mathworks.addon_updates.example;

import com.mathworks.addon_updates.Updates;
import com.mathworks.addons_common.InstalledAddon;
import com.mathworks.addons_common.UpdateMetadata;
import com.mathworks.addons_common.notificationframework.InstalledAddOnsCache;

/**
 * Plays the Add-On Manager at start-up: each argument is an installed add-on, identifier:version:type[:name].
 * It caches them, initializes {@link Updates} with them and prints the updates that the UI would offer.
 */
public final class ListUpdates
{
    public static void main(final String[] args)
    {
        final InstalledAddon[] installedAddons = new InstalledAddon[args.length];
        for (int i = 0; i < args.length; i++) {
            final String[] fields = args[i].split(":", 4);
            installedAddons[i] = new InstalledAddon(fields[0], fields.length > 3 ? fields[3] : fields[0], fields[1], fields[2], null);
            InstalledAddOnsCache.getInstance().addInstalledAddon(installedAddons[i]);
        }

        new Updates().initialize(installedAddons);

        final UpdateMetadata[] updates = Updates.getLatest();
        if (updates.length == 0) {
            System.out.println("No updates available");
        }
        for (final UpdateMetadata update : updates) {
            System.out.println(update);
        }
    }
}

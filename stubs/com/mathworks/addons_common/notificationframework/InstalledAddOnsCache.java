// Stand-in for the Add-On Manager (host program): the add-ons it has found installed.
package com.mathworks.addons_common.notificationframework;

import com.mathworks.addons_common.InstalledAddon;
import com.mathworks.addons_common.exceptions.IdentifierNotFoundException;
import com.mathworks.addons_common.exceptions.MultipleVersionsFoundException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

public final class InstalledAddOnsCache
{
    private static final InstalledAddOnsCache INSTANCE = new InstalledAddOnsCache();

    // [add-on identifier, [version, installed add-on]]
    private final Map<String, Map<String, InstalledAddon>> installedAddons = new ConcurrentHashMap<>();

    private InstalledAddOnsCache()
    {
    }

    public static InstalledAddOnsCache getInstance()
    {
        return INSTANCE;
    }

    /**
     * Caches an installed add-on; the host calls it for each add-on it finds.
     */
    public void addInstalledAddon(@NotNull final InstalledAddon installedAddon)
    {
        installedAddons.computeIfAbsent(installedAddon.getIdentifier(), identifier -> new ConcurrentHashMap<>())
            .put(installedAddon.getVersion(), installedAddon);
    }

    @NotNull
    public InstalledAddon retrieveAddOnWithIdentifier(@NotNull final String identifier)
        throws IdentifierNotFoundException, MultipleVersionsFoundException
    {
        final Map<String, InstalledAddon> versions = installedAddons.get(identifier);
        if (versions == null) {
            throw new IdentifierNotFoundException(identifier);
        }
        if (versions.size() > 1) {
            throw new MultipleVersionsFoundException(identifier);
        }
        return versions.values().iterator().next();
    }
}

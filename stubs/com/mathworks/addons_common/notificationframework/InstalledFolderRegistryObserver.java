// Stand-in for the Add-On Manager (host program): what it tells its observers when add-ons come and go.
package com.mathworks.addons_common.notificationframework;

import com.mathworks.addons_common.InstalledAddon;

import org.jetbrains.annotations.NotNull;

public interface InstalledFolderRegistryObserver
{
    void folderAdded(@NotNull InstalledAddon installedAddon);

    void folderRemoved(@NotNull InstalledAddon installedAddon);

    void refresh(@NotNull InstalledAddon[] installedAddons);
}

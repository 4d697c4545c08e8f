package com.mathworks.addon_updates;

import com.mathworks.addons_common.InstalledAddon;
import com.mathworks.addons_common.UpdateMetadata;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/**
 * The UpdatesRetriever generic interface specifies the behavior of any retriever that retrieves
 * updates for a specific type of add-on.
 */
interface UpdatesRetriever {

    /**
     * Retrieves the latest updates for add-ons.
     *
     * @param installedAddons a set of installed add-ons
     * @return a Collection of latest available add-on updates
     */
    Collection<UpdateMetadata> getLatestUpdatesForAddOns(@NotNull InstalledAddon[] installedAddons);
}

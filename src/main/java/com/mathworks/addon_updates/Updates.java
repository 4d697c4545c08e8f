package com.mathworks.addon_updates;

import com.mathworks.addons_common.InstalledAddon;
import com.mathworks.addons_common.UpdateMetadata;
import com.mathworks.addons_common.exceptions.IdentifierNotFoundException;
import com.mathworks.addons_common.exceptions.MultipleVersionsFoundException;
import com.mathworks.addons_common.notificationframework.InstalledFolderRegistryObserver;
import com.mathworks.addons_common.notificationframework.UINotifierRegistry;
import com.mathworks.addons_common.util.MatlabPlatformUtil;
import com.mathworks.instutil.VersionUtils;
import com.mathworks.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.jetbrains.annotations.NotNull;

/**
 * The Updates class maintains the available updates and notifies UI of any
 * changes in updates.
 */
public final class Updates implements InstalledFolderRegistryObserver {


    // A set of available updates, with each entry of the format
    // [add-on identifier, [installed add-on versions, latest available update metadata]].
    private static Map<String, InstalledVersionsAndLatestAvailableUpdateMetadata> updatesStore =
            Collections.synchronizedMap(new HashMap<String, InstalledVersionsAndLatestAvailableUpdateMetadata>());


    /**
     * Initializes add-on updates.
     * @param installedAddons
     */
    public synchronized void initialize(@NotNull InstalledAddon[] installedAddons) {
        // With nothing installed, the store is left as it is. After refresh it is already empty.
        if (installedAddons.length == 0) {
            return;
        }

        initializeStoreWithCommunityAddOnUpdates(installedAddons);
    }


    /**
     * Queries every updates retriever for the latest updates of the installed community add-ons
     * and stores each update together with the installed versions of its add-on.
     *
     * @param installedAddons installed add-ons
     */
    private void initializeStoreWithCommunityAddOnUpdates(@NotNull InstalledAddon[] installedAddons) {
        Set<UpdateMetadata> latestUpdateMetadatas = new HashSet<>();
        Map<String, TreeSet<InstalledAddon>> identifierInstalledAddOnsMap =
                constructIdentifierInstalledAddOnsMapForCommunityAddOnsOnly(installedAddons);

        // Every retriever is asked about the same array: only the newest installed version of each
        // community add-on.
        for (UpdatesRetriever updatesRetriever : getUpdateRetrievers()) {
            Collection<UpdateMetadata> updateMetadatas =
                    updatesRetriever.getLatestUpdatesForAddOns(getLatestInstalledVersionsOfAddOns(identifierInstalledAddOnsMap));
            // Merging into a set keeps equal metadata from different retrievers only once.
            latestUpdateMetadatas.addAll(updateMetadatas);
        }

        // If several metadata objects share an identifier, the one iterated last wins, and HashSet
        // order is not defined.
        for (UpdateMetadata updateMetadata : latestUpdateMetadatas) {
            String addOnIdentifier = updateMetadata.getIdentifier();
            // Each returned identifier must be a key of the map, because
            // getInstalledVersionNumbers iterates the set it is given.
            Set<String> installedVersions = getInstalledVersionNumbers(identifierInstalledAddOnsMap.get(addOnIdentifier));
            InstalledVersionsAndLatestAvailableUpdateMetadata installedVersionsAndLatestAvailableUpdateMetadata =
                    new InstalledVersionsAndLatestAvailableUpdateMetadata(installedVersions, updateMetadata);
            updatesStore.put(addOnIdentifier, installedVersionsAndLatestAvailableUpdateMetadata);
        }
    }


    /**
     * {@inheritDoc}
     *
     * @param installedAddon
     */
    @Override
    public synchronized void folderAdded(@NotNull InstalledAddon installedAddon) {
        // Order matters: the second check reads the store after this call has either removed the
        // entry or recorded the new version.
        addInstalledAddonToMapAndNotifyUI(installedAddon);
        sendRemoveUpdateNotificationIfLatestVersionInstalled(installedAddon.getIdentifier());
    }


    /**
     * {@inheritDoc}
     *
     * @param installedAddon
     */
    @Override
    public synchronized void folderRemoved(@NotNull InstalledAddon installedAddon) {
        removeUpdateAndNotifyObserversAfterFolderRemoved(installedAddon);
    }


    /**
     * {@inheritDoc}
     *
     * @param installedAddons
     */
    @Override
    public synchronized void refresh(@NotNull InstalledAddon[] installedAddons) {
        // The store is cleared first so that entries for add-ons no longer installed do not
        // survive re-initialization. The UI is notified only after the store is rebuilt.
        updatesStore.clear();
        initialize(installedAddons);
        UINotifierRegistry.notifyRefreshUpdates(getLatest());
    }


    /**
     * Returns a set of installed version numbers for the add-on.
     *
     * @param installedAddonVersions add-on version numbers
     * @return the installed version numbers
     */
    private Set<String> getInstalledVersionNumbers(Set<InstalledAddon> installedAddonVersions) {
        // Duplicate version strings collapse into one entry.
        Set<String> installedVersions = new HashSet<>();

        for (InstalledAddon installedAddon : installedAddonVersions) {
            installedVersions.add(installedAddon.getVersion());
        }

        return installedVersions;
    }


    /**
     * Stores all community add-on versions installed to disk in a Map with each entry of the form
     * [add-on identifier, TreeSet[installed add-on versions]], with installed add-on versions
     * sorted in descending order.
     *
     * @param installedAddons
     * @return a Map with the below style entry for each add-on
     * [add-on identifier, TreeSet[installed add-on versions]], sorted in descending order.
     */
    Map<String, TreeSet<InstalledAddon>> constructIdentifierInstalledAddOnsMapForCommunityAddOnsOnly
    (@NotNull InstalledAddon[] installedAddons) {
        Map<String, TreeSet<InstalledAddon>> identifierInstalledAddOnsMap = new HashMap<>();

        for (InstalledAddon installedAddon : installedAddons) {
            final String addonType = installedAddon.getType();
            // Support packages, products and mock add-ons get no entry here. Support package
            // updates are added to the store by getLatest instead.
            if (addonType.equals("support_package") || addonType.equals("product")
                    || addonType.equals("mock")) {
                continue;
            } else {
                if (identifierInstalledAddOnsMap.containsKey(installedAddon.getIdentifier())) {
                    TreeSet<InstalledAddon> sortedInstalledAddOnVersions = identifierInstalledAddOnsMap
                            .get(installedAddon.getIdentifier());
                    sortedInstalledAddOnVersions.add(installedAddon);
                } else {
                    TreeSet<InstalledAddon> sortedInstalledAddOnVersions = new TreeSet<>(new Comparator<InstalledAddon>() {
                        @Override
                        public int compare(InstalledAddon installedAddon1, InstalledAddon installedAddon2) {
                            // The arguments are swapped so that the set sorts newest version
                            // first. Entries whose versions compare as equal count as one, so a
                            // second folder with the same version is not kept.
                            return VersionUtils.compareVersionNumbers(installedAddon2.getVersion(), installedAddon1.getVersion());
                        }
                    });
                    sortedInstalledAddOnVersions.add(installedAddon);
                    identifierInstalledAddOnsMap.put(installedAddon.getIdentifier(), sortedInstalledAddOnVersions);
                }
            }
        }

        return identifierInstalledAddOnsMap;
    }


    /**
     * Extract the latest installed version from each entry in the Map and return an array of add-ons.
     *
     * @param installedAddOns Map with each entry being of the form
     *                        [add-on identifier, TreeSet[installed add-on versions]]
     *                        with add-on versions sorted in descending order.
     * @return an array with the latest installed version of each entry of the Map
     */
    private InstalledAddon[] getLatestInstalledVersionsOfAddOns(@NotNull Map<String, TreeSet<InstalledAddon>> installedAddOns) {
        Collection<InstalledAddon> installedAddonCollection = new ArrayList<>();

        for (Map.Entry<String, TreeSet<InstalledAddon>> installedAddOnEntry : installedAddOns.entrySet()) {
            TreeSet<InstalledAddon> sortedInstalledAddOnVersions = installedAddOnEntry.getValue();
            // Since the set is sorted newest first, first() is the highest installed version. Each
            // set holds at least one add-on because it is created with its first element.
            InstalledAddon installedAddon = sortedInstalledAddOnVersions.first();
            installedAddonCollection.add(installedAddon);
        }

        return installedAddonCollection.toArray(new InstalledAddon[installedAddonCollection.size()]);
    }


    /**
     * If an add-on is removed and an update for an older version of the add-on is available, then
     * the update is sent to observers. If there are no installed versions of the add-on
     * currently installed then the update is removed.
     *
     * @param removedAddOn removed add-on
     */
    private void removeUpdateAndNotifyObserversAfterFolderRemoved(@NotNull InstalledAddon removedAddOn) {
        if (updatesStore.containsKey(removedAddOn.getIdentifier())) {
            InstalledVersionsAndLatestAvailableUpdateMetadata installedVersionsAndLatestAvailableUpdateMetadata =
                    updatesStore.get(removedAddOn.getIdentifier());
            UpdateMetadata latestUpdateMetadata = installedVersionsAndLatestAvailableUpdateMetadata.getUpdateMetadata();
            installedVersionsAndLatestAvailableUpdateMetadata.removeVersion(removedAddOn.getVersion());

            // The removed version was at or above the stored update's version. Any older versions
            // still installed may now need that update again.
            if (VersionUtils.compareVersionNumbers(removedAddOn.getVersion(), latestUpdateMetadata.getVersion()) >= 0) {
                if (!installedVersionsAndLatestAvailableUpdateMetadata.hasInstalledVersions()) {
                    updatesStore.remove(removedAddOn.getIdentifier());
                    UINotifierRegistry.notifyRemoveUpdate(removedAddOn.getIdentifier());
                } else if (!installedVersionsAndLatestAvailableUpdateMetadata.isLatestUpdateInstalled()) {
                    // Versions remain but none of them is the latest update, so the update is
                    // shown again.
                    UINotifierRegistry.notifyAddUpdate(latestUpdateMetadata);
                }
            } else if (!installedVersionsAndLatestAvailableUpdateMetadata.hasInstalledVersions()) {
                updatesStore.remove(removedAddOn.getIdentifier());
                UINotifierRegistry.notifyRemoveUpdate(removedAddOn.getIdentifier());
            }
        }
    }


    /**
     * Returns an array of all available updates.
     *
     * @return array with available updates
     */
    @NotNull
    public static synchronized UpdateMetadata[] getLatest() {
        // Support package updates are fetched only outside MATLAB Online. On every call they
        // overwrite the store entries with the same identifier.
        if (!MatlabPlatformUtil.isMatlabOnline()) {
            addSupportPackageUpdatesToStore();
        }

        Set<UpdateMetadata> updateMetadatas = new HashSet<>();
        // A synchronized map must be locked by hand while its views are iterated; its own lock
        // covers only single calls.
        synchronized (updatesStore) {
            for (InstalledVersionsAndLatestAvailableUpdateMetadata installedVersionsAndLatestAvailableUpdateMetadata : updatesStore.values()) {
                // Only updates whose latest version is not yet installed are returned.
                if (!installedVersionsAndLatestAvailableUpdateMetadata.isLatestUpdateInstalled()) {
                    updateMetadatas.add(installedVersionsAndLatestAvailableUpdateMetadata.getUpdateMetadata());
                }
            }
        }

        return updateMetadatas.toArray(new UpdateMetadata[updateMetadatas.size()]);
    }


    private static void addSupportPackageUpdatesToStore() {
        SupportPackageUpdatesRetriever supportPackageUpdatesRetriever =
                new SupportPackageUpdatesRetriever();
        Collection<SupportPackageUpdateMetadata> supportPackageUpdates =
                supportPackageUpdatesRetriever.getLatestUpdatesForAddOns();

        for (SupportPackageUpdateMetadata supportPackageUpdateMetadata : supportPackageUpdates) {
            try {
                Set<String> installedSupportPackageVersions = new HashSet<>();
                // Each support package is tracked with a single installed version.
                installedSupportPackageVersions.add(supportPackageUpdateMetadata.getInstalledVersion());
                UpdateMetadata latestAvailableUpdateMetadata =
                        supportPackageUpdateMetadata.toUpdateMetadata();
                InstalledVersionsAndLatestAvailableUpdateMetadata installedVersionsAndLatestAvailableUpdateMetadata =
                        new InstalledVersionsAndLatestAvailableUpdateMetadata(installedSupportPackageVersions,
                                latestAvailableUpdateMetadata);
                updatesStore.put(supportPackageUpdateMetadata.getIdentifier(),
                        installedVersionsAndLatestAvailableUpdateMetadata);
            } catch (IdentifierNotFoundException | MultipleVersionsFoundException ex) {
                // A package whose metadata cannot be converted is logged and skipped, and the rest
                // are still stored.
                Log.logException(ex);
            }
        }
    }


    /**
     * Adds the installed add-on to the Map and notifies UI to remove update if the add-on is installed
     * at a version equal to or newer than that corresponding to the stored update metadata.
     *
     * @param installedAddon installed add-on
     */
    private void addInstalledAddonToMapAndNotifyUI(@NotNull InstalledAddon installedAddon) {
        final String identifier = installedAddon.getIdentifier();
        if (updatesStore.containsKey(identifier)) {
            InstalledVersionsAndLatestAvailableUpdateMetadata installedVersionsAndLatestAvailableUpdateMetadata
                    = updatesStore.get(identifier);
            // The entry is dropped and its update withdrawn unless the stored update's version
            // compares as 1 (newer) against this version. For example, update 2.0 with 2.0 or 2.1
            // installed removes it, while 1.5 installed is added to the tracked versions.
            if (VersionUtils.compareVersionNumbers(installedVersionsAndLatestAvailableUpdateMetadata.getUpdateMetadata().getVersion(),
                    installedAddon.getVersion()) != 1) {
                updatesStore.remove(identifier);
                UINotifierRegistry.notifyRemoveUpdate(identifier);
            } else {
                installedVersionsAndLatestAvailableUpdateMetadata.addVersion(installedAddon.getVersion());
            }
        }
    }


    /**
     * Sends an update removed notification to the UI if the latest available update of the
     * add-on is installed.
     *
     * @param identifier the add-on's identifier
     */
    private void sendRemoveUpdateNotificationIfLatestVersionInstalled(@NotNull String identifier) {
        if (updatesStore.containsKey(identifier)) {
            InstalledVersionsAndLatestAvailableUpdateMetadata installedVersionsAndLatestAvailableUpdateMetadata =
                    updatesStore.get(identifier);
            if (installedVersionsAndLatestAvailableUpdateMetadata.isLatestUpdateInstalled()) {
                UINotifierRegistry.notifyRemoveUpdate(identifier);
            }
        }
    }

    private static Collection<UpdatesRetriever> getUpdateRetrievers() {
        // A new retriever set is built on every call. Currently only the notifications client
        // retriever is included.
        Collection<UpdatesRetriever> updatesRetrievers = new HashSet<>();

        NotificationsClientUpdatesRetriever notificationsClientUpdatesRetriever =
                new NotificationsClientUpdatesRetriever();
        updatesRetrievers.add(notificationsClientUpdatesRetriever);

        return updatesRetrievers;
    }
}

/*
 * Builds update metadata for installed community add-ons from the notification service. It asks
 * UpdateNotificationClient for the newest compatible update per identifier and keeps only updates
 * above the installed version. For each kept update it downloads the metadata file to read the
 * name, the download URL and an optional license URL, and asks MATLAB for the add-on type through
 * a worker. An entry that fails at any step, or whose type is not an app, toolbox or zip, is left
 * out without ending the pass over the others.
 */
package com.mathworks.addon_updates;

import com.mathworks.addons_common.InstalledAddon;
import com.mathworks.addons_common.UpdateMetadata;
import com.mathworks.addons_common.UpdateType;
import com.mathworks.addons_common.exceptions.IdentifierNotFoundException;
import com.mathworks.addons_common.util.AddonDownloader;
import com.mathworks.addons_common.util.AddonsMatlabWorker;
import com.mathworks.addons_common.util.MetadataFileUtils;
import com.mathworks.instutil.VersionUtils;

import java.awt.image.BufferedImage;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Path;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;

/**
 * NotificationsClientUpdatesRetriever uses NotificationClient to get update notification messages from all add-ons installed on the local machine.
 */
class NotificationsClientUpdatesRetriever implements UpdatesRetriever
{
    @Override
    public Collection<UpdateMetadata> getLatestUpdatesForAddOns(@NotNull final InstalledAddon[] latestInstalledVersionsOfInstalledAddOns)
    {
        // A HashSet, so the returned collection has no defined order.
        final Set<UpdateMetadata> updateMetadatas = new HashSet<>();
        final Map<String, UpdateInformation> latestAvailableUpdateInformations = UpdateNotificationClient
            .getLatestUpdateInformations(latestInstalledVersionsOfInstalledAddOns);

        // Each entry runs in its own try block, so one failing add-on does not stop the rest.
        for (Map.Entry<String, UpdateInformation> identifierUpdateInformationEntry : latestAvailableUpdateInformations.entrySet()) {
            try {
                final UpdateInformation updateInformation = identifierUpdateInformationEntry.getValue();
                final String identifier = identifierUpdateInformationEntry.getKey();
                final String latestAvailableAddOnVersion = updateInformation.getVersion();
                // An identifier present in the map but not in the array throws
                // IdentifierNotFoundException; the generic catch absorbs it and the entry is
                // skipped.
                final InstalledAddon installedAddon = retrieveInstalledAddOn(latestInstalledVersionsOfInstalledAddOns, identifier);
                if (isNewerVersionAvailable(latestAvailableAddOnVersion, installedAddon)) {
                    BufferedImage bufferedImage = installedAddon.getImage();
                    final String metadataFileUrlAsString = MetadataFileUtils
                        .getMetadataUrlAsStringForAddOn(identifier, latestAvailableAddOnVersion);
                    final URL metadataFileUrl = new URL(metadataFileUrlAsString);
                    // download the metadata file and retrieve the name property value from the metadata file.
                    final Path metadataFilePath = AddonDownloader.downloadToTempDir(metadataFileUrl).toPath();
                    final String updateName = MetadataFileUtils.getName(metadataFilePath);
                    // The type comes from a MATLAB call; an interrupted call yields "invalidtype",
                    // which fails the check below.
                    String addOnType = getAddOnType(identifier, latestAvailableAddOnVersion);
                    // Substring test on the lowercased type: a type containing app, toolbox or zip
                    // is kept, anything else is skipped before any metadata is built.
                    if (StringUtils.indexOfAny(addOnType.toLowerCase(), new String[] {"app", "toolbox", "zip"}) == -1) {
                        continue;
                    }
                    final UpdateMetadata.Builder updateMetadataBuilder = UpdateMetadata
                        .getBuilder(identifier, latestAvailableAddOnVersion, updateName, addOnType, bufferedImage, UpdateType.COMMUNITY);
                    // Every kept entry gets a download URL, while the license URL is added only
                    // when the metadata file provides one.
                    final String downloadUrl = MetadataFileUtils.getDownloadUrl(metadataFilePath);
                    updateMetadataBuilder.downloadUrl(downloadUrl);
                    final String licenseAgreementUrl = MetadataFileUtils.getLicenseAgreementUrl(metadataFilePath);
                    if (licenseAgreementUrl != null) {
                        updateMetadataBuilder.licenseAgreementUrl(licenseAgreementUrl);
                    }
                    updateMetadatas.add(updateMetadataBuilder.createUpdateMetadata());
                }
            } catch (MalformedURLException e) {
            } catch (Exception e) {
            }
        }

        return updateMetadatas;
    }

    private boolean isNewerVersionAvailable(@NotNull final String latestAvailableAddOnVersion, @NotNull final InstalledAddon installedAddon)
    {
        // Strictly greater, so an equal version such as 2.0 against installed 2.0 produces no
        // update.
        return VersionUtils.compareVersionNumbers(latestAvailableAddOnVersion, installedAddon.getVersion()) > 0;
    }

    /**
     * Returns the first installed add-on whose identifier matches, ignoring case.
     */
    private InstalledAddon retrieveInstalledAddOn(@NotNull final InstalledAddon[] installedAddons, @NotNull final String identifier)
        throws IdentifierNotFoundException
    {
        for (final InstalledAddon installedAddon : installedAddons) {
            if (installedAddon.getIdentifier().equalsIgnoreCase(identifier)) {
                return installedAddon;
            }
        }

        throw new IdentifierNotFoundException(identifier);
    }

    /**
     * Runs the MATLAB function on a worker and blocks in get() until it returns the type string.
     */
    private static String getAddOnType(@NotNull final String identifier, @NotNull final String version)
    {
        try {
            final AddonsMatlabWorker<String> worker =
                new AddonsMatlabWorker<>("matlab.internal.addons.updates.fileexchangeaddon.getTypeFromPackageInfoUrl", new Object[] {identifier, version});
            worker.start();
            return worker.get();
        } catch (InterruptedException ex) {
            return "invalidtype";
        }
    }
}

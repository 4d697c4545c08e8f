/*
 * Fetches support package updates by calling a MATLAB function with no arguments through a worker.
 * It blocks until the function returns an array, then wraps that array as a list.
 */
package com.mathworks.addon_updates;

import com.mathworks.addons_common.util.AddonsMatlabWorker;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

public class SupportPackageUpdatesRetriever
{
    static final String GET_SUPPORT_PACKAGE_UPDATES =  "matlab.internal.addons.updates.getSupportPackageUpdates";
    static final Object[] EMPTY_ARGS = new Object[0];

    public Collection<SupportPackageUpdateMetadata> getLatestUpdatesForAddOns()
    {
        try {
            final AddonsMatlabWorker<SupportPackageUpdateMetadata[]> worker = new AddonsMatlabWorker<>(GET_SUPPORT_PACKAGE_UPDATES, EMPTY_ARGS);
            worker.start();
            final SupportPackageUpdateMetadata[] supportPackageUpdateMetadatas = worker.get();
            return Arrays.asList(supportPackageUpdateMetadatas);
        } catch(InterruptedException ex) {
            // An interrupted wait yields an empty collection instead of propagating.
            return Collections.emptySet();
        }
    }

}

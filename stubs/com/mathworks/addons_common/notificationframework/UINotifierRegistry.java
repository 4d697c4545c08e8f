// Stand-in for the Add-On Manager's UI (host program): prints to standard output what the UI is told.
package com.mathworks.addons_common.notificationframework;

import com.mathworks.addons_common.UpdateMetadata;

import java.util.Arrays;

public final class UINotifierRegistry
{
    private UINotifierRegistry()
    {
    }

    public static void notifyAddUpdate(final UpdateMetadata updateMetadata)
    {
        System.out.println("UI: add update " + updateMetadata);
    }

    public static void notifyRemoveUpdate(final String identifier)
    {
        System.out.println("UI: remove update " + identifier);
    }

    public static void notifyRefreshUpdates(final UpdateMetadata[] updateMetadatas)
    {
        System.out.println("UI: refresh updates " + Arrays.toString(updateMetadatas));
    }
}

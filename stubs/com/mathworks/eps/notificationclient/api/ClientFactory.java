// Replacement for the notification client: the notification service (a server that can't be had) is a local folder,
// the message store of an application being <system property eps.notifications.dir>/<application>.
package com.mathworks.eps.notificationclient.api;

import com.mathworks.eps.notificationclient.api.exception.NotificationClientException;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.jetbrains.annotations.NotNull;

public final class ClientFactory
{
    private ClientFactory()
    {
    }

    @NotNull
    public static NotificationClient createClient(@NotNull final ClientParamsBuilder clientParams)
        throws NotificationClientException
    {
        final String storesFolder = System.getProperty("eps.notifications.dir");
        if (storesFolder == null) {
            throw new NotificationClientException("The system property eps.notifications.dir is not set");
        }
        final Path store = Paths.get(storesFolder, clientParams.getApplication());
        if (!Files.isDirectory(store)) {
            throw new NotificationClientException("No message store at " + store);
        }
        return new NotificationClient(store);
    }
}

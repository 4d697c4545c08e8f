/*
 * Queries the notification service for the last message on each installed add-on's topic. It turns
 * each message into the newest update compatible with this session's platform and release. One
 * client is created per call, used for the batch request and any long-content requests, and closed
 * in finally. The returned map goes from the identifier in the message's publisher topic to its
 * chosen UpdateInformation; add-ons with no message, a failed result or no compatible version are
 * absent.
 */
package com.mathworks.addon_updates;

import com.google.gson.Gson;
import com.mathworks.addons_common.InstalledAddon;
import com.mathworks.eps.notificationclient.api.ClientFactory;
import com.mathworks.eps.notificationclient.api.ClientParamsBuilder;
import com.mathworks.eps.notificationclient.api.NotificationClient;
import com.mathworks.eps.notificationclient.api.exception.NotificationClientException;
import com.mathworks.eps.notificationclient.api.results.GetLastMessageResult;
import com.mathworks.eps.notificationclient.api.results.GetLongContentResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.jetbrains.annotations.NotNull;

final class UpdateNotificationClient
{
    private static final String APPLICATION_ID_ADDONS = "addons";

    static Map<String, UpdateInformation> getLatestUpdateInformations(@NotNull final InstalledAddon[] installedAddons)
    {
        // Empty input returns an immutable empty map without creating a client.
        if (installedAddons.length == 0) {
            return Collections.emptyMap();
        }

        final Map<String, UpdateInformation> updateInformations = new HashMap<>();
        NotificationClient epsNotificationClient = null;
        final ArrayList<String> topics = new ArrayList<>();
        for (final InstalledAddon installedAddon : installedAddons) {
            // One topic per installed add-on, in the release-agnostic form prefix/v1/identifier.
            topics.add(TopicNameUtil.getTopicName(installedAddon.getIdentifier()));
        }

        try {
            epsNotificationClient = createNotificationClient();
            if (epsNotificationClient == null) {
                throw new IllegalStateException("Failed to create notifications client");
            }
            final Future<List<GetLastMessageResult>> lastMessageResultFuture = epsNotificationClient.getLastMessages(topics);
            // Waits at most 10 seconds. A timeout, interruption or execution failure, here or at
            // the long-content wait, returns the map as filled so far, and later messages are
            // dropped.
            final List<GetLastMessageResult> lastMessageResults = lastMessageResultFuture.get(10L, TimeUnit.SECONDS);
            for (final GetLastMessageResult lastMessageResult : lastMessageResults) {
                if (lastMessageResult.isSuccess() && lastMessageResult.getNotification() != null) {
                    final String shortContent = lastMessageResult.getNotification().getShortContent();
                    NotificationMessage notificationMessage = convertToNotificationMessage(shortContent);
                    final String publisherTopic = lastMessageResult.getNotification().getPublisherTopic();
                    // The identifier is the last path segment of the topic, e.g.
                    // "/mw/addons/fileexchange/updates/v1/abc" gives "abc".
                    final String identifierFromTopic = TopicNameUtil.getIdentifierFromTopic(publisherTopic);
                    notificationMessage.setIdentifier(identifierFromTopic);
                    // When the short content sets the long-content flag, the full JSON is fetched
                    // by notification id, with its own 10 second wait, and replaces the parsed
                    // message.
                    if (notificationMessage.containsMessageInLongContent()) {
                        final String notificationId = lastMessageResult.getNotification().getNotificationId();
                        final Future<GetLongContentResult> longContentResultFuture = epsNotificationClient.getLongContent(notificationId);
                        final GetLongContentResult longContentResult = longContentResultFuture.get(10L, TimeUnit.SECONDS);
                        notificationMessage = convertToNotificationMessage(longContentResult.getNotificationLongContent());
                    }

                    final UpdateInformation compatibleUpdateInformation = notificationMessage.getCompatibleUpdateInformation();
                    if (compatibleUpdateInformation != null) {
                        // Keyed by identifierFromTopic, so a message replaced by long content is
                        // still filed under the topic's identifier.
                        updateInformations.put(identifierFromTopic, compatibleUpdateInformation);
                    }
                }
            }
        } catch (NotificationClientException e) {
            return updateInformations;
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            return updateInformations;
        } finally {
            // Closing in finally releases the client on success, on early return and when
            // IllegalStateException propagates.
            if (epsNotificationClient != null) {
                epsNotificationClient.close();
            }
        }

        return updateInformations;
    }

    private static NotificationMessage convertToNotificationMessage(final String notificationMessageContent)
    {
        final Gson gson = new Gson();
        // Gson fills fields by JSON key name; keys absent from the content leave fields null or
        // false.
        return gson.fromJson(notificationMessageContent, NotificationMessage.class);
    }

    private static NotificationClient createNotificationClient()
        throws NotificationClientException
    {
        final ClientParamsBuilder clientParamsBuilder = new ClientParamsBuilder().withApplication(APPLICATION_ID_ADDONS);
        return ClientFactory.createClient(clientParamsBuilder);
    }
}

package com.mathworks.addon_updates;

import com.mathworks.instutil.InstutilResourceKeys;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class TopicNameUtil
{
    /**
     * Topic names have the shape prefix + version + "/" + identifier, e.g.
     * "/mw/addons/fileexchange/updates/v1/abc".
     */
    private static final String TOPIC_NAME_PREFIX_FOR_FILE_EXCHANGE_ADDON_UPDATE = "/mw/addons/fileexchange/updates/";

    private static final String TOPIC_VERSION = "v1";

    private TopicNameUtil()
    {
    }

    /**
     * This API constructs a list of topics associated with the add-on corresponding to the the identifier passed in as an argument to this method. The
     * following topics are added in the list.
     * <ol>
     * <li>Release specific topic. Example /mw/addons/fileexchange/updates/v1/{identifier}/R2017a
     * <li>Release agnostic topic. Example /mw/addons/fileexchange/updates/v1/{identifier}
     * </ol>
     *
     * @param addOnIdentifier The string representing the unique identifier of the add-on.
     *
     * @return list of topics associated with a given add-on.
     */
    static ArrayList<String> getTopics(@NotNull final String addOnIdentifier)
    {
        final ArrayList<String> topics = new ArrayList<>();

        // The release comes from the resource bundle, e.g. R2017a, and is appended as the last
        // path segment.
        final String releaseSpecificTopic =
            TOPIC_NAME_PREFIX_FOR_FILE_EXCHANGE_ADDON_UPDATE + TOPIC_VERSION + "/" + addOnIdentifier + "/" + InstutilResourceKeys.RELEASE
                .getBundleString();
        final String releaseAgnosticTopic = TOPIC_NAME_PREFIX_FOR_FILE_EXCHANGE_ADDON_UPDATE + TOPIC_VERSION + "/" + addOnIdentifier;

        topics.add(releaseSpecificTopic);
        topics.add(releaseAgnosticTopic);

        return topics;
    }

    /**
     * This API generates a topic name which can later be used to subscribe for add-on update notification.
     *
     * @param identifier The string representing the unique identifier of the add-on.
     *
     * @return The topic name which will be used to receive update notifications for the given add-on from notification client.
     */
    @NotNull
    public static String getTopicName(@NotNull final String identifier)
    {
        // Same as the release-agnostic topic built in getTopics. This is the form
        // UpdateNotificationClient requests last messages for.
        return TOPIC_NAME_PREFIX_FOR_FILE_EXCHANGE_ADDON_UPDATE + TOPIC_VERSION + "/" + identifier;
    }

    /**
     * This API takes the topic name received from notification client which is used to receive notification message for add-on update and extracts the
     * identifier of the add-on from it.
     *
     * @param topicName topic name received as a notification message from notification client for updates notification.
     *
     * @return The identifier associated with the add-on which is extracted from the topic name received from notification client for update notification.
     */
    @NotNull
    static String getIdentifierFromTopic(@NotNull final String topicName)
    {

        // Returns the last path segment. That is the identifier only for release-agnostic topics;
        // a release-specific topic yields the release, e.g. "R2017a". Trailing empty segments are
        // dropped by split, so ".../abc/" still gives "abc", while "/" alone throws
        // ArrayIndexOutOfBoundsException.
        final String[] subStrings = topicName.split("/");
        return subStrings[subStrings.length - 1];
    }
}

// Replacement for the notification client over a local message store: a topic's messages are the *.json files in the
// folder at the topic's path under the store, the last in name order being the last message; a message's long content
// is the file beside it with .long in place of .json.
package com.mathworks.eps.notificationclient.api;

import com.mathworks.eps.notificationclient.api.results.GetLastMessageResult;
import com.mathworks.eps.notificationclient.api.results.GetLongContentResult;
import com.mathworks.eps.notificationclient.api.results.Notification;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;

public final class NotificationClient
{
    private final Path store;

    NotificationClient(@NotNull final Path store)
    {
        this.store = store;
    }

    /**
     * @return one result per topic, in the order of the topics
     */
    @NotNull
    public Future<List<GetLastMessageResult>> getLastMessages(@NotNull final List<String> topics)
    {
        return CompletableFuture.supplyAsync(() -> topics.stream().map(this::getLastMessage).collect(Collectors.toList()));
    }

    @NotNull
    public Future<GetLongContentResult> getLongContent(@NotNull final String notificationId)
    {
        return CompletableFuture.supplyAsync(() -> {
            try {
                return new GetLongContentResult(read(store.resolve(notificationId.replaceFirst("\\.json$", ".long"))));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    public void close()
    {
    }

    private GetLastMessageResult getLastMessage(final String topic)
    {
        final Path topicFolder = store.resolve(topic.replaceFirst("^/", ""));
        if (!Files.isDirectory(topicFolder)) {
            return new GetLastMessageResult(true, null);
        }
        try (Stream<Path> files = Files.list(topicFolder)) {
            final Optional<Path> lastMessage = files.filter(file -> file.getFileName().toString().endsWith(".json")).max(Path::compareTo);
            if (!lastMessage.isPresent()) {
                return new GetLastMessageResult(true, null);
            }
            final String notificationId = store.relativize(lastMessage.get()).toString();
            return new GetLastMessageResult(true, new Notification(read(lastMessage.get()), topic, notificationId));
        } catch (IOException e) {
            return new GetLastMessageResult(false, null);
        }
    }

    private static String read(final Path file)
        throws IOException
    {
        return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
    }
}

// Stand-in for MATLAB (host program) evaluating a function off the calling thread. It answers the two functions that
// com.mathworks.addon_updates calls: the type of a File Exchange add-on version (the key "type" of its metadata file),
// and the support package updates, read from the JSON file that the system property matlab.supportpackage.updates names.
package com.mathworks.addons_common.util;

import com.google.gson.Gson;
import com.mathworks.addon_updates.SupportPackageUpdateMetadata;

import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.jetbrains.annotations.NotNull;

public final class AddonsMatlabWorker<T>
{
    private final FutureTask<Object> task;

    public AddonsMatlabWorker(@NotNull final String functionName, @NotNull final Object[] args)
    {
        task = new FutureTask<>(() -> evaluate(functionName, args));
    }

    public void start()
    {
        new Thread(task).start();
    }

    @SuppressWarnings("unchecked")
    public T get()
        throws InterruptedException
    {
        try {
            return (T) task.get();
        } catch (ExecutionException e) {
            throw new IllegalStateException(e.getCause());
        }
    }

    private static Object evaluate(final String functionName, final Object[] args)
        throws Exception
    {
        switch (functionName) {
            case "matlab.internal.addons.updates.fileexchangeaddon.getTypeFromPackageInfoUrl":
                final URL metadataUrl = new URL(MetadataFileUtils.getMetadataUrlAsStringForAddOn((String) args[0], (String) args[1]));
                return MetadataFileUtils.getValue(AddonDownloader.downloadToTempDir(metadataUrl).toPath(), "type");
            case "matlab.internal.addons.updates.getSupportPackageUpdates":
                final String updatesFile = System.getProperty("matlab.supportpackage.updates");
                if (updatesFile == null) {
                    return new SupportPackageUpdateMetadata[0];
                }
                try (Reader reader = Files.newBufferedReader(Paths.get(updatesFile), StandardCharsets.UTF_8)) {
                    return new Gson().fromJson(reader, SupportPackageUpdateMetadata[].class);
                }
            default:
                throw new IllegalArgumentException("Undefined function " + functionName);
        }
    }
}

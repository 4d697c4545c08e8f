package com.mathworks.addon_updates;

import com.mathworks.addons_common.util.MatlabPlatformUtil;
import com.mathworks.addons_common.util.UserEnvironmentInfoUtils;
import com.mathworks.instutil.Arch;
import com.mathworks.instutil.InstutilResourceKeys;

import java.util.Arrays;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Class representation of the add-on update notification message. The message is a JSON with below format:
 *
 * {
 *   "identifier": "70a59baf-9ae2-477c-bfbf-108cff1c510f"
 *      "versions": [
 *          {
 *              "version": "1.0.0",
 *              "platforms": ["MACI64"],
 *              "releases": {
 *                  "start": "R2016a",
 *                  "end": "R2016b"
 *              }
 *          }
 *      ]
 * }
 */
public final class NotificationMessage
{
    /**
     * Null until it is set or read from the JSON. getIdentifier throws instead of returning null.
     */
    private String identifier;
    /**
     * Filled from the "versions" array and sorted in place, newest first, when a compatible update
     * is looked up. An absent array makes that sort throw NullPointerException.
     */
    private UpdateInformation[] versions;
    private boolean useLongContent; // will be used to indicate if the message content has to be read from long content or from short content.

    /**
     * This API returns the identifier of the add-on.
     **/
    @NotNull
    public String getIdentifier()
        throws InvalidNotificationMessageFormat
    {
        if (identifier == null) {
            throw new InvalidNotificationMessageFormat("Notification message does not contain add-on identifier");
        }
        return identifier;
    }

    /**
     * In case the add-on update message was greater than the size allowed by EPS, then the message has to be read from long content.
     *
     * @return true if the update message is present in long content else false.
     */
    public boolean containsMessageInLongContent()
    {
        return useLongContent;
    }

    /**
     * This API returns the latest update information which is compatible with the current MATLAB session.
     *
     * @return Returns an object which is of type UpdateInformation if there is a compatible update for the current MATLAB session, else null.
     */
    @Nullable
    public UpdateInformation getCompatibleUpdateInformation()
    {
        // MATLAB Online is matched by the literal "ml_online" instead of the local platform. Other
        // platforms are lower-cased, and isSupportedInPlatform ignores case in any case.
        String currentPlatform = MatlabPlatformUtil.isMatlabOnline() ? "ml_online" : UserEnvironmentInfoUtils.getPlatformInfo().toLowerCase();

        // the platform info reported on linux is mapped to the architecture name used in the notification message
        if (currentPlatform.equals("lnx64")) {
            currentPlatform = Arch.GLNXA64.toString();
        }

        return getUpdateInformationForCurrentPlatformAndMatlabRelease(currentPlatform);
    }

    /**
     * This API returns the compatible update information for add-on and is used by NotificationMessage class. Though we have it in separate method, but
     * the algorithm can be read as follows:
     *
     * 1. Sort the version metadata array. Elements will be sorted by version and hence element at index 0 has highest version.
     * 2. Search for current platform in platform array of each element. The platform array tells if a given version of add-on supports the current platform.
     * 3. If the current platform is found in the metadata, look for compatible matlab release in "releases" key of the metadata.
     * 4. Return the version of the add-on having the highest version and being compatible with the current platform as well as matlab release.
     * 5. If we do not find any suitable version satisfying the above two criteria we return null.
     *
     * @param currentPlatform current platform where the API is invoked.
     *
     * @return Object of type UpdateInformation in case of success and null in case there is no compatible version of add-on to download for the current
     * platform and matlab release in which the notification was received.
     */
    @Nullable
    private UpdateInformation getUpdateInformationForCurrentPlatformAndMatlabRelease(
        @NotNull final String currentPlatform)
    {
        final String currentMatlabRelease = InstutilResourceKeys.RELEASE.getBundleString(); // we get output like R2016b and so we use it as it is
        // Reverse natural order puts the highest version at index 0, so the first match in the
        // loop is the newest compatible one. This sort reorders the array held by this message.
        Arrays.sort(versions, Collections.reverseOrder());
        for (final UpdateInformation updateInformation : versions) {
            if (updateInformation.isSupportedInPlatform(currentPlatform) && updateInformation.isSupportedInMatlabRelease(currentMatlabRelease)) {
                return updateInformation;
            }
        }

        // Reached when no entry matches both platform and release, including when the versions
        // array is empty.
        return null;
    }

    public void setIdentifier(String identifier)
    {
        this.identifier = identifier;
    }

}

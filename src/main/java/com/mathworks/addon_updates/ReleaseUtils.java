package com.mathworks.addon_updates;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * Compares release names of the form R<four-digit year><a or b>, such as R2016b.
 */
public final class ReleaseUtils
{
    /**
     * This API checks if the release provided is compatible with the given range of releases
     *
     * @param startRelease Beginning of the range of releases
     * @param endRelease   End of the range of releases
     * @param release      Release to check if it lies in the provided range
     * @return boolean value indicating if the provided release is compatible in the given range of releases.
     */
    public static boolean isCompatibeWithRelease(@NotNull final String startRelease, @NotNull final String endRelease,
        @NotNull final String release)
    {
        // Inclusive at both ends, e.g. R2016a lies within R2015b to R2016a.
        return compareTo(release, startRelease) >= 0 && compareTo(release, endRelease) <= 0;
    }

    /**
     * Compares two release strings.
     *
     * @param release1 String representing first release
     * @param release2 String representing second release
     * @return returns 0 if release1 and release2 are the same. returns -1 if release1 is earlier than release2
     * and returns 1 if release1 is latest than release2
     */
    public static int compareTo(@NotNull final String release1, @NotNull final String release2)
    {
        // Equal strings return before parsing, so two identical names compare as 0 even if they do
        // not match the pattern, e.g. "*" and "*".
        if (release1.equals(release2)) {
            return 0;
        }

        final Map<String, String> parsedRelease1String = parseReleaseString(release1);
        final int release1Year = Integer.parseInt(parsedRelease1String.get("year"));
        final String release1AbReleaseLetter = parsedRelease1String.get("abReleaseLetter");

        final Map<String, String> parsedRelease2String = parseReleaseString(release2);
        final int release2Year = Integer.parseInt(parsedRelease2String.get("year"));
        final String release2AbReleaseLetter = parsedRelease2String.get("abReleaseLetter");

        if (release1Year == release2Year) {
            // Within one year "a" sorts before "b". For these single letters String.compareTo
            // returns exactly -1, 0 or 1.
            return release1AbReleaseLetter.compareTo(release2AbReleaseLetter);
        }
        else {
            return release1Year > release2Year ? 1 : -1;
        }
    }

    private static Map<String, String> parseReleaseString(final String release)
    {

        // The whole string must match, so "R2016b_u1" and "r2016b" are rejected. The pattern is
        // compiled again on every call.
        final String regex = "R(?<year>\\d{4})(?<abReleaseLetter>[ab])";
        final Pattern pattern = Pattern.compile(regex);
        final Matcher matcher = pattern.matcher(release);
        final boolean hasMatches = matcher.matches();

        // Checked only when assertions are enabled. Otherwise group() on a failed match throws
        // IllegalStateException.
        assert hasMatches;

        final String parsedYear = matcher.group("year");
        final String parseLetter = matcher.group("abReleaseLetter");

        final Map<String, String> map = new HashMap<>();
        map.put("year", parsedYear);
        map.put("abReleaseLetter", parseLetter);

        return map;
    }
}

/*
 * Checks three rules of the update code with small direct calls. The first is which releases fall
 * inside an update version's start and end release. The second is how an add-on identifier maps to
 * its notification topic and back, and the third is when an update counts as installed. The range
 * cases go through the compatible helper, which fills a CompatibleReleases object one field at a
 * time.
 */
package com.mathworks.addon_updates;

import com.mathworks.addons_common.UpdateMetadata;
import com.mathworks.addons_common.UpdateType;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The release ranges of an update's versions, the topic of an add-on and when an update counts as installed.
 */
class RulesTest
{
    @Test
    void releaseRanges()
    {
        // The expected results take both ends as inclusive and "*" as an open end. A release with
        // an _u suffix still falls inside a range whose ends are plain releases, as R2017b_u1 does
        // in R2017b..R2019a.
        assertEquals(true, compatible("R2017b", "R2019a", "R2017b_u1"));
        assertEquals(true, compatible("R2015a", "R2017b", "R2017b"));
        assertEquals(true, compatible("*", "*", "R2017b"));
        assertEquals(true, compatible("*", "R2018a", "R2017b_u1"));
        // An open start does not widen the end: R2017b is past R2017a. Likewise R2017b lies before
        // a start of R2018a in the case below.
        assertEquals(false, compatible("*", "R2017a", "R2017b"));
        assertEquals(true, compatible("R2017a", "*", "R2017b"));
        assertEquals(false, compatible("R2018a", "*", "R2017b"));
        assertEquals(true, compatible("R2016a", "R2018b", "R2017b_u2"));
        assertEquals(false, compatible("R2015a", "R2017a", "R2017b"));
    }

    @Test
    void topicOfAnAddOnAndTheIdentifierReadBack()
    {
        final String topic = TopicNameUtil.getTopicName("e3a1f7c2");

        // The topic is a fixed prefix followed by the identifier unchanged, and
        // getIdentifierFromTopic takes that prefix off again.
        assertEquals("/mw/addons/fileexchange/updates/v1/e3a1f7c2", topic);
        assertEquals("e3a1f7c2", TopicNameUtil.getIdentifierFromTopic(topic));
    }

    @Test
    void anUpdateIsInstalledOnlyWhenTheNewestInstalledVersionReachesIt()
    {
        final UpdateMetadata update = UpdateMetadata.getBuilder("heatmap", "2.0.0", "Heat Map", "toolbox", null, UpdateType.COMMUNITY).createUpdateMetadata();

        // A set that holds the update's version 2.0.0 counts as installed, while a set that holds
        // only 1.0.0 does not.
        assertEquals(true, new InstalledVersionsAndLatestAvailableUpdateMetadata(new HashSet<>(Arrays.asList("2.0.0", "1.0.0")), update).isLatestUpdateInstalled());
        assertEquals(false, new InstalledVersionsAndLatestAvailableUpdateMetadata(new HashSet<>(Arrays.asList("1.0.0")), update).isLatestUpdateInstalled());
    }

    private static boolean compatible(final String start, final String end, final String release)
    {
        // start and end are assigned directly, so this helper only compiles inside
        // CompatibleReleases' package.
        final CompatibleReleases releases = new CompatibleReleases();
        releases.start = start;
        releases.end = end;
        return releases.isCompatible(release);
    }
}

package com.mathworks.addon_updates;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The release ranges of an update's versions and the topic of an add-on.
 */
class RulesTest
{
    @Test
    void releaseRanges()
    {
        assertEquals(true, compatible("R2017b", "R2019a", "R2017b_u1"));
        assertEquals(true, compatible("R2015a", "R2017b", "R2017b"));
        assertEquals(true, compatible("*", "*", "R2017b"));
        assertEquals(true, compatible("*", "R2018a", "R2017b_u1"));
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

        assertEquals("/mw/addons/fileexchange/updates/v1/e3a1f7c2", topic);
        assertEquals("e3a1f7c2", TopicNameUtil.getIdentifierFromTopic(topic));
    }

    private static boolean compatible(final String start, final String end, final String release)
    {
        final CompatibleReleases releases = new CompatibleReleases();
        releases.start = start;
        releases.end = end;
        return releases.isCompatible(release);
    }
}

/*
 * Tests for DSArchive that run it through PluginHost and check which uids end up in which
 * missions. Each test builds one-line messages in protobuf text format with message() and passes
 * them to run() with the names of missions to create first. run() returns each mission's name
 * mapped to its archived uids. assertEquals then checks that map's contents and the order of uids
 * within each list, but not the order of missions.
 */
package com.ixleno.takserver;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.StringReader;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import tak.server.plugins.PluginHost;

/**
 * Drives DSArchive through the stand-in host, one test a job.
 */
class DSArchiveTest {

    private static final long SEND_TIME = 1765000000000L;
    /**
     * DAY is the local date of SEND_TIME in the system zone, in yyyy-MM-dd form. The expected
     * daily mission name therefore follows the zone of the machine running the test.
     */
    private static final String DAY =
            LocalDate.ofInstant(Instant.ofEpochMilli(SEND_TIME), ZoneId.systemDefault()).toString();

    /**
     * Groups go after the cotEvent block, at message level, and an empty string gives a message
     * with no groups. The trailing newline keeps concatenated messages on separate lines for
     * PluginHost.
     */
    private static String message(String type, String uid, String groups) {
        return "payload { cotEvent { type: \"" + type + "\" uid: \"" + uid + "\" sendTime: " + SEND_TIME
                + " } } " + groups + "\n";
    }

    /** Runs the host on the messages and returns each mission's archived uids. */
    private static Map<String, List<String>> run(String messages, String... missions) throws Exception {
        Map<String, List<String>> uids = new LinkedHashMap<>();
        // Only missions whose tool is "public" are returned, so a mission the plugin creates with
        // another tool would not appear in the result.
        PluginHost.run(DSArchive.class.getName(), List.of(missions), new StringReader(messages))
                .getAllMissions(true, true, "public").forEach(m -> uids.put(m.getName(), m.getUids()));
        return uids;
    }

    @Test
    void groupFeed() throws Exception {
        assertEquals(Map.of("ds-Blue", List.of("u1")),
                run(message("a-f-G", "u1", "groups: \"Blue\" groups: \"Red\""), "ds-Blue"));
    }

    @Test
    void dailyFeedIsCreatedOnce() throws Exception {
        String messages = message("a-f-G", "u1", "") + message("a-h-G", "u2", "");
        // Both uids are expected in a single dated mission, in arrival order, while ds-daily
        // itself stays empty.
        assertEquals(Map.of("ds-daily", List.of(), "ds-" + DAY, List.of("u1", "u2")), run(messages, "ds-daily"));
    }

    @Test
    void groupDailyFeed() throws Exception {
        assertEquals(Map.of("ds-Blue-daily", List.of(), "ds-Blue-" + DAY, List.of("u1")),
                run(message("a-f-G", "u1", "groups: \"Blue\""), "ds-Blue-daily"));
    }

    @Test
    void missionMessageAndMessageWithoutCotEventAreSkipped() throws Exception {
        assertEquals(Map.of("ds-Blue", List.of(), "ds-daily", List.of()),
                run(message("t-x-m-c", "m1", "groups: \"Blue\""), "ds-Blue", "ds-daily"));
        // This line has groups but no payload or cotEvent.
        assertEquals(Map.of("ds-Blue", List.of()), run("groups: \"Blue\"", "ds-Blue"));
    }
}

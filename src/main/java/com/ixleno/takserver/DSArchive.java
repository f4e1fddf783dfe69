package com.ixleno.takserver;

import atakmap.commoncommo.protobuf.v1.MessageOuterClass;

import com.bbn.marti.remote.sync.MissionContent;
import com.bbn.marti.sync.model.Mission;

import java.time.Instant;
import java.time.ZoneId;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tak.server.plugins.MessageReceiverBase;
import tak.server.plugins.ReservedConfigurationException;
import tak.server.plugins.TakServerPlugin;

/**
 * TAK Server plugin that automatically archives items to feeds in datasync.
 * This plugin uses the MissionApi.
 */
@TakServerPlugin(
    name = "DSArchive",
    description = "This plugin automatically archives items to feeds in datasync"
)
public class DSArchive extends MessageReceiverBase {

    private static final Logger logger = LoggerFactory.getLogger(DSArchive.class);
    private static final String CREATOR = "DSArchive";
    private static final String ARCHIVE_DAILY_ENABLED = "ds-daily";
    private static final String PREFIX = "ds-";

    /**
     * Constructor for the plugin.
     *
     * @throws ReservedConfigurationException if there are issues with reserved configurations.
     */
    public DSArchive() throws ReservedConfigurationException {
        logger.info("create {}", getClass().getName());
    }

    public void start() {
        logger.info("{} started", getClass().getName());
    }

    public void stop() {
        logger.info("{} stopped", getClass().getName());
    }

    @Override
    public void onMessage(MessageOuterClass.Message msg) {
        Set<String> mNames = new HashSet<>();

        // Must have a CotEvent to process
        logger.info("DSArchive.onMessage()");
        if (msg == null || !msg.hasPayload() || !msg.getPayload().hasCotEvent()) {
            logger.info("No CotEvent. Exiting.");
            return;
        }

        // Don't process mission payloads.
        if ("t-x-m-c".equals(msg.getPayload().getCotEvent().getType())) {
            logger.info("Mission type payload. Skipping");
            return;
        }

        // Get mission content.
        MissionContent missionContent = createMissionContent(msg.getPayload().getCotEvent().getUid());

        // Get the list of current missions.
        try {
            // If the mission list cannot be read, nothing is archived for this message.
            List<Mission> allMissions = pluginMissionApi.getAllMissions(true, true, "public");
            logger.info("Number of existing missions: {}", allMissions.size());
            allMissions.forEach(mission -> mNames.add(mission.getName()));
        } catch (Exception e) {
            logger.error("Error retrieving missions: {}", e.getLocalizedMessage(), e);
            return;
        }

        // Archive daily if configured
        if (mNames.contains(ARCHIVE_DAILY_ENABLED)) {
            logger.info("Daily enabled");
            archiveDaily(msg, PREFIX, mNames);
        }

        // Archive to feeds based on the groups the message is sent to.
        msg.getGroupsList().forEach(gName -> {
            String missionName = PREFIX + gName;
            String dailyMissionName = missionName + "-daily";
            // Each group has its own try block, so a failure for one group does not stop archiving
            // for the others.
            try {
                if (mNames.contains(missionName)) {
                    logger.info("Group mission found: {}, adding content.", missionName);
                    pluginMissionApi.addMissionContent(missionName, missionContent, CREATOR);
                }
                if (mNames.contains(dailyMissionName)) {
                    logger.info("Group daily mission found: {}, adding content.", dailyMissionName);
                    // The prefix here is "ds-" plus the group plus "-". For group "Blue", the
                    // marker mission "ds-Blue-daily" enables feeds named "ds-Blue-" plus the date.
                    archiveDaily(msg, PREFIX + gName + "-", mNames);
                }
            } catch (Exception e) {
                logger.error("Error adding content to mission: {}", e.getLocalizedMessage(), e);
            }
        });
    }

    /**
     * Each call builds new content holding only the event's uid.
     */
    private MissionContent createMissionContent(String uid) {
        MissionContent missionContent = new MissionContent();
        missionContent.getUids().add(uid);
        return missionContent;
    }

    /**
     * Archive message content to a feed based on the date.
     *
     * @param msg     protobuf message
     * @param pfx     prefix to use for mission name
     * @param mNames  current mission names
     */
    private void archiveDaily(MessageOuterClass.Message msg, String pfx, Set<String> mNames) {
        try {
            String missionName = pfx + getFormattedDate(msg.getPayload().getCotEvent().getSendTime());
            logger.info("missionName: {}", missionName);
            // This checks the name snapshot taken at the start of onMessage. If creation fails,
            // createMission logs it and returns null, and the add below is still attempted; its
            // failure is caught here.
            if (!mNames.contains(missionName)) {
                logger.info("No mission, creating.");
                createMission(missionName);
            }
            logger.info("Adding content.");
            pluginMissionApi.addMissionContent(missionName, createMissionContent(msg.getPayload().getCotEvent().getUid()), CREATOR);
        } catch (Exception e) {
            logger.error("Error during daily archiving: {}", e.getLocalizedMessage(), e);
        }
    }

    /**
     * Create a new mission.
     *
     * @param missionName  name of the mission to create
     * @return Mission object, or null if creation failed
     */
    private Mission createMission(String missionName) {
        try {
            return pluginMissionApi.createMission(missionName, CREATOR, null, "", "", "", "", null, "", "", "public", null, "MISSION_OWNER", null, new byte[100]);
        } catch (Exception e) {
            logger.error("Unable to create mission: {}", e.getLocalizedMessage(), e);
            return null;
        }
    }

    /**
     * Get the formatted date based on the epoch time.
     *
     * @param epochMillis epoch time based on CoT event.
     * @return formatted date as a string.
     */
    private String getFormattedDate(long epochMillis) {
        // The day is taken in the server's default time zone, so the same send time can fall into
        // different daily feeds on servers in different zones. LocalDate.toString always yields
        // the ISO form yyyy-MM-dd, which becomes the suffix of the daily mission name.
        return Instant.ofEpochMilli(epochMillis)
                .atZone(ZoneId.systemDefault())
                .toLocalDate()
                .toString();
    }
}

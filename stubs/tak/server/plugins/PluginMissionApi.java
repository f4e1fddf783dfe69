/*
 * Keeps missions in memory by name, in creation order; getAllMissions filters only by tool, and
 * createMission and addMissionContent throw on a taken or unknown name.
 */
package tak.server.plugins;

import com.bbn.marti.remote.sync.MissionContent;
import com.bbn.marti.sync.model.Mission;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Stand-in for the TAK Server plugin mission API: an in-memory mission store.
 */
public class PluginMissionApi {

    private final Map<String, Mission> missions = new LinkedHashMap<>();

    public List<Mission> getAllMissions(boolean passwordProtected, boolean defaultRole, String tool) {
        return missions.values().stream().filter(m -> m.getTool().equals(tool)).collect(Collectors.toList());
    }

    public Mission createMission(String name, String creatorUid, String[] groups, String description,
            String chatRoom, String baseLayer, String bbox, List<String> boundingPolygon, String path,
            String classification, String tool, String password, String defaultRole, Long expiration,
            byte[] missionPackage) {
        if (missions.containsKey(name)) {
            throw new IllegalArgumentException("Mission exists: " + name);
        }
        Mission mission = new Mission(name, tool);
        missions.put(name, mission);
        return mission;
    }

    public void addMissionContent(String name, MissionContent content, String creatorUid) {
        Mission mission = missions.get(name);
        if (mission == null) {
            throw new IllegalArgumentException("No mission: " + name);
        }
        mission.getUids().addAll(content.getUids());
    }
}

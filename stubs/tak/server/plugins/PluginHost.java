package tak.server.plugins;

import atakmap.commoncommo.protobuf.v1.MessageOuterClass.Message;

import com.google.protobuf.TextFormat;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the TAK Server host: loads a plugin, hands it an in-memory mission API with the
 * given public missions, and feeds it messages, one a line in protobuf text format.
 * Usage: PluginHost pluginClass [mission ...] &lt; messages
 */
public class PluginHost {

    public static void main(String[] args) throws Exception {
        List<String> missions = Arrays.asList(args).subList(1, args.length);
        run(args[0], missions, new InputStreamReader(System.in)).getAllMissions(true, true, "public")
                .forEach(m -> System.out.println(m.getName() + ": " + m.getUids()));
    }

    /**
     * Runs the plugin on the messages and returns the mission API it was handed.
     */
    public static PluginMissionApi run(String pluginClass, List<String> missions, Reader messages)
            throws Exception {
        Class<?> type = Class.forName(pluginClass);
        System.out.println("Plugin: " + type.getAnnotation(TakServerPlugin.class).name());
        MessageReceiverBase plugin = (MessageReceiverBase) type.getConstructor().newInstance();
        PluginMissionApi api = new PluginMissionApi();
        plugin.pluginMissionApi = api;
        for (String name : missions) {
            api.createMission(name, "PluginHost", null, "", "", "", "", null, "", "", "public", null,
                    "MISSION_OWNER", null, null);
        }
        plugin.start();
        BufferedReader reader = new BufferedReader(messages);
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            if (!line.isBlank()) {
                plugin.onMessage(TextFormat.parse(line, Message.class));
            }
        }
        plugin.stop();
        return api;
    }
}

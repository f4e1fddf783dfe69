package tak.server.plugins;

import atakmap.commoncommo.protobuf.v1.MessageOuterClass;

/**
 * Stand-in for the TAK Server API: base class of a plugin that receives messages.
 * The host hands in the mission API.
 */
public abstract class MessageReceiverBase {

    protected PluginMissionApi pluginMissionApi;

    public abstract void start();

    public abstract void stop();

    public abstract void onMessage(MessageOuterClass.Message message);
}

package com.bbn.marti.remote.sync;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the TAK Server API: content to add to a mission, by uid.
 */
public class MissionContent {

    private final List<String> uids = new ArrayList<>();

    public List<String> getUids() {
        return uids;
    }
}

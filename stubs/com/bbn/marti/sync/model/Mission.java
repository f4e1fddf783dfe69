package com.bbn.marti.sync.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the TAK Server API: a data-sync mission, its tool and the uids archived to it.
 */
public class Mission {

    private final String name;
    private final String tool;
    private final List<String> uids = new ArrayList<>();

    public Mission(String name, String tool) {
        this.name = name;
        this.tool = tool;
    }

    public String getName() {
        return name;
    }

    public String getTool() {
        return tool;
    }

    public List<String> getUids() {
        return uids;
    }
}

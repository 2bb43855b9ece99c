package com.common.common;

/**
 * Distribution channels, as named in the manifest meta-data "app_channel".
 */
public enum Channel {
    HUAWEI("huawei");

    private final String name;

    Channel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

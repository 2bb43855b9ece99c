package com.common.common;

/**
 * Values of the manifest meta-data "app_type".
 */
public class AppType {
    public static final String UNITY3D_GAME_APP = "unity3d_game";
}

package com.tencent.tmgp.burstyx.zero.constant;

/**
 * Folders of the game, relative to the storage root until AppEntry.checkFiles puts the root in
 * front of them.
 */
public class Constants
{
    /**
     * ResDir and XmlPath are built from RootDir once, at class load. Changing RootDir later leaves
     * them as they were.
     */
    public static String RootDir = "/burstyx/zero/";
    
    /**
     * 游戏资源目录
     */
    public static String ResDir = RootDir + "res/";
    
    /**
     * AIR 描述文件
     */
    public static String XmlPath = ResDir + "META-INF/AIR/application.xml";
    
    /**
     * 渠道号，随连接包发给游戏
     */
    public static final int PLATFORM = 1;
}

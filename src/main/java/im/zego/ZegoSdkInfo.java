package im.zego;

/**
 * SDK信息
 */
public final class ZegoSdkInfo {

    // SDK 版本号
    public static final String VERSION = "2.21.1.22862";
    // SDK 文件名称
    public static final String LIBRARY_NAME = "ZegoExpressVideo";
}

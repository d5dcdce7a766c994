/*
 * Shared static state, null until assigned, that outlives any one screen.
 */
package fortune.camera.splitcamera;

/**
 * Paths handed from the camera screen to the edit screen: the first and the second shot.
 */
public class Constants {
    public static String firstShotPath;
    public static String secondShotPath;
}

// Stand-in for the push SDK (cn.jpush.android, served by no registry): only what the app's
// receiver and service use. The SDK calls the receiver's callbacks when a push arrives or is tapped.
package cn.jpush.android.api;

/**
 * A push notification that arrived or was tapped.
 */
public class NotificationMessage {
}

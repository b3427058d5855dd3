// Stand-in for the share SDK's AbstractWeibo (the SDK is not served by any registry).
// The app only names the type in its share listener; nothing here shares anything.
package cn.sharesdk.framework;

/**
 * Empty here, unlike the SDK class with its authorize and share methods.
 */
public abstract class AbstractWeibo {
}

/* Stand-in for the set-top box's Android 4.4 framework class of the same name (plain JVM); only the members settings-porting calls. */
package android.content;

/** The box's settings provider is android.provider.Settings' store; the resolver only names it. */
public class ContentResolver {
}

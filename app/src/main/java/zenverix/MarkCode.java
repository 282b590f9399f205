/*
 * Exposes one public static string field and no other members or behaviour.
 */
package zenverix;

public class MarkCode {
	/**
	 * Not final, so any code can reassign this shared value at runtime.
	 */
	public static String markcode = "ahcm";
}

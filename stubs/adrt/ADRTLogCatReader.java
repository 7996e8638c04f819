// Stand-in for the on-device log forwarder of the IDE that built the app: here there is nothing to forward to.
package adrt;

import android.content.Context;

public class ADRTLogCatReader {
	public static void onContext(Context context, String ideId) {
	}
}

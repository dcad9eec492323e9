/*
 * Receives the pushed thread's id and its title as plain strings.
 */
package unnamed;

/**
 * Told when a pushed thread arrives.
 */
public interface PushListener {
	void onPushReceived(String threadId, String title);
}

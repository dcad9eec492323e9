/*
 * Carries no data, so an implementer learns only that a reply went through.
 */
package unnamed;

/**
 * Told when a reply has been posted.
 */
public interface ReplyListener {
	void onReplied();
}

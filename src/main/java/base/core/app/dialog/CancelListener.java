package base.core.app.dialog;

/** Told when the exit dialog is cancelled (the player keeps playing). */
public interface CancelListener {
    /** Optional hook; nothing has to happen when the player stays. */
    default void onCancel() { }
}
